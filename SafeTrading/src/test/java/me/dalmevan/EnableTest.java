/*
 * Checks a first enable with an empty config.yml. The plugin writes its default config, language
 * and ignore files, answers with the default messages, rereads config.yml on reload, and posts no
 * figures when PluginMetrics is opted out. The server starts once for the class and each test
 * joins its own players.
 */
package me.dalmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

public class EnableTest extends ServerTestBase {
    private static final List<String> posted = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void enable() throws Exception {
        start(false, "", "opt-out: true\nurl: " + listen(posted) + "\n");
    }

    @Test
    public void enableWritesConfigAndMessages() throws Exception {
        String config = read("plugins/SafeTrading/config.yml");
        assertTrue(config.contains("CancelRange: 20"));
        assertTrue(config.contains("BarrierBlock: '160:7'"));
        assertTrue(config.contains("- world2"));
        String messages = read("plugins/SafeTrading/lang/default.yml");
        assertTrue(messages.contains("no_permissions: '&cYou dont have the permissions to do that.'"));
        assertTrue(messages.contains("reload_config: '&cYouve reloaded the config successful.'"));
        assertTrue(read("plugins/SafeTrading/lang.yml").contains("LanguageFile: default.yml"));
        assertTrue(new File("plugins/SafeTrading/ignore.yml").exists());
        join("Ann", 0);
        server.command("Ann", "trade Nobody");
        // get(0) keeps the colour codes and relies on this being Ann's first message.
        assertEquals("§cThis player is not more online.", server.player("Ann").getMessages().get(0));
    }

    @Test
    public void tradeAloneShowsHelpWithVersion() {
        join("Alice", 0);
        server.command("Alice", "/trade");
        assertEquals("§6SafeTrading §cv.1.0 §6by samplemaker", server.player("Alice").getMessages().get(0));
        assertEquals("/trade reload - Reloads the config", last("Alice"));
    }

    @Test
    public void reloadRereadsConfig() throws Exception {
        join("Op", 0).setOp(true);
        join("Far", 3);
        // Far stands 3 blocks off: within the default range of 20, but beyond 2 once the config is
        // reloaded.
        write("plugins/SafeTrading/config.yml", read("plugins/SafeTrading/config.yml").replace("CancelRange: 20", "CancelRange: 2"));
        server.command("Op", "trade reload");
        assertEquals("Youve reloaded the config successful.", last("Op"));
        server.command("Op", "trade Far");
        assertEquals("You are too far away from this player. Get nearbier.", last("Op"));
    }

    @Test
    public void optedOutPostsNothing() throws Exception {
        // Metrics schedules its first post with no delay, so an empty list after half a second
        // points to start returning early on opt-out.
        Thread.sleep(500);
        assertTrue(posted.isEmpty());
    }
}
