package me.dalmevan;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import standin.StandInServer;

/**
 * Starts the stand-in server with the plug-in, once per test class: the plug-in keeps its state in
 * static fields, and each test class runs in a JVM of its own.
 */
public abstract class ServerTestBase {
    protected static StandInServer server;

    /** A fresh plugins/ folder, the given config.yml lines, usage figures opted out unless metricsYml says otherwise. */
    protected static void start(boolean economy, String configYml, String metricsYml) throws Exception {
        deleteTree(new File("plugins"));
        write("plugins/SafeTrading/config.yml", configYml);
        write("plugins/PluginMetrics/config.yml", metricsYml == null ? "opt-out: true\n" : metricsYml);
        server = new StandInServer(economy);
        server.load(ServerTestBase.class.getClassLoader());
    }

    protected static void start(String configYml) throws Exception {
        start(false, configYml, null);
    }

    protected static void write(String path, String text) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    protected static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** The last message the player got, without colour codes. */
    protected static String last(String name) {
        List<String> messages = server.player(name).getMessages();
        return messages.isEmpty() ? null : ChatColor.stripColor(messages.get(messages.size() - 1));
    }
}
