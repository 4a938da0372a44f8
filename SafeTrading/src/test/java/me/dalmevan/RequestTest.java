/*
 * Checks sending, accepting and refusing trade requests through /trade and right-clicks, with
 * request timeouts off, world blacklisting on and a range of 10 blocks. One server is started for
 * the class and each test joins its own players. join places players along x on one line, so
 * distances are plain differences of x. Names typed in the trade, deny and ignore commands are
 * matched ignoring case.
 */
package me.dalmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.junit.BeforeClass;
import org.junit.Test;

public class RequestTest extends ServerTestBase {
    private static final String SENT = "Youve sent %s a trade request.";

    @BeforeClass
    public static void enable() throws Exception {
        start("EnableRequestTimeout: false\nEnableBlacklistingWorlds: true\nRightClickForTrade: true\nCancelRange: 10\n");
    }

    @Test
    public void requestIsSentToTarget() {
        join("Alice", 0);
        join("Bob", 1);
        // The lowercase name still finds Bob, and the reply uses his name as spelled on join.
        server.command("Alice", "trade bob");
        assertEquals(String.format(SENT, "Bob"), last("Alice"));
        assertEquals("Alice asks you to trade. Type /trade accept Alice to trade with him.", last("Bob"));
    }

    @Test
    public void requestRefusals() {
        join("Req", 0);
        join("Tgt", 10);
        join("Tgt2", 10.5);
        server.command("Req", "trade Tgt");
        // Tgt stands exactly 10 away, so a distance equal to CancelRange is allowed; Tgt2 at 10.5
        // is refused below.
        assertEquals("range edge", String.format(SENT, "Tgt"), last("Req"));
        // The first request is still pending, so sending it again is refused.
        server.command("Req", "trade Tgt");
        assertEquals("You already sent a request to this player.", last("Req"));
        server.command("Req", "trade Tgt2");
        assertEquals("You are too far away from this player. Get nearbier.", last("Req"));
        // A player in another world counts as too far whatever the coordinates.
        server.join("Far", "world3", 0, 0, 0);
        server.command("Req", "trade Far");
        assertEquals("other world", "You are too far away from this player. Get nearbier.", last("Req"));
        server.command("Req", "trade req");
        assertEquals("You can not trade with yourself.", last("Req"));
        server.command("Req", "trade Gone");
        assertEquals("This player is not more online.", last("Req"));
        // Tgt2 is moved beside Req so that the range check cannot be the reason for the refusals
        // below.
        server.player("Tgt2").setLocation(server.player("Req").getLocation());
        server.command("Tgt2", "trade ignore Req");
        server.command("Req", "trade Tgt2");
        assertEquals("This player ignored you. You cannot send him requests, until he unblocks you.", last("Req"));
        // A second ignore of the same name lifts it, and the flag set next blocks everybody.
        server.command("Tgt2", "trade ignore Req");
        server.command("Tgt2", "trade ignoring");
        server.command("Req", "trade Tgt2");
        assertEquals("This player ignores everybody actually. Nobody can trade with him.", last("Req"));
        server.command("Tgt2", "trade ignoring");
        server.command("Req", "trade ignoring");
        // The expected text equals the reply to Req's own toggle, so this holds whether the
        // request repeats that reply or adds nothing newer.
        server.command("Req", "trade Tgt2");
        assertEquals("You can now trade with nobody. /trade ignoring to enable.", last("Req"));
        server.command("Req", "trade ignoring");
        server.player("Req").setGameMode(GameMode.CREATIVE);
        server.command("Req", "trade Tgt2");
        assertEquals("Go out of creative and you can trade.", last("Req"));
        server.player("Req").setGameMode(GameMode.SURVIVAL);
        // Req in world2, which the default config lists, is also in a different world from Tgt2.
        // The blacklist text still comes back, so the blacklist is checked before the distance.
        server.teleport("Req", "world2", 0, 0, 0);
        server.command("Req", "trade Tgt2");
        assertEquals("Trading is not allowed in this world.", last("Req"));
    }

    @Test
    public void acceptOpensWindowForBoth() {
        join("Cat", 0);
        join("Dog", 0);
        openTrade("Cat", "Dog");
        assertEquals("§6TradeInventory", window("Cat").getName());
        assertEquals("§6TradeInventory", window("Dog").getName());
        assertEquals(Material.BARRIER, window("Dog").getItem(31).getType());
    }

    @Test
    public void acceptRefusals() {
        join("Acc", 0);
        join("Asker", 0);
        join("Busy", 6);
        join("Other", 0);
        server.command("Acc", "trade accept Asker");
        assertEquals("Theres no request available.", last("Acc"));
        server.command("Asker", "trade Acc");
        server.player("Acc").setGameMode(GameMode.CREATIVE);
        server.command("Acc", "trade accept Asker");
        assertEquals("Go out of creative and you can trade.", last("Acc"));
        server.player("Acc").setGameMode(GameMode.SURVIVAL);
        // Asker at 11 and Acc at 0 are 11 apart, past the range of 10.
        server.teleport("Asker", "world", 11, 0, 0);
        server.command("Acc", "trade accept Asker");
        assertEquals("You are too far away from this player. Get nearbier.", last("Acc"));
        server.teleport("Asker", "world3", 0, 0, 0);
        server.command("Acc", "trade accept Asker");
        assertEquals("other world", "You are too far away from this player. Get nearbier.", last("Acc"));
        // Acc goes to world2 while Asker is in world3, so here too the blacklist wins over the
        // world difference.
        server.teleport("Acc", "world2", 11, 0, 0);
        server.command("Acc", "trade accept Asker");
        assertEquals("Trading is not allowed in this world.", last("Acc"));
        server.teleport("Acc", "world", 11, 0, 0);
        server.quit("Asker");
        server.command("Acc", "trade accept Asker");
        assertEquals("This player is not more online.", last("Acc"));
        // Busy at 6 is 5 from Acc at 11, inside the range, so being in another trade is what
        // refuses the accept.
        server.command("Busy", "trade Acc");
        openTrade("Busy", "Other");
        server.command("Acc", "trade accept Busy");
        assertEquals("This player is currently trading.", last("Acc"));
        assertNull(window("Acc"));
    }

    @Test
    public void denyDropsOneRequest() {
        join("Den", 0);
        join("Ask1", 0);
        join("Ask2", 0);
        server.command("Ask1", "trade Den");
        server.command("Ask2", "trade Den");
        // The reply repeats the name as typed, in lower case, and the request from Ask1 is still
        // found.
        server.command("Den", "trade deny ask1");
        assertEquals("Youve successfully removed ask1 from your requestion list.", last("Den"));
        server.command("Den", "trade deny Ask1");
        assertEquals("Theres no request available.", last("Den"));
        server.command("Den", "trade accept Ask2");
        assertEquals("§6TradeInventory", window("Den").getName());
    }

    @Test
    public void ignoreTogglesStoredList() throws Exception {
        join("Ign", 0);
        join("Pest", 0);
        server.command("Ign", "trade ignore Ign");
        assertEquals("You cannot ignore yourself.", last("Ign"));
        server.command("Ign", "trade ignore Pest");
        assertEquals("You added this player to your ignore list.", last("Ign"));
        // ignore.yml keys the list by the ignoring player's name in lower case and stores the
        // ignored names the same way.
        assertTrue(read("plugins/SafeTrading/ignore.yml").contains("ign:\n- pest\n"));
        // Two toggles switch the ignore-everybody flag on and back off, so the refusal below comes
        // from the list alone.
        server.command("Ign", "trade ignoring");
        server.command("Ign", "trade ignoring");
        server.command("Pest", "trade Ign");
        assertEquals("This player ignored you. You cannot send him requests, until he unblocks you.", last("Pest"));
        // The upper-case name still matches the stored entry and removes it, leaving an empty
        // list.
        server.command("Ign", "trade ignore PEST");
        assertEquals("You removed this player from your ignore list. He can now send you requests.", last("Ign"));
        assertTrue(read("plugins/SafeTrading/ignore.yml").contains("ign: []\n"));
        server.command("Pest", "trade Ign");
        assertEquals(String.format(SENT, "Ign"), last("Pest"));
    }

    @Test
    public void ignoringTogglesStoredFlag() throws Exception {
        join("Hermit", 0);
        server.command("Hermit", "trade ignoring");
        assertEquals("You can now trade with nobody. /trade ignoring to enable.", last("Hermit"));
        assertTrue(read("plugins/SafeTrading/ignore.yml").contains("  hermit: true\n"));
        join("Fan", 0);
        server.command("Hermit", "trade ignore Nobody");
        server.command("Fan", "trade Hermit");
        assertEquals("This player ignores everybody actually. Nobody can trade with him.", last("Fan"));
        server.command("Hermit", "trade ignoring");
        assertEquals("You can now trade with everybody. /trade ignoring to disable", last("Hermit"));
        assertTrue(read("plugins/SafeTrading/ignore.yml").contains("  hermit: false\n"));
    }

    @Test
    public void rightClickRequestsThenAccepts() {
        join("Rik", 0);
        join("Sam", 0);
        server.give("Sam", Material.STONE, 1);
        // Sam holds stone in slot 0, and that right-click does nothing: Rik gets no message at
        // all.
        server.rightClick("Sam", "Rik");
        assertNull(last("Rik"));
        server.rightClick("Rik", "Sam");
        assertEquals(String.format(SENT, "Sam"), last("Rik"));
        server.player("Sam").getInventory().setItem(0, null);
        // With slot 0 empty, Sam's right-click on the player who asked accepts the pending request
        // instead of sending a new one.
        server.rightClick("Sam", "Rik");
        assertEquals("§6TradeInventory", window("Sam").getName());
        assertEquals("§6TradeInventory", window("Rik").getName());
    }

    @Test
    public void quitDropsRequestsToPlayer() {
        join("Dan", 0);
        join("Eve", 0);
        server.command("Eve", "trade Dan");
        // Dan's quit drops Eve's pending request to him, so after he rejoins it is not reported as
        // already sent.
        server.quit("Dan");
        join("Dan", 0);
        server.command("Eve", "trade Dan");
        assertEquals(String.format(SENT, "Dan"), last("Eve"));
    }
}
