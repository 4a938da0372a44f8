/* Stand-in for the Bukkit API (stubs/): no registry serves a Bukkit server; only what SafeTrading calls. */
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {
    Server getServer();

    PluginDescriptionFile getDescription();
}
