/* Stand-in for the Bukkit API (stubs/): no registry serves a Bukkit server; only what SafeTrading calls. */
package org.bukkit;

public final class ChatColor {
    private ChatColor() {
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, textToTranslate);
    }
}
