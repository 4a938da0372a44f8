/* Stand-in (stubs/) for an economy plug-in behind Vault: balances in memory, by player name. */
package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

public class MemoryEconomy implements Economy {
    private final Map<String, Double> balances = new HashMap<>();

    @Override
    public synchronized double getBalance(String playerName) {
        Double balance = balances.get(playerName);
        return balance == null ? 0 : balance;
    }

    public synchronized void setBalance(String playerName, double amount) {
        balances.put(playerName, amount);
    }

    /** Fails, changing nothing, when the amount is negative or more than the balance. */
    @Override
    public synchronized EconomyResponse withdrawPlayer(String playerName, double amount) {
        double balance = getBalance(playerName);
        if (amount < 0 || amount > balance) {
            return new EconomyResponse(false);
        }
        setBalance(playerName, balance - amount);
        return new EconomyResponse(true);
    }

    @Override
    public synchronized EconomyResponse depositPlayer(String playerName, double amount) {
        double balance = getBalance(playerName);
        if (amount < 0) {
            return new EconomyResponse(false);
        }
        setBalance(playerName, balance + amount);
        return new EconomyResponse(true);
    }
}
