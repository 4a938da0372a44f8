/*
 * Holds one player's side of a two-player trade and ends it in one of three ways: cancelled,
 * completed, or closed at shutdown. The accept command stores two of these per pair in
 * TradeListener.trades, each keyed by its own player with the partner as trader, so either object
 * can end the trade for both. Each close method reads item lists from TradeListener and puts each
 * stack in a player's inventory, or drops it at the player's feet when the inventory has no empty
 * slot. It then settles the amounts in TradeListener.tradeMoney, removes both players from trades,
 * and closes and refreshes both inventories.
 */
package me.dalmevan.TradeStuff;

import static me.dalmevan.SafeTrading.SafeTrading.*;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Trade {
    /**
     * player is the one this object is stored under in TradeListener.trades. trader is the
     * partner, whose own Trade object holds the same two players swapped.
     */
    public Player player;
    public Player trader;
    public Inventory tradeinventory;
    /**
     * The accept command passes "left" for both objects of a pair, and in this class only getSide
     * reads it.
     */
    public String side;

    public Trade(Player player, Player trader, Inventory tradeinventory, String side) {
        this.player = player;
        this.trader = trader;
        this.tradeinventory = tradeinventory;
        this.side = side;
    }

    public Player getPlayer() {
        return player;
    }

    public Player getTrader() {
        return trader;
    }

    public Inventory getTradeInventory() {
        return tradeinventory;
    }

    public String getSide() {
        return side;
    }

    /**
     * Cancels the trade so nothing changes hands. Each player gets back the items from their own
     * trade box and is credited the amount recorded under their own name. Pending request lists
     * addressed to either player are dropped, and both players get trade_was_cancelled.
     */
    public void closeTrade() {
        List<ItemStack> items = TradeListener.getItemsInTradeBox(this.getTrader());
        List<ItemStack> items2 = TradeListener.getItemsInTradeBox(player);

        for (ItemStack is : items) {
            if (is != null) {
                // firstEmpty() returns -1 only when no slot is empty, and in that case the stack
                // is dropped in the world at the trader's location.
                if (this.getTrader().getInventory().firstEmpty() == -1) {
                    this.getTrader().getLocation().getWorld().dropItem(this.getTrader().getLocation(), is);
                } else {
                    this.getTrader().getInventory().addItem(is);
                }
            }
        }

        for (ItemStack is : items2) {
            if (is != null) {
                if (player.getInventory().firstEmpty() == -1) {
                    player.getLocation().getWorld().dropItem(player.getLocation(), is);
                } else {
                    player.getInventory().addItem(is);
                }
            }
        }

        // Money entries are keyed by exact player name and removed after use, so a second close
        // call finds no entry and credits nothing. A zero or negative amount is removed without a
        // deposit.
        if (TradeListener.tradeMoney.containsKey(this.player.getName())) {
            int money = TradeListener.tradeMoney.get(this.player.getName());
            if (money > 0) {
                economyPlugin.depositPlayer(this.player.getName(), money);
            }
            TradeListener.tradeMoney.remove(this.player.getName());
        }

        if (TradeListener.tradeMoney.containsKey(this.getTrader().getName())) {
            int money = TradeListener.tradeMoney.get(this.getTrader().getName());
            if (money > 0) {
                economyPlugin.depositPlayer(this.getTrader().getName(), money);
            }
            TradeListener.tradeMoney.remove(this.getTrader().getName());
        }

        // requests is keyed by lowercased receiver name, so the lookup is lowercased too. This
        // clears every request sent to either player, not only the one that led to this trade.
        if (TradeListener.requests.containsKey(this.getTrader().getName().toLowerCase())) {
            TradeListener.requests.remove(this.getTrader().getName().toLowerCase());
        }
        if (TradeListener.requests.containsKey(this.player.getName().toLowerCase())) {
            TradeListener.requests.remove(this.player.getName().toLowerCase());
        }
        // Both entries are removed, whichever of the pair's two Trade objects this call runs on.
        TradeListener.trades.remove(this.getTrader());
        TradeListener.trades.remove(this.player);
        this.getTrader().closeInventory();
        this.player.closeInventory();
        // Resends each inventory to its client so the returned items show at once.
        this.getTrader().updateInventory();
        this.player.updateInventory();
        this.player.sendMessage(trade_was_cancelled);
        this.getTrader().sendMessage(trade_was_cancelled);
    }

    /**
     * Completes the trade. getItemsInTradeBoxFromOtherPlayer(trader) hands the trader what the
     * other side offered, and the reverse for player, so the goods swap; money swaps the same way
     * below. Unlike closeTrade, it leaves the request lists alone.
     */
    public void closeTradeWhenFinished() {
        List<ItemStack> items = TradeListener.getItemsInTradeBoxFromOtherPlayer(this.getTrader());
        List<ItemStack> items2 = TradeListener.getItemsInTradeBoxFromOtherPlayer(player);

        for (ItemStack is : items) {
            if (is != null) {
                if (this.getTrader().getInventory().firstEmpty() == -1) {
                    this.getTrader().getLocation().getWorld().dropItem(this.getTrader().getLocation(), is);
                } else {
                    this.getTrader().getInventory().addItem(is);
                }
            }
        }

        for (ItemStack is : items2) {
            if (is != null) {
                if (player.getInventory().firstEmpty() == -1) {
                    player.getLocation().getWorld().dropItem(player.getLocation(), is);
                } else {
                    player.getInventory().addItem(is);
                }
            }
        }

        // The amount offered by player goes to trader, and the reverse below. Only the first
        // "money", the amount's place, is replaced; an offer of 25 shows as "25.0".
        if (TradeListener.tradeMoney.containsKey(this.player.getName())) {
            double money = TradeListener.tradeMoney.get(this.player.getName());
            if (money > 0) {
                economyPlugin.depositPlayer(this.getTrader().getName(), money);
                this.getTrader().sendMessage(received_money_through_trading.replaceFirst("money", String.valueOf(money)));
            }
            TradeListener.tradeMoney.remove(this.player.getName());
        }

        if (TradeListener.tradeMoney.containsKey(this.getTrader().getName())) {
            double money = TradeListener.tradeMoney.get(this.getTrader().getName());
            if (money > 0) {
                economyPlugin.depositPlayer(this.player.getName(), money);
                this.player.sendMessage(received_money_through_trading.replaceFirst("money", String.valueOf(money)));
            }
            TradeListener.tradeMoney.remove(this.getTrader().getName());
        }

        TradeListener.trades.remove(this.getTrader());
        TradeListener.trades.remove(this.player);

        this.getTrader().closeInventory();
        this.player.closeInventory();
        this.getTrader().updateInventory();
        this.player.updateInventory();
        this.player.sendMessage(trade_ended_successful);
        this.getTrader().sendMessage(trade_ended_successful);
    }

    /**
     * Gives the same refund as closeTrade, with each player getting back their own items and
     * money, but it leaves request lists untouched and sends no message.
     */
    public void closeTradeWhenShutdown() {
        List<ItemStack> items = TradeListener.getItemsInTradeBox(this.getTrader());
        List<ItemStack> items2 = TradeListener.getItemsInTradeBox(player);

        for (ItemStack is : items) {
            if (is != null) {
                if (this.getTrader().getInventory().firstEmpty() == -1) {
                    this.getTrader().getLocation().getWorld().dropItem(this.getTrader().getLocation(), is);
                } else {
                    this.getTrader().getInventory().addItem(is);
                }
            }
        }

        for (ItemStack is : items2) {
            if (is != null) {
                if (player.getInventory().firstEmpty() == -1) {
                    player.getLocation().getWorld().dropItem(player.getLocation(), is);
                } else {
                    player.getInventory().addItem(is);
                }
            }
        }

        if (TradeListener.tradeMoney.containsKey(this.player.getName())) {
            int money = TradeListener.tradeMoney.get(this.player.getName());
            if (money > 0) {
                economyPlugin.depositPlayer(this.player.getName(), money);
            }
            TradeListener.tradeMoney.remove(this.player.getName());
        }

        if (TradeListener.tradeMoney.containsKey(this.getTrader().getName())) {
            int money = TradeListener.tradeMoney.get(this.getTrader().getName());
            if (money > 0) {
                economyPlugin.depositPlayer(this.getTrader().getName(), money);
            }
            TradeListener.tradeMoney.remove(this.getTrader().getName());
        }

        TradeListener.trades.remove(this.getTrader());
        TradeListener.trades.remove(this.player);

        this.getTrader().closeInventory();
        this.player.closeInventory();
        this.getTrader().updateInventory();
        this.player.updateInventory();
    }

}
