/* Stand-in for the Bukkit API (stubs/): no registry serves a Bukkit server; only what SafeTrading calls. */
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private boolean enabled;

    /** Done by the server that loads the plug-in, before it is enabled. */
    public final void init(Server server, PluginDescriptionFile description) {
        this.server = server;
        this.description = description;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Marks the state first, then calls onEnable or onDisable. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public PluginCommand getCommand(String name) {
        return server.getPluginManager().getCommand(name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
