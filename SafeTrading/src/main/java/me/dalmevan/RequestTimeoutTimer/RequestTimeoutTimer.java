/*
 * Runnable that loops until an absolute deadline passes, then stops and calls
 * TradeListener.removeTimeoutTimer with the requester; end() moves the volatile deadline to the
 * current time so the next check in run() fires.
 */
package me.dalmevan.RequestTimeoutTimer;

import me.dalmevan.TradeStuff.TradeListener;

public class RequestTimeoutTimer implements Runnable {

    private String requester;
    private String target;
    private volatile long timeout;
    private boolean running;

    public RequestTimeoutTimer(String requester, String target, long timeout){
        running = true;
        this.requester = requester;
        this.target = target;
        // timeout arrives in seconds: a value of 20 gives a deadline 20000 ms after construction.
        this.timeout = System.currentTimeMillis() + timeout * 1000;
    }

    public String getTarget(){
        return target;
    }

    public void end() {
        timeout = System.currentTimeMillis();
    }

    @Override
    public void run() {
        while(running){
            if (System.currentTimeMillis() >= timeout) {
                running = false;
                TradeListener.removeTimeoutTimer(requester);
            }

        }

    }
}
