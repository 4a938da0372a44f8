/*
 * Main plugin class: on enable it registers TradeListener and the trade command executor, loads
 * the YAML settings and language files into public static Config fields, fills every public static
 * message string, starts Metrics and fills TradeListener's left and right slot lists. setupConfigs
 * does the core work: it writes any missing defaults, saves, optionally links a Vault economy,
 * then reads each message back with & colour codes translated. The message fields are plain static
 * state and stay null until onEnable has run setupConfigs. On disable, closeTradeWhenShutdown is
 * called for online players found in TradeListener.trades.
 */
package me.dalmevan.SafeTrading;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.dalmevan.Config.Config;
import me.dalmevan.Metrics.Metrics;
import me.dalmevan.TradeStuff.Trade;
import me.dalmevan.TradeStuff.TradeListener;
import me.dalmevan.TradeStuff.tradeCmd;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class SafeTrading extends JavaPlugin{
    /**
     * Settings from plugins/SafeTrading/config.yml; setupConfigs adds any missing keys such as
     * CancelRange and RequestTimeout before saving.
     */
    public static Config c;
    /**
     * Read from lang.yml; its LanguagePath and LanguageFile keys decide which folder and file
     * language is loaded from.
     */
    public static Config langsetup;
    /**
     * The language file chosen through langsetup; every message string below is read from it.
     */
    public static Config language;
    /**
     * Loaded from plugins/SafeTrading/ignore.yml; this class only creates it.
     */
    public static Config ignorecfg;
    /**
     * Always plugins/SafeTrading/lang/default.yml, filled with the same defaults as language, so a
     * complete default file exists even when another language file is selected.
     */
    public static Config dlanguage;
    /**
     * Vault economy provider set by setupEconomy; this class only calls setupEconomy when
     * UseEconomy is true, so the field stays null otherwise or when no provider is registered.
     */
    public static Economy economyPlugin;
    /**
     * Ready-to-send chat texts. setupConfigs reads each one from language and converts & colour
     * codes, so they are null before onEnable, and a text edited in the language file is only
     * picked up the next time setupConfigs runs.
     */
    public static String no_perms;
    public static String already_sent_request;
    public static String trade_ended_successful;
    public static String trade_was_cancelled;
    public static String received_money_through_trading;
    public static String trading_not_allowed_in_world;
    public static String in_delay;
    public static String error_player_in_creative;
    public static String requestion_timed_out;
    public static String inventory_name;
    public static String inventory_barrierblock_name;
    public static String inventory_canceltradeblock_name;
    public static String inventory_holding_gold;
    public static String inventory_holding_gold_other_player;
    public static String inventory_add_1gold;
    public static String inventory_add_10gold;
    public static String inventory_add_100gold;
    public static String inventory_remove_1gold;
    public static String inventory_remove_10gold;
    public static String inventory_remove_100gold;
    public static String inventory_yourself;
    public static String inventory_other_player;
    public static String wool_ready;
    public static String wool_ready_other_player;
    public static String wool_unready_other_player;
    public static String wool_unready;
    public static String not_enough_money;
    public static String no_request_available;
    public static String player_not_online;
    public static String ignored_player_successfully;
    public static String ignored_player_already;
    public static String cannot_ignore_yourself;
    public static String player_is_ignored;
    public static String removed_player_from_ignorelist;
    public static String reload_config;
    public static String player_currently_trading;
    /**
     * Separate from player_currently_trading: this one comes from the top-level
     * player_currently_trading key, the other from the accept command key, so the two can hold
     * different wording.
     */
    public static String player_currently_trading_general;
    public static String more_nearby_to_player;
    public static String cannot_trade_with_yourself;
    public static String sent_request;
    public static String request_received;
    public static String successful_removed_player;
    public static String player_ignores_nobody;
    public static String player_ignores_everyone;
    public static String player_ignores_everyone_msg_otherplayer;

    /**
     * Runs setup in a fixed order: listener and /trade executor, then configs and messages, then
     * Metrics, then the slot lists. If setupConfigs disables the plugin because no economy is
     * found, control still returns here and the rest of this method runs.
     */
    public void onEnable(){
        //Registriere Listener
        getServer().getPluginManager().registerEvents(new TradeListener(), this);
        // The executor receives this plugin instance; "trade" must be a command this plugin
        // declares, since getCommand gives null for an unknown name.
        getCommand("trade").setExecutor(new tradeCmd(this));

        //Konfiguriere die Configs
        setupConfigs();
        // Metrics is optional: an IOException from creating or starting it is only printed, and
        // enabling carries on.
        try {
            Metrics metrics = new Metrics(this);
            metrics.start();
            System.out.println("Metrics started: http://mcstats.fc.fc.org/plugin/SafeTrading");
        } catch (IOException e) {
            System.out.println("Error Submitting stats.fc.fc!");
        }

        //Einstellen die Slots für den Handel

        TradeListener.rightslots.add(15);
        // Together with slot 15 added on the line before, the right set is 15–17, 24–26 and 33–35.
        // Read as row * 9 + column in a nine-wide grid, that is columns 6 to 8 of rows 1 to 3; for
        // example 24 = 2 * 9 + 6.
        TradeListener.rightslots.add(16);
        TradeListener.rightslots.add(17);
        TradeListener.rightslots.add(24);
        TradeListener.rightslots.add(25);
        TradeListener.rightslots.add(26);
        TradeListener.rightslots.add(33);
        TradeListener.rightslots.add(34);
        TradeListener.rightslots.add(35);
        // The left set 9–11, 18–20 and 27–29 is the mirror block, columns 0 to 2 of the same rows;
        // for example 27 = 3 * 9 + 0. The two sets share no slot.
        TradeListener.leftslots.add(9);
        TradeListener.leftslots.add(10);
        TradeListener.leftslots.add(11);
        TradeListener.leftslots.add(18);
        TradeListener.leftslots.add(19);
        TradeListener.leftslots.add(20);
        TradeListener.leftslots.add(27);
        TradeListener.leftslots.add(28);
        TradeListener.leftslots.add(29);


        // The version text comes from the plugin's description file.
        System.out.println("Plugin enabled: v." + this.getDescription().getVersion());
    }
    /**
     * Steps run in this order: build the Config objects, add missing settings to config.yml and
     * save, check the economy, settle the language file choice, add missing message defaults to
     * both language files and save, then read every message into the static fields. Reading has to
     * come last so each key looked up already exists.
     */
    private void setupConfigs() {
        // Each Config is built from a folder and a file name; language is built later because its
        // folder and name come from lang.yml.
        c = new Config("plugins/SafeTrading", "config.yml");
        dlanguage = new Config("plugins/SafeTrading/lang", "default.yml");
        ignorecfg = new Config("plugins/SafeTrading", "ignore.yml");
        langsetup = new Config("plugins/SafeTrading", "lang.yml");
        // Each setting is written only when absent, so values an admin has changed survive
        // restarts; for example CancelRange stays 35 if the file already says 35 and becomes 20
        // only when the key is missing.
        if (!c.fc.isSet("RangeCancelerEnabled")) {
            c.fc.set("RangeCancelerEnabled", true);
        }
        if (!c.fc.isSet("CancelRange")) {
            c.fc.set("CancelRange", 20);
        }
        if (!c.fc.isSet("RightClickForTrade")) {
            c.fc.set("RightClickForTrade", false);
        }
        if (!c.fc.isSet("CanTpWhileTrade")) {
            c.fc.set("CanTpWhileTrade", false);
        }
        if (!c.fc.isSet("EnableTradingWhileInGameMode")) {
            c.fc.set("EnableTradingWhileInGameMode", false);
        }
        if (!c.fc.isSet("EnableBlacklistingWorlds")) {
            c.fc.set("EnableBlacklistingWorlds", false);
        }
        if (!c.fc.isSet("EnableRequestTimeout")) {
            c.fc.set("EnableRequestTimeout", true);
        }
        if (!c.fc.isSet("RequestTimeout")) {
            c.fc.set("RequestTimeout", 20);
        }
        if (!c.fc.isSet("BarrierBlock")) {
            c.fc.set("BarrierBlock", "160:7");
        }
        if (!c.fc.isSet("EnableRequestTimer")) {
            c.fc.set("EnableRequestTimer", false);

        }
        if (!c.fc.isSet("DelayToNextRequest")) {
            c.fc.set("DelayToNextRequest", 10);
        }
        if (!c.fc.isSet("UseEconomy")) {
            c.fc.set("UseEconomy", false);
        }
        // getStringList gives an empty list when the key is missing, so both a missing key and an
        // explicit empty list end up saved as a one-entry list holding world2.
        List<String> list = c.fc.getStringList("BlacklistedWorlds");
        if (list.isEmpty()) {
            list.add("world2");
            c.fc.set("BlacklistedWorlds", list);
        }
        // Saved before the economy check, so the defaults reach disk even if the plugin is
        // disabled just below.
        c.saveConfig();
        // Vault is only looked up when UseEconomy is true; otherwise economyPlugin is left as it
        // is.
        if (c.fc.getBoolean("UseEconomy")) {
            if (setupEconomy()) {
                System.out.println("Successfully linked plugin with Vault.");
            }else {
                System.out.println("You need to install Vault and a economy plugin!");
                // disablePlugin does not end this method; the language setup below still runs.
                Bukkit.getServer().getPluginManager().disablePlugin(this);
            }
        }
        // LanguageFile and LanguagePath are written together, but only when LanguageFile is
        // missing; a lang.yml that has LanguageFile without LanguagePath is left that way.
        if(!langsetup.fc.isSet("LanguageFile")){
            langsetup.fc.set("LanguageFile", "default.yml");
            langsetup.fc.set("LanguagePath", "plugins/SafeTrading/lang");
        }
        langsetup.saveConfig();
        // With the defaults this resolves to plugins/SafeTrading/lang/default.yml, the same folder
        // and file dlanguage uses, so both Config objects then name one file.
        language = new Config(langsetup.fc.getString("LanguagePath"), langsetup.fc.getString("LanguageFile"));
        // Each array is a {key, default text} pair. Several locals share their names with static
        // fields, which is why the later assignments to those fields are written as
        // SafeTrading.name; unqualified, the name would refer to the local array.
        String[] no_permissions = new String[]{ "no_permissions", "&cYou dont have the permissions to do that." };
        String[] trade_ended_successful = new String[]{ "trade_ended_successful", "&aThe trade ended successful." };
        String[] in_delay = new String[]{ "in_delay", "&cWait a few seconds. You sent already recently a trade request." };
        String[] player_currently_trading = new String[]{ "player_currently_trading", "&cYou cannot trade with this player. Hes currently trading." };
        String[] trading_not_allowed_in_world = new String[]{ "trading_not_allowed_in_world", "&cTrading is not allowed in this world." };
        String[] trade_canceled = new String[]{ "trade_canceled", "&cThe trade was canceled." };
        String[] received_money_through_trading = new String[]{ "received_money_through_trading", "&aYou received money money through trading" };
        String[] already_sent_request = new String[]{ "already_sent_request", "&cYou already sent a request to this player." };
        String[] no_request_available = new String[]{ "no_request_available", "&cTheres no request available." };
        String[] requestion_timed_out = new String[]{ "requestion_timed_out", "&cRequestion for player timed out." };
        String[] player_not_online = new String[]{ "player_not_online", "&cThis player is not more online." };
        // This pair reuses the key received_money_through_trading. It is added to the list after
        // the earlier pair with that key, so the loop finds the key already set and skips it; a
        // fresh file gets the first pair's text, not this one.
        String[] received_money_gold_through_trading = new String[]{ "received_money_through_trading", "&aYou received money gold through trading." };
        String[] not_enough_money = new String[]{ "not_enough_money", "&cYou dont have enough money." };
        String[] wool_ready = new String[]{ "wool_ready", "&aYou are Ready" };
        String[] wool_unready = new String[]{ "wool_unready", "&cYou are not Ready" };
        String[] wool_ready_other_player = new String[]{ "wool_ready_other_player", "&aplayer is Ready" };
        String[] wool_unready_other_player = new String[]{ "wool_unready_other_player", "&cplayer is Unready" };
        String[] inventory_name = new String[]{ "inventory_name", "&6TradeInventory" };
        String[] inventory_barrierblock_name = new String[]{ "inventory_barrierblock_name", "&aBarrier" };
        String[] inventory_canceltradeblock_name = new String[]{ "inventory_canceltradeblock_name", "&cCancel Trade" };
        String[] inventory_holding_gold = new String[]{ "inventory_holding_gold", "&6You are gold money holding" };
        String[] inventory_holding_gold_other_player = new String[]{ "inventory_holding_gold_other_player", "&6player is holding gold money" };
        String[] inventory_add_1gold = new String[]{ "inventory_add_1gold", "&6Add 1 gold" };
        String[] inventory_add_10gold = new String[]{ "inventory_add_10gold", "&6Add 10 gold" };
        String[] inventory_add_100gold = new String[]{ "inventory_add_100gold", "&6Add 100 gold" };
        String[] inventory_remove_1gold = new String[]{ "inventory_remove_1gold", "&cShift+click remove 1 gold" };
        String[] inventory_remove_10gold = new String[]{ "inventory_remove_10gold", "&cShift+click remove 10 gold" };
        String[] inventory_remove_100gold = new String[]{ "inventory_remove_100gold", "&cShift+click remove 100 gold" };
        String[] inventory_yourself = new String[]{ "inventory_yourself", "&aYou" };
        String[] inventory_other_player = new String[]{ "inventory_other_player", "&aplayer" };
        String[] error_player_in_creative = new String[]{ "error_player_in_creative", "&cGo out of creative and you can trade." };
        // Keys under Commands.. must match the strings used in the getString calls further down
        // exactly; changing one side only makes the read look at a different key.
        String[] commands_reload_config = new String[]{ "Commands..reload.reload_config", "&cYouve reloaded the config successful." };
        String[] commands_accept_player_currently_trading = new String[]{ "Commands..accept.player_currently_trading", "&cThis player is currently trading." };
        String[] commands_accept_more_nearby_to_player = new String[]{ "Commands..accept.more_nearby_to_player", "&cYou are too far away from this player. Get nearbier." };
        String[] commands_request_cannot_trade_with_yourself = new String[]{ "Commands..request.cannot_trade_with_yourself", "&cYou can not trade with yourself." };
        String[] commands_request_sent_request = new String[]{ "Commands..request.sent_request", "&aYouve sent player a trade request." };
        String[] commands_request_request_received = new String[]{ "Commands..request.request_received", "&aplayer asks you to trade. Type /trade accept player to trade with him." };
        String[] commands_deny_successful_removed_player = new String[]{ "Commands..deny.successful_removed_player", "&aYouve successfully removed player from your requestion list." };
        String[] commands_ignore_ignored_player_successfully = new String[]{ "Commands..ignore.ignored_player_successfully", "&aYou added this player to your ignore list." };
        String[] commands_ignore_ignored_player_already = new String[]{ "Commands..ignore.ignored_player_already", "&cYou are already ignoring this player." };
        String[] commands_ignore_player_is_ignored = new String[]{ "Commands..ignore.player_is_ignored", "&cThis player ignored you. You cannot send him requests, until he unblocks you." };
        String[] commands_ignore_removed_player_from_ignorelist = new String[]{ "Commands..ignore.removed_player_from_ignorelist", "&aYou removed this player from your ignore list. He can now send you requests." };
        String[] commands_ignore_cannot_ignore_yourself = new String[]{ "Commands..ignore.cannot_ignore_yourself", "&cYou cannot ignore yourself." };
        String[] commands_ignoring_player_ignores_everyone = new String[]{ "Commands..ignoring.player_ignores_everyone", "&cYou can now trade with nobody. /trade ignoring to enable." };
        String[] commands_ignoring_player_ignores_nobody = new String[]{ "Commands..ignoring.player_ignores_nobody", "&aYou can now trade with everybody. /trade ignoring to disable" };
        String[] commands_ignoring_player_ignores_everyone_msg_otherplayer = new String[]{ "Commands..ignoring.player_ignores_everyone_msg_otherplayer", "&aThis player ignores everybody actually. Nobody can trade with him." };
        // The order of this list only matters for a key that appears twice; for such a key the
        // first entry to be written wins.
        List<String[]> defaultMessages = new ArrayList<>();
        defaultMessages.add(no_permissions);
        defaultMessages.add(error_player_in_creative);
        defaultMessages.add(trade_ended_successful);
        defaultMessages.add(in_delay);
        defaultMessages.add(player_currently_trading);
        defaultMessages.add(trading_not_allowed_in_world);
        defaultMessages.add(trade_canceled);
        defaultMessages.add(received_money_through_trading);
        defaultMessages.add(requestion_timed_out);
        defaultMessages.add(already_sent_request);
        defaultMessages.add(no_request_available);
        defaultMessages.add(player_not_online);
        defaultMessages.add(received_money_gold_through_trading);
        defaultMessages.add(not_enough_money);
        defaultMessages.add(wool_ready);
        defaultMessages.add(wool_unready);
        defaultMessages.add(wool_ready_other_player);
        defaultMessages.add(wool_unready_other_player);
        defaultMessages.add(inventory_name);
        defaultMessages.add(inventory_barrierblock_name);
        defaultMessages.add(inventory_canceltradeblock_name);
        defaultMessages.add(inventory_holding_gold);
        defaultMessages.add(inventory_holding_gold_other_player);
        defaultMessages.add(inventory_add_1gold);
        defaultMessages.add(inventory_add_10gold);
        defaultMessages.add(inventory_add_100gold);
        defaultMessages.add(inventory_remove_1gold);
        defaultMessages.add(inventory_remove_10gold);
        defaultMessages.add(inventory_remove_100gold);
        defaultMessages.add(inventory_yourself);
        defaultMessages.add(inventory_other_player);
        defaultMessages.add(commands_reload_config);
        defaultMessages.add(commands_accept_player_currently_trading);
        defaultMessages.add(commands_accept_more_nearby_to_player);
        defaultMessages.add(commands_request_cannot_trade_with_yourself);
        defaultMessages.add(commands_request_sent_request);
        defaultMessages.add(commands_request_request_received);
        defaultMessages.add(commands_deny_successful_removed_player);
        defaultMessages.add(commands_ignore_ignored_player_successfully);
        defaultMessages.add(commands_ignore_ignored_player_already);
        defaultMessages.add(commands_ignore_player_is_ignored);
        defaultMessages.add(commands_ignore_removed_player_from_ignorelist);
        defaultMessages.add(commands_ignore_cannot_ignore_yourself);
        defaultMessages.add(commands_ignoring_player_ignores_everyone);
        defaultMessages.add(commands_ignoring_player_ignores_nobody);
        defaultMessages.add(commands_ignoring_player_ignores_everyone_msg_otherplayer);
        // For each pair, the default is set only where the key is missing, in both the selected
        // language file and the default file, so translated or edited texts are never overwritten.
        // Example: if language already has wool_ready as "&2Ready!", it stays; a missing in_delay
        // gets the English default.
        for (String[] u : defaultMessages) {
            if (!language.fc.isSet(u[0])) {
                language.fc.set(u[0], u[1]);
            }
            if (!dlanguage.fc.isSet(u[0])) {
                dlanguage.fc.set(u[0], u[1]);
            }
        }
        // Both files are saved, language first; when language and dlanguage name the same file,
        // dlanguage is the one saved second.
        language.saveConfig();
        dlanguage.saveConfig();
        // Every message follows the same three steps: read the key from language, turn & colour
        // codes into section-sign codes with ChatColor.translateAlternateColorCodes, and store the
        // result in the static field. For example "&aYou are Ready" becomes the same text with &a
        // replaced by the green colour code. Each key read here is one of the defaultMessages
        // keys, so the loop above has set it if it was missing.
        String already_sent_request_variabale = language.fc.getString("already_sent_request");
        already_sent_request_variabale = ChatColor.translateAlternateColorCodes('&', already_sent_request_variabale);
        SafeTrading.already_sent_request = already_sent_request_variabale;
        String inventory_name_variabale = language.fc.getString("inventory_name");
        inventory_name_variabale = ChatColor.translateAlternateColorCodes('&', inventory_name_variabale);
        SafeTrading.inventory_name = inventory_name_variabale;
        String inventory_barrierblock_name_variabale = language.fc.getString("inventory_barrierblock_name");
        inventory_barrierblock_name_variabale = ChatColor.translateAlternateColorCodes('&', inventory_barrierblock_name_variabale);
        SafeTrading.inventory_barrierblock_name = inventory_barrierblock_name_variabale;
        String inventory_canceltradeblock_name_variabale = language.fc.getString("inventory_canceltradeblock_name");
        inventory_canceltradeblock_name_variabale = ChatColor.translateAlternateColorCodes('&', inventory_canceltradeblock_name_variabale);
        SafeTrading.inventory_canceltradeblock_name = inventory_canceltradeblock_name_variabale;
        String inventory_holding_gold_variabale = language.fc.getString("inventory_holding_gold");
        inventory_holding_gold_variabale = ChatColor.translateAlternateColorCodes('&', inventory_holding_gold_variabale);
        SafeTrading.inventory_holding_gold = inventory_holding_gold_variabale;
        String inventory_holding_gold_other_player_variabale = language.fc.getString("inventory_holding_gold_other_player");
        inventory_holding_gold_other_player_variabale = ChatColor.translateAlternateColorCodes('&', inventory_holding_gold_other_player_variabale);
        SafeTrading.inventory_holding_gold_other_player = inventory_holding_gold_other_player_variabale;
        String inventory_add_1gold_variabale = language.fc.getString("inventory_add_1gold");
        inventory_add_1gold_variabale = ChatColor.translateAlternateColorCodes('&', inventory_add_1gold_variabale);
        SafeTrading.inventory_add_1gold = inventory_add_1gold_variabale;
        String inventory_add_10gold_variabale = language.fc.getString("inventory_add_10gold");
        inventory_add_10gold_variabale = ChatColor.translateAlternateColorCodes('&', inventory_add_10gold_variabale);
        SafeTrading.inventory_add_10gold = inventory_add_10gold_variabale;
        String inventory_add_100gold_variabale = language.fc.getString("inventory_add_100gold");
        inventory_add_100gold_variabale = ChatColor.translateAlternateColorCodes('&', inventory_add_100gold_variabale);
        SafeTrading.inventory_add_100gold = inventory_add_100gold_variabale;
        String inventory_remove_1gold_variabale = language.fc.getString("inventory_remove_1gold");
        inventory_remove_1gold_variabale = ChatColor.translateAlternateColorCodes('&', inventory_remove_1gold_variabale);
        SafeTrading.inventory_remove_1gold = inventory_remove_1gold_variabale;
        String inventory_remove_10gold_variabale = language.fc.getString("inventory_remove_10gold");
        inventory_remove_10gold_variabale = ChatColor.translateAlternateColorCodes('&', inventory_remove_10gold_variabale);
        SafeTrading.inventory_remove_10gold = inventory_remove_10gold_variabale;
        String inventory_remove_100gold_variabale = language.fc.getString("inventory_remove_100gold");
        inventory_remove_100gold_variabale = ChatColor.translateAlternateColorCodes('&', inventory_remove_100gold_variabale);
        SafeTrading.inventory_remove_100gold = inventory_remove_100gold_variabale;
        String inventory_yourself_variabale = language.fc.getString("inventory_yourself");
        inventory_yourself_variabale = ChatColor.translateAlternateColorCodes('&', inventory_yourself_variabale);
        SafeTrading.inventory_yourself = inventory_yourself_variabale;
        String inventory_other_player_variabale = language.fc.getString("inventory_other_player");
        inventory_other_player_variabale = ChatColor.translateAlternateColorCodes('&', inventory_other_player_variabale);
        SafeTrading.inventory_other_player = inventory_other_player_variabale;
        String wool_ready_variable = language.fc.getString("wool_ready");
        wool_ready_variable = ChatColor.translateAlternateColorCodes('&', wool_ready_variable);
        SafeTrading.wool_ready = wool_ready_variable;
        String wool_ready_other_player_variable = language.fc.getString("wool_ready_other_player");
        wool_ready_other_player_variable = ChatColor.translateAlternateColorCodes('&', wool_ready_other_player_variable);
        SafeTrading.wool_ready_other_player = wool_ready_other_player_variable;
        String wool_unready_other_player_variable = language.fc.getString("wool_unready_other_player");
        wool_unready_other_player_variable = ChatColor.translateAlternateColorCodes('&', wool_unready_other_player_variable);
        SafeTrading.wool_unready_other_player = wool_unready_other_player_variable;
        String wool_unready_variable = language.fc.getString("wool_unready");
        wool_unready_variable = ChatColor.translateAlternateColorCodes('&', wool_unready_variable);
        SafeTrading.wool_unready = wool_unready_variable;
        String not_enough_money_variable = language.fc.getString("not_enough_money");
        not_enough_money_variable = ChatColor.translateAlternateColorCodes('&', not_enough_money_variable);
        SafeTrading.not_enough_money = not_enough_money_variable;
        String error_player_in_creative_variable = language.fc.getString("error_player_in_creative");
        error_player_in_creative_variable = ChatColor.translateAlternateColorCodes('&', error_player_in_creative_variable);
        SafeTrading.error_player_in_creative = error_player_in_creative_variable;
        String no_request_available_variable = language.fc.getString("no_request_available");
        no_request_available_variable = ChatColor.translateAlternateColorCodes('&', no_request_available_variable);
        SafeTrading.no_request_available = no_request_available_variable;
        String player_not_online_variable = language.fc.getString("player_not_online");
        player_not_online_variable = ChatColor.translateAlternateColorCodes('&', player_not_online_variable);
        SafeTrading.player_not_online = player_not_online_variable;
        // Command messages are read from the same Commands.. keys written above; the field names
        // drop the prefix, for example Commands..reload.reload_config fills reload_config. No
        // SafeTrading. qualifier is needed here because no local has that name.
        String reload_config_variable = language.fc.getString("Commands..reload.reload_config");
        reload_config_variable = ChatColor.translateAlternateColorCodes('&', reload_config_variable);
        reload_config = reload_config_variable;
        // This field takes the accept command text, while player_currently_trading_general further
        // down takes the top-level player_currently_trading key.
        String player_currently_trading_variable = language.fc.getString("Commands..accept.player_currently_trading");
        player_currently_trading_variable = ChatColor.translateAlternateColorCodes('&', player_currently_trading_variable);
        SafeTrading.player_currently_trading = player_currently_trading_variable;
        String more_nearby_to_player_variable = language.fc.getString("Commands..accept.more_nearby_to_player");
        more_nearby_to_player_variable = ChatColor.translateAlternateColorCodes('&', more_nearby_to_player_variable);
        more_nearby_to_player = more_nearby_to_player_variable;
        String cannot_trade_with_yourself_variable = language.fc.getString("Commands..request.cannot_trade_with_yourself");
        cannot_trade_with_yourself_variable = ChatColor.translateAlternateColorCodes('&', cannot_trade_with_yourself_variable);
        cannot_trade_with_yourself = cannot_trade_with_yourself_variable;
        String sent_request_variable = language.fc.getString("Commands..request.sent_request");
        sent_request_variable = ChatColor.translateAlternateColorCodes('&', sent_request_variable);
        sent_request = sent_request_variable;
        String request_received_variable = language.fc.getString("Commands..request.request_received");
        request_received_variable = ChatColor.translateAlternateColorCodes('&', request_received_variable);
        request_received = request_received_variable;
        String successful_removed_player_variable = language.fc.getString("Commands..deny.successful_removed_player");
        successful_removed_player_variable = ChatColor.translateAlternateColorCodes('&', successful_removed_player_variable);
        successful_removed_player = successful_removed_player_variable;
        // The key no_permissions fills the field no_perms.
        String no_permissions_variable = language.fc.getString("no_permissions");
        no_permissions_variable = ChatColor.translateAlternateColorCodes('&', no_permissions_variable);
        no_perms = no_permissions_variable;
        String ignored_player_successfully_variable = language.fc.getString("Commands..ignore.ignored_player_successfully");
        ignored_player_successfully_variable = ChatColor.translateAlternateColorCodes('&', ignored_player_successfully_variable);
        ignored_player_successfully = ignored_player_successfully_variable;
        String ignored_player_already_variable = language.fc.getString("Commands..ignore.ignored_player_already");
        ignored_player_already_variable = ChatColor.translateAlternateColorCodes('&', ignored_player_already_variable);
        ignored_player_already = ignored_player_already_variable;
        String player_is_ignored_variable = language.fc.getString("Commands..ignore.player_is_ignored");
        player_is_ignored_variable = ChatColor.translateAlternateColorCodes('&', player_is_ignored_variable);
        player_is_ignored = player_is_ignored_variable;
        String removed_player_from_ignorelist_variable = language.fc.getString("Commands..ignore.removed_player_from_ignorelist");
        removed_player_from_ignorelist_variable = ChatColor.translateAlternateColorCodes('&', removed_player_from_ignorelist_variable);
        removed_player_from_ignorelist = removed_player_from_ignorelist_variable;
        // trade_was_cancelled is read from the key trade_canceled; the names differ, so search by
        // key when tracing this text.
        String trade_was_cancelled_variable = language.fc.getString("trade_canceled");
        trade_was_cancelled_variable = ChatColor.translateAlternateColorCodes('&', trade_was_cancelled_variable);
        trade_was_cancelled = trade_was_cancelled_variable;
        String trade_ended_successful_variable = language.fc.getString("trade_ended_successful");
        trade_ended_successful_variable = ChatColor.translateAlternateColorCodes('&', trade_ended_successful_variable);
        SafeTrading.trade_ended_successful = trade_ended_successful_variable;
        String cannot_ignore_yourself_variable = language.fc.getString("Commands..ignore.cannot_ignore_yourself");
        cannot_ignore_yourself_variable = ChatColor.translateAlternateColorCodes('&', cannot_ignore_yourself_variable);
        cannot_ignore_yourself = cannot_ignore_yourself_variable;
        // Because of the shared key above, this field gets whatever text is stored under
        // received_money_through_trading, which in a fresh file is the first pair's default.
        String received_money_through_trading_variable = language.fc.getString("received_money_through_trading");
        received_money_through_trading_variable = ChatColor.translateAlternateColorCodes('&', received_money_through_trading_variable);
        SafeTrading.received_money_through_trading = received_money_through_trading_variable;
        String player_currently_trading_variable2 = language.fc.getString("player_currently_trading");
        player_currently_trading_variable2 = ChatColor.translateAlternateColorCodes('&', player_currently_trading_variable2);
        SafeTrading.player_currently_trading_general = player_currently_trading_variable2;
        String trading_not_allowed_in_world_variable = language.fc.getString("trading_not_allowed_in_world");
        trading_not_allowed_in_world_variable = ChatColor.translateAlternateColorCodes('&', trading_not_allowed_in_world_variable);
        SafeTrading.trading_not_allowed_in_world = trading_not_allowed_in_world_variable;
        String player_ignores_nobody_variable = language.fc.getString("Commands..ignoring.player_ignores_nobody");
        player_ignores_nobody_variable = ChatColor.translateAlternateColorCodes('&', player_ignores_nobody_variable);
        player_ignores_nobody = player_ignores_nobody_variable;
        String player_ignores_everyone_variable = language.fc.getString("Commands..ignoring.player_ignores_everyone");
        player_ignores_everyone_variable = ChatColor.translateAlternateColorCodes('&', player_ignores_everyone_variable);
        player_ignores_everyone = player_ignores_everyone_variable;
        String player_ignores_everyone_msg_otherplayer_variable = language.fc.getString("Commands..ignoring.player_ignores_everyone_msg_otherplayer");
        player_ignores_everyone_msg_otherplayer_variable = ChatColor.translateAlternateColorCodes('&', player_ignores_everyone_msg_otherplayer_variable);
        player_ignores_everyone_msg_otherplayer = player_ignores_everyone_msg_otherplayer_variable;
        String in_delay_variable = language.fc.getString("in_delay");
        in_delay_variable = ChatColor.translateAlternateColorCodes('&', in_delay_variable);
        SafeTrading.in_delay = in_delay_variable;
        // After this last assignment, every public static message field holds a translated string.
        String requestion_timed_out_variable = language.fc.getString("requestion_timed_out");
        requestion_timed_out_variable = ChatColor.translateAlternateColorCodes('&', requestion_timed_out_variable);
        SafeTrading.requestion_timed_out = requestion_timed_out_variable;

    }
    /**
     * Looks up Vault's registered Economy service and returns true when economyPlugin is non-null
     * afterwards. The field is not cleared when no provider is found, so a provider set by an
     * earlier call still makes this return true.
     */
    public static boolean setupEconomy() {
        RegisteredServiceProvider<Economy> economyProvider = Bukkit.getServer().getServicesManager().getRegistration(Economy.class);
        if (economyProvider != null) {
            economyPlugin = economyProvider.getProvider();
        }
        if (economyPlugin != null){
            return true;
        }else{
            return false;
        }

    }
    /**
     * For each online player that TradeListener.trades holds an entry for, that trade is closed
     * with closeTradeWhenShutdown before the plugin stops; players without an entry are skipped.
     */
    public void onDisable(){
        for (Player on : Bukkit.getServer().getOnlinePlayers()) {
            // The lookup uses the Player object itself as the key.
            if (TradeListener.trades.containsKey(on)) {
                Trade trade = TradeListener.trades.get(on);
                trade.closeTradeWhenShutdown();
            }
        }
    }

}
