/*
 * Reports usage figures over HTTP. The constructor fills any missing opt-out, guid and url into
 * plugins/PluginMetrics/config.yml and saves it. A random guid is made once and kept on later
 * starts, and values already in the file are left as they are. start schedules postPlugin off the
 * main thread unless opt-out is true. Each post sends the name, version, guid and online player
 * count as a form body, and any answer but 200 counts as a failure.
 */
package me.dalmevan.Metrics;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Posts the plugin's usage figures (name, version, the server's guid, players online) to a
 * statistics url every 15 minutes. The settings live in plugins/PluginMetrics/config.yml:
 * opt-out, guid and url.
 */
public class Metrics {
    private static final int PING_INTERVAL_MINUTES = 15;
    private final Plugin plugin;
    private final YamlConfiguration config;

    public Metrics(Plugin plugin) throws IOException {
        this.plugin = plugin;
        File file = new File("plugins/PluginMetrics", "config.yml");
        config = YamlConfiguration.loadConfiguration(file);
        if (!config.isSet("opt-out")) {
            config.set("opt-out", false);
        }
        if (!config.isSet("guid")) {
            config.set("guid", UUID.randomUUID().toString());
        }
        if (!config.isSet("url")) {
            config.set("url", "http://mcstats.fc.fc.org/plugin/" + plugin.getDescription().getName());
        }
        config.save(file);
    }

    /** Does nothing when opted out; a failed post is printed and the next one is tried. */
    public void start() {
        // opt-out is read from the file as the constructor loaded it, so a later edit of the file
        // is not seen by this object.
        if (config.getBoolean("opt-out")) {
            return;
        }
        plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, new Runnable() {
            public void run() {
                try {
                    postPlugin();
                } catch (IOException e) {
                    System.out.println("Metrics: could not post the figures: " + e);
                }
            }
        }, 0L, PING_INTERVAL_MINUTES * 60 * 20L);
    }

    private void postPlugin() throws IOException {
        String data = "plugin=" + URLEncoder.encode(plugin.getDescription().getName(), "UTF-8")
                + "&version=" + URLEncoder.encode(plugin.getDescription().getVersion(), "UTF-8")
                + "&guid=" + URLEncoder.encode(config.getString("guid"), "UTF-8")
                + "&players=" + plugin.getServer().getOnlinePlayers().size();
        HttpURLConnection connection = (HttpURLConnection) new URL(config.getString("url")).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // These bound the connect and the wait for the answer to 10 s each.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(data.getBytes("UTF-8"));
        }
        int code = connection.getResponseCode();
        connection.disconnect();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("the server answered " + code);
        }
    }
}
