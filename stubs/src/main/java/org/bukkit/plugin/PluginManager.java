/* Stand-in for the Bukkit API (stubs/): no registry serves a Bukkit server; only what SafeTrading calls. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<String, JavaPlugin> plugins = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();

    /** Registers the plug-in's name, commands and permissions from its plugin.yml, then enables it. */
    public void enablePlugin(Plugin plugin) {
        JavaPlugin javaPlugin = (JavaPlugin) plugin;
        PluginDescriptionFile description = plugin.getDescription();
        plugins.put(description.getName().toLowerCase(), javaPlugin);
        for (String command : description.getCommands()) {
            commands.put(command.toLowerCase(), new PluginCommand(javaPlugin));
        }
        for (Map.Entry<String, String> e : description.getPermissionDefaults().entrySet()) {
            permissionDefaults.put(e.getKey().toLowerCase(), e.getValue());
        }
        javaPlugin.setEnabled(true);
    }

    /** Calls onDisable and drops the plug-in's listeners; its commands then refuse. */
    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
        // Bukkit also cancels the plug-in's scheduled tasks and unregisters its services. Here
        // only its listeners are removed.
        listeners.values().removeIf(owner -> owner == plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name.toLowerCase());
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public String getPermissionDefault(String permission) {
        return permissionDefaults.get(permission.toLowerCase());
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.put(listener, plugin);
    }

    /** Hands the event to every @EventHandler method whose parameter takes it. */
    public void callEvent(Event event) {
        for (Listener listener : new ArrayList<>(listeners.keySet())) {
            // Only public methods are found here, whereas Bukkit also registers handlers the
            // listener class declares as non-public.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (InvocationTargetException e) {
                        System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + method);
                        e.getCause().printStackTrace(System.out);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
