/*
 * Stops the server during an open trade. Alice has offered her 5 diamonds from hotbar slot 72 and
 * staked 10, leaving a balance of 20. The stop must return both to her and send neither player any
 * message.
 */
package me.dalmevan;

import static org.junit.Assert.assertEquals;

import org.bukkit.Material;
import org.junit.Test;

public class ShutdownTest extends ServerTestBase {
    @Test
    public void stopRefundsOpenTradesQuietly() throws Exception {
        start(true, "UseEconomy: true\nEnableRequestTimeout: false\n", null);
        join("Alice", 0);
        join("Bob", 0);
        server.give("Alice", Material.DIAMOND, 5);
        server.getEconomy().setBalance("Alice", 30);
        openTrade("Alice", "Bob");
        server.click("Alice", 72, false);
        server.click("Alice", 13, false);
        int told = server.player("Alice").getMessages().size() + server.player("Bob").getMessages().size();
        server.stop();
        assertEquals(5, count("Alice", Material.DIAMOND));
        assertEquals(30, server.getEconomy().getBalance("Alice"), 0);
        assertEquals(told, server.player("Alice").getMessages().size() + server.player("Bob").getMessages().size());
    }
}
