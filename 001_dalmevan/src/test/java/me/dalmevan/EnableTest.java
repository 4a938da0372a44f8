package me.dalmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class EnableTest extends ServerTestBase {
    @BeforeClass
    public static void enable() throws Exception {
        start("");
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
        assertTrue(new java.io.File("plugins/SafeTrading/ignore.yml").exists());
    }

    @Test
    public void tradeAloneShowsHelpWithVersion() {
        server.join("Alice", "world", 0, 0, 0);
        server.command("Alice", "/trade");
        assertEquals("§6SafeTrading §cv.1.0 §6by samplemaker", server.player("Alice").getMessages().get(0));
        assertEquals("/trade reload - Reloads the config", last("Alice"));
    }
}
