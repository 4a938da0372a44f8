/*
 * Asks for an economy while the server offers none; the plugin ends up disabled, so the server
 * refuses its trade command.
 */
package me.dalmevan;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NoEconomyTest extends ServerTestBase {
    @Test
    public void useEconomyWithoutEconomyDisablesPlugin() throws Exception {
        start(false, "UseEconomy: true\n", null);
        join("Alice", 0);
        server.command("Alice", "trade");
        assertEquals("Cannot execute command 'trade': plugin SafeTrading is disabled.", last("Alice"));
    }
}
