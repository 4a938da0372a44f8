/*
 * Enables the plugin with only a url in the PluginMetrics file, pointing at a local listener. It
 * waits up to 5 s for the first post and compares its body with the guid the constructor saved.
 * players is 0 because nobody has joined.
 */
package me.dalmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class MetricsTest extends ServerTestBase {
    @Test
    public void enablePostsFiguresToUrl() throws Exception {
        List<String> posted = new CopyOnWriteArrayList<>();
        start(false, "", "url: " + listen(posted) + "\n");
        assertTrue(await(() -> !posted.isEmpty()));
        String guid = read("plugins/PluginMetrics/config.yml").replaceAll("(?s).*guid: (\\S+).*", "$1");
        assertEquals("plugin=SafeTrading&version=1.0&guid=" + guid + "&players=0", posted.get(0));
    }
}
