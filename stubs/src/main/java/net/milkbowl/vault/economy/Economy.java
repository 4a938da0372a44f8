/* Stand-in for Vault (stubs/): no registry serves it; only what SafeTrading calls. */
package net.milkbowl.vault.economy;

/** An economy plug-in's accounts, by player name. */
public interface Economy {
    double getBalance(String playerName);

    EconomyResponse withdrawPlayer(String playerName, double amount);

    EconomyResponse depositPlayer(String playerName, double amount);
}
