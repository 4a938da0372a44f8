/*
 * Runnable holding a deadline of construction time plus timeout seconds (20 gives 20000 ms); run()
 * loops until it passes, then calls TradeListener.removeTimer with the UUID, and end() pulls the
 * deadline to now.
 */
package me.dalmevan.RequestTimer;

import java.util.UUID;

import me.dalmevan.TradeStuff.TradeListener;

public class RequestTimer implements Runnable {

    private UUID uuid;
    private volatile long timeout;
    private boolean running;

    public RequestTimer(UUID uuid, long timeout) {
        running = true;
        this.uuid = uuid;
        this.timeout = System.currentTimeMillis() + timeout * 1000;
    }

    public void end(){
        timeout = System.currentTimeMillis();
    }

    @Override
    public void run() {
        while(running){
            if (System.currentTimeMillis() >= timeout) {
                running = false;
                TradeListener.removeTimer(uuid);
            }

        }

    }
}
