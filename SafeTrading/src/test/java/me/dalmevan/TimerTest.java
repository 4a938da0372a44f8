/*
 * Checks request timing with RequestTimeout, EnableRequestTimer and DelayToNextRequest all set to
 * 1. An unanswered request lapses on its own, and a sender must wait before sending the next
 * request.
 */
package me.dalmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class TimerTest extends ServerTestBase {
    @BeforeClass
    public static void enable() throws Exception {
        start("RequestTimeout: 1\nEnableRequestTimer: true\nDelayToNextRequest: 1\n");
    }

    @Test
    public void requestTimesOut() throws Exception {
        join("Alice", 0);
        join("Bob", 0);
        server.command("Alice", "trade Bob");
        // await polls up to 100 times every 50 ms, so the timeout must arrive within about 5 s.
        assertTrue(await(() -> "Requestion for Bob timed out.".equals(last("Alice"))));
        server.command("Bob", "trade accept Alice");
        assertEquals("Theres no request available.", last("Bob"));
    }

    @Test
    public void delayRefusesNextRequest() throws Exception {
        join("Cat", 0);
        join("Dog", 0);
        join("Eel", 0);
        server.command("Cat", "trade Dog");
        server.command("Cat", "trade Eel");
        assertEquals("Wait a few seconds. You sent already recently a trade request.", last("Cat"));
        // The sleep of 1300 ms must be long enough for the delay of 1 to have passed.
        Thread.sleep(1300);
        server.command("Cat", "trade Eel");
        assertEquals("Youve sent Eel a trade request.", last("Cat"));
    }
}
