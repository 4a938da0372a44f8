/*
 * Checks money stakes in the trade window with the economy on. Buttons add amounts to a stake or
 * take them back against the player's balance, both ready buttons pay each stake to the other
 * side, and a cancel refunds it. All tests share one server started once for the class, so each
 * test uses its own player names.
 */
package me.dalmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.MemoryEconomy;

/** Gold buttons: 4, 13 and 22 add 1, 10 and 100, shift-click takes back; 37 one's stake, 43 the partner's. */
public class EconomyTest extends ServerTestBase {
    private static MemoryEconomy bank;

    @BeforeClass
    public static void enable() throws Exception {
        start(true, "UseEconomy: true\nEnableRequestTimeout: false\n", null);
        bank = server.getEconomy();
    }

    private static String name(String player, int slot) {
        return window(player).getItem(slot).getItemMeta().getDisplayName();
    }

    @Test
    public void stakesArePaidOverOnFinish() {
        join("Alice", 0);
        join("Bob", 0);
        bank.setBalance("Alice", 150);
        bank.setBalance("Bob", 20);
        openTrade("Alice", "Bob");
        server.click("Alice", 22, false);
        server.click("Alice", 4, true);
        server.click("Bob", 13, false);
        // Alice: 150 - 100 + 1 = 51 left, stake 99. Bob staked 10 and has 10 left.
        assertEquals(51, bank.getBalance("Alice"), 0);
        assertEquals("§6You are 99 money holding", name("Alice", 37));
        assertEquals("§6Alice is holding 99 money", name("Bob", 43));
        server.click("Alice", 36, false);
        server.click("Bob", 36, false);
        // On finish each gets the other's stake: Alice 51 + 10 = 61, Bob 10 + 99 = 109.
        assertEquals(61, bank.getBalance("Alice"), 0);
        assertEquals(109, bank.getBalance("Bob"), 0);
        assertTrue(server.player("Bob").getMessages().contains("§aYou received 99.0 money through trading"));
        assertTrue(server.player("Alice").getMessages().contains("§aYou received 10.0 money through trading"));
    }

    @Test
    public void stakeRulesAndRefundOnCancel() {
        join("Cy", 0);
        join("Di", 0);
        bank.setBalance("Cy", 5);
        openTrade("Cy", "Di");
        server.click("Cy", 13, false);
        assertEquals("You dont have enough money.", last("Cy"));
        server.click("Cy", 4, true);
        // Taking back 1 with no stake gives the same refusal text as a stake she cannot afford.
        assertEquals("You dont have enough money.", last("Cy"));
        assertEquals(5, bank.getBalance("Cy"), 0);
        server.click("Cy", 4, false);
        server.click("Cy", 4, false);
        server.click("Cy", 13, true);
        // Two clicks on 4 stake 2, leaving 3. The shift-click on 13 would take back 10 from a
        // stake of 2, and it changes nothing.
        assertEquals(3, bank.getBalance("Cy"), 0);
        assertEquals("§6You are 2 money holding", name("Cy", 37));
        server.click("Di", 36, false);
        server.click("Cy", 4, true);
        server.click("Cy", 36, false);
        assertEquals("stake change resets ready", 14, window("Di").getItem(36).getDurability());
        server.click("Cy", 31, false);
        assertEquals("The trade was canceled.", last("Di"));
        assertEquals(5, bank.getBalance("Cy"), 0);
    }
}
