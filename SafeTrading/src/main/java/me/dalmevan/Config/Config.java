/*
 * Creates the folder and the YAML file when missing and loads the file into the public fc, which
 * callers read and change in place. saveConfig writes fc back to the same file. reloadConfig swaps
 * in a fresh read, so unsaved changes are lost and anyone holding the old fc object keeps the old
 * values.
 */
package me.dalmevan.Config;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One YAML file of the plugin, read into fc. The folder and the file are created when missing.
 */
public class Config {
    public FileConfiguration fc;
    private File file;

    public Config(String folder, String fileName) {
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        file = new File(dir, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                // A failed creation is only printed; the load below still runs.
                System.out.println("Could not create " + file + ": " + e.getMessage());
            }
        }
        fc = YamlConfiguration.loadConfiguration(file);
    }

    public void saveConfig() {
        try {
            fc.save(file);
        } catch (IOException e) {
            System.out.println("Could not save " + file + ": " + e.getMessage());
        }
    }

    public void reloadConfig() {
        fc = YamlConfiguration.loadConfiguration(file);
    }
}
