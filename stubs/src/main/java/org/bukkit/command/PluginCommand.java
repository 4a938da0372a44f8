/* Stand-in for the Bukkit API (stubs/): no registry serves a Bukkit server; only what SafeTrading calls. */
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

/** A command declared in a plug-in's plugin.yml. */
public class PluginCommand extends Command {
    private final JavaPlugin owner;
    private CommandExecutor executor;

    public PluginCommand(JavaPlugin owner) {
        this.owner = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        if (!owner.isEnabled() || executor == null) {
            sender.sendMessage("Cannot execute command '" + label + "': plugin " + owner.getDescription().getName() + " is disabled.");
            return false;
        }
        return executor.onCommand(sender, this, label, args);
    }
}
