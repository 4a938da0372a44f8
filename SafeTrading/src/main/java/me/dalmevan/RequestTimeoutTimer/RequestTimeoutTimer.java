package me.dalmevan.RequestTimeoutTimer;

import me.dalmevan.TradeStuff.TradeListener;

public class RequestTimeoutTimer implements Runnable {

    private String uuid;
    private String requester;
    private volatile long timeout;
    private boolean running;

    public RequestTimeoutTimer(String uuid, String requester, long timeout2){
        running = true;
        this.uuid = uuid;
        this.requester = requester;
        timeout = System.currentTimeMillis() + timeout2 * 1000;
    }

    public String getRequester(){
        return requester;
    }

    public void end() {
        timeout = System.currentTimeMillis();
    }

    @Override
    public void run() {
        while(running){
            if (System.currentTimeMillis() >= timeout) {
                running = false;
                TradeListener.removeTimeoutTimer(uuid);
            }

        }

    }
}
