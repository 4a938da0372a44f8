/* Stand-in for the Bukkit API (stubs/): no registry serves a Bukkit server; only what SafeTrading calls. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** What plugin.yml says: name, version, main class, commands and the permissions' defaults. */
public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream stream) {
        yaml = new Yaml().load(stream);
    }

    public String getName() {
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    public Iterable<String> getCommands() {
        return section("commands").keySet();
    }

    /** Permission name to its default: true, false, op or not op. */
    public Map<String, String> getPermissionDefaults() {
        Map<String, String> defaults = new HashMap<>();
        for (Map.Entry<String, Object> e : section("permissions").entrySet()) {
            Object def = e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get("default") : null;
            defaults.put(e.getKey(), def == null ? "op" : def.toString());
        }
        return defaults;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> section(String key) {
        Object value = yaml.get(key);
        return value instanceof Map ? (Map<String, Object>) value : Collections.<String, Object>emptyMap();
    }
}
