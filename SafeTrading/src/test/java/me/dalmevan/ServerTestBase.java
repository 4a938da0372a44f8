package me.dalmevan;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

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

    protected static Player join(String name, double x) {
        return server.join(name, "world", x, 0, 0);
    }

    /** a asks b, and b accepts: both get the trade window. */
    protected static void openTrade(String a, String b) {
        server.command(a, "trade " + b);
        server.command(b, "trade accept " + a);
    }

    protected static Inventory window(String name) {
        return server.player(name).getOpenInventory();
    }

    /** How many of the material the player holds. */
    protected static int count(String name, Material material) {
        int n = 0;
        for (int i = 0; i < 36; i++) {
            ItemStack item = server.player(name).getInventory().getItem(i);
            n += item != null && item.getType() == material ? item.getAmount() : 0;
        }
        return n;
    }

    protected static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** Starts an HTTP listener on this machine that keeps the bodies posted to it; returns its url. */
    protected static String listen(final List<String> bodies) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            bodies.add(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/stats";
    }
}
