/* Stand-in for the Bukkit API (stubs/): no registry serves a Bukkit server; only what SafeTrading calls. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    /** The file's values; an empty configuration when it is missing or unreadable. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                Object data = new Yaml().load(in);
                // A file whose top level is not a map loads empty here without a message, whereas
                // Bukkit logs an invalid configuration.
                if (data instanceof Map) {
                    config.root = stringKeys((Map<?, ?>) data);
                }
            } catch (IOException | RuntimeException e) {
                System.out.println("Cannot load " + file + ": " + e);
            }
        }
        return config;
    }

    private static Map<String, Object> stringKeys(Map<?, ?> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            Object value = e.getValue() instanceof Map ? stringKeys((Map<?, ?>) e.getValue()) : e.getValue();
            result.put(String.valueOf(e.getKey()), value);
        }
        return result;
    }

    @Override
    public void save(File file) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(root, out);
        }
    }
}
