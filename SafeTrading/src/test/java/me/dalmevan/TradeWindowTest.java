/*
 * Checks the item trade window with request timeouts off and trading allowed in creative. Clicking
 * an item in a player's own inventory moves it into that player's offer box, which the partner
 * sees at a matching slot. Clicking it in the box takes it back, and any change to an offer resets
 * the ready marks. Both ready buttons swap the offers, and each way of breaking off returns the
 * owner's items. Each test uses its own players on one shared server.
 */
package me.dalmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.BeforeClass;
import org.junit.Test;

/** Raw slots in the trade window: the player's main inventory starts at 45, the hotbar at 72. */
public class TradeWindowTest extends ServerTestBase {
    private static final String CANCELLED = "The trade was canceled.";

    @BeforeClass
    public static void enable() throws Exception {
        start("EnableRequestTimeout: false\nEnableTradingWhileInGameMode: true\n");
    }

    /**
     * Puts 5 diamonds in a's inventory and 2 emeralds in b's, then opens their trade. Click 72 is
     * the first hotbar slot, from which the diamonds are offered.
     */
    private static void trade(String a, String b) {
        join(a, 0);
        join(b, 0);
        server.give(a, Material.DIAMOND, 5);
        server.give(b, Material.EMERALD, 2);
        openTrade(a, b);
    }

    @Test
    public void offerAndTakeBackResetReady() {
        trade("Alice", "Bob");
        server.click("Bob", 36, false);
        // Slot 36 is a player's own ready button and 44 shows the partner's mark; 5 reads as
        // ready, 14 as not ready.
        assertEquals(5, window("Alice").getItem(44).getDurability());
        server.click("Alice", 72, false);
        assertEquals(Material.DIAMOND, window("Alice").getItem(29).getType());
        // Alice's first offer lands in her slot 29 and shows in Bob's slot 35 with the same
        // amount.
        assertEquals(5, window("Bob").getItem(35).getAmount());
        assertEquals(0, count("Alice", Material.DIAMOND));
        assertEquals(14, window("Alice").getItem(44).getDurability());
        assertEquals(14, window("Bob").getItem(36).getDurability());
        server.click("Alice", 29, false);
        assertNull(window("Alice").getItem(29));
        assertNull(window("Bob").getItem(35));
        assertEquals(5, count("Alice", Material.DIAMOND));
    }

    @Test
    public void offerFromMainInventoryLeavesBoxAlone() {
        trade("Ann", "Ben");
        server.click("Ann", 72, false);
        // Player inventory index 29 is raw slot 36 + 29 = 65, which has nothing to do with window
        // slot 29.
        server.player("Ann").getInventory().setItem(29, new ItemStack(Material.STONE, 3));
        server.click("Ann", 65, false);
        assertEquals(Material.DIAMOND, window("Ann").getItem(29).getType());
        // The second offer goes to the next box slot, 28, shown at Ben's 34.
        assertEquals(Material.STONE, window("Ann").getItem(28).getType());
        assertEquals(Material.STONE, window("Ben").getItem(34).getType());
        assertEquals(0, count("Ann", Material.STONE));
    }

    @Test
    public void bothReadySwapsOffers() {
        trade("Cat", "Dog");
        server.click("Cat", 72, false);
        server.click("Dog", 72, false);
        server.click("Cat", 36, false);
        assertEquals(5, window("Cat").getItem(36).getDurability());
        assertEquals(5, window("Dog").getItem(44).getDurability());
        server.click("Dog", 36, false);
        assertEquals("The trade ended successful.", last("Cat"));
        assertEquals("The trade ended successful.", last("Dog"));
        assertEquals(2, count("Cat", Material.EMERALD));
        assertEquals(5, count("Dog", Material.DIAMOND));
        assertEquals(0, count("Cat", Material.DIAMOND));
        assertNull(window("Cat"));
    }

    @Test
    public void everyCancelGivesOwnItemsBack() {
        String[] ways = {"barrier", "close", "quit", "die", "damage"};
        for (String way : ways) {
            // The names carry the way, so each pass starts with new players on the shared server.
            trade("Eve" + way, "Fay" + way);
            String eve = "Eve" + way;
            server.click(eve, 72, false);
            server.click("Fay" + way, 72, false);
            if (way.equals("barrier")) {
                server.click(eve, 31, false);
            } else if (way.equals("close")) {
                server.console(eve + " close");
            } else {
                // quit takes the player name after the word; the other commands put it first.
                server.console(way.equals("quit") ? "quit " + eve : eve + " " + way);
            }
            assertEquals(way, CANCELLED, last("Fay" + way));
            assertEquals(way, 2, count("Fay" + way, Material.EMERALD));
            assertNull(way, window("Fay" + way));
            if (!way.equals("quit")) {
                assertEquals(way, CANCELLED, last(eve));
                assertEquals(way, 5, count(eve, Material.DIAMOND));
            }
        }
    }

    @Test
    public void fullBoxTakesNoMore() {
        trade("Gus", "Hal");
        // Inventory slots 1 to 9 get stone stacks of 1 to 9; slot 0 holds the diamonds.
        for (int slot = 1; slot <= 9; slot++) {
            server.player("Gus").getInventory().setItem(slot, new ItemStack(Material.STONE, slot));
        }
        // Raw slots 72 to 80 are inventory slots 0 to 8: the diamonds and the stones of 1 to 8,
        // nine offers in all.
        for (int raw = 72; raw <= 80; raw++) {
            server.click("Gus", raw, false);
        }
        assertEquals(Material.DIAMOND, window("Gus").getItem(29).getType());
        assertEquals(8, window("Hal").getItem(15).getAmount());
        // Raw slot 45 is inventory slot 9 with 9 stones. The full box refuses it, so all 9 stay.
        server.click("Gus", 45, false);
        assertEquals(9, count("Gus", Material.STONE));
    }

    @Test
    public void whileTradingTeleportDropAndForeignClicksRefused() {
        trade("Ida", "Jon");
        // The teleport is refused while trading, so Ida stays at x 0.
        server.teleport("Ida", "world", 50, 0, 0);
        assertEquals(0, server.player("Ida").getLocation().getX(), 0);
        server.drop("Ida");
        assertEquals(5, count("Ida", Material.DIAMOND));
        join("Kim", 0);
        // Kim, who is in no trade, opens a window that only copies the title and the barrier at
        // 31; a click there is still cancelled.
        Inventory stray = Bukkit.createInventory(null, 45, window("Ida").getName());
        stray.setItem(31, new ItemStack(Material.BARRIER));
        server.player("Kim").openInventory(stray);
        InventoryClickEvent click = new InventoryClickEvent(server.player("Kim"), stray, stray, SlotType.CONTAINER, 31, 31, false);
        server.getPluginManager().callEvent(click);
        assertTrue(click.isCancelled());
    }

    @Test
    public void creativeMayAcceptWhenAllowed() {
        join("Lea", 0);
        join("Max", 0).setGameMode(GameMode.CREATIVE);
        openTrade("Lea", "Max");
        // EnableTradingWhileInGameMode: true lets creative Max accept, which RequestTest, without
        // this setting, refuses.
        assertEquals("§6TradeInventory", window("Max").getName());
    }
}
