/*
 * Handles player-to-player trading. A right-click with an empty hand on another player either
 * sends a trade request or accepts one, and accepting builds a 45-slot trade window for each side
 * through openTradeInventory. Shared static maps hold the pending requests, each player's Trade,
 * the window open for each name and, in economy mode, the money staked. Clicks move items between
 * a player's inventory and their own box, copy each change into the partner's window and reset
 * both ready toggles. Once both toggles read ready, closeTradeWhenFinished runs. Closing the
 * window, death, damage or quitting closes the trade, and drops and teleports are cancelled.
 */
package me.dalmevan.TradeStuff;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.dalmevan.RequestTimeoutTimer.RequestTimeoutTimer;
import me.dalmevan.RequestTimer.RequestTimer;
import me.dalmevan.SafeTrading.SafeTrading;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Every field is static, so all listener instances and the static helpers read and write the same
 * trade state. A player counts as trading exactly when they are a key of trades.
 */
public class TradeListener implements Listener
{
  /**
   * Request cooldown per player UUID. addTimer adds a key and removeTimer takes it out, and
   * hasDelay only checks whether the key is present.
   */
  public static HashMap<UUID, RequestTimer> requesttimer = new HashMap<>();
  /**
   * Keyed by the requester's exact name, each holds a list of timeout timers, oldest first.
   * removeTimeoutTimer always handles index 0.
   */
  public static HashMap<String, List<RequestTimeoutTimer>> requesttimeouttimer = new HashMap<>();
  /**
   * Holds one entry per trading player, keyed by the Player object. Each of the two partners has
   * its own Trade, and that Trade's getTrader is the other player.
   */
  public static HashMap<Player, Trade> trades = new HashMap<>();
  /**
   * Pending requests: the lowercased name of the asked player maps to the lowercased names of the
   * players who asked them.
   */
  public static HashMap<String, List<String>> requests = new HashMap<>();
  /**
   * Money each player has put into the current trade, by exact name. It is already withdrawn from
   * their balance and is set to 0 when an economy window opens. The gold buttons unbox this value,
   * so the entry must exist before they read it.
   */
  public static HashMap<String, Integer> tradeMoney = new HashMap<>();

  /**
   * The trade window open for each exact player name. The click code edits the partner's entry
   * here to mirror changes into their view.
   */
  public static HashMap<String, Inventory> openedInventory = new HashMap<>();

  /**
   * Slot numbers of the box where a player places their own offer. The fill loops in
   * openTradeInventory leave these cells empty.
   */
  public static List<Integer> leftslots = new ArrayList<>();
  /**
   * Slots that show the partner's offer. The click handler never treats these as buttons, and
   * getItemsInTradeBoxFromOtherPlayer reads them.
   */
  public static List<Integer> rightslots = new ArrayList<>();

  @EventHandler
  public void onInventoryCloseEvent(InventoryCloseEvent e){
    final Player p = (Player)e.getPlayer();
    // Closing any inventory while listed in trades hands the trade to closeTrade, so leaving the
    // window ends the trade.
    if (trades.containsKey(p))
    {
      Trade trade = trades.get(p);
      trade.closeTrade();
    }
  }

  @EventHandler
  public void onPlayerDeath(PlayerDeathEvent e)
  {
    final Player p = e.getEntity();
    // Death ends the trade the same way closing the window does.
    if (trades.containsKey(p))
    {
      Trade trade = trades.get(p);
      trade.closeTrade();
    }
  }

  @EventHandler
  public void onPlayerDamage(EntityDamageEvent e)
  {
    if ((e.getEntity() instanceof Player)) {
      Player p = (Player)e.getEntity();
      if (trades.containsKey(p))
      {
        // The hit is cancelled and then the trade is closed, so a trading player takes no damage,
        // but any damage still ends the trade.
        e.setCancelled(true);
        Trade trade = trades.get(p);
        trade.closeTrade();
      }
    }
  }

  @EventHandler
  public void onTeleport(PlayerTeleportEvent e)
  {
    Player p = e.getPlayer();
    // Only players with a Trade entry are checked, whether or not their window is still open.
    if (isInInventory(p))
    {
      // When CanTpWhileTrade is true, the event is left alone and the teleport goes ahead during
      // the trade.
      if (SafeTrading.c.fc.getBoolean("CanTpWhileTrade")) {
        return;
      }
      e.setCancelled(true);
    }
  }

  @EventHandler
  public void onDrop(PlayerDropItemEvent e)
  {
    Player p = e.getPlayer();
    if (isInInventory(p))
    {
      // The drop is cancelled and the inventory is resent, so the client shows the item back in
      // its slot.
      e.setCancelled(true);
      p.updateInventory();
    }
  }

  @EventHandler
  public void onInteract(PlayerInteractEntityEvent e)
  {
    // Only right-clicks on players can start or accept a trade.
    if (!(e.getRightClicked() instanceof Player))
    {
      return;
    }
    Player player = e.getPlayer();
    Player clicked = (Player)e.getRightClicked();
    // The feature needs RightClickForTrade in config and an empty hand, so right-clicks while
    // holding an item work as usual.
    if ((SafeTrading.c.fc.getBoolean("RightClickForTrade")) && (player.getItemInHand().getType() == Material.AIR)) {
      // The target's ignore-everyone flag is checked before the clicker's own flag, and each case
      // sends its own message.
      if (playerIgnoresEverybody(clicked)) {
        player.sendMessage(SafeTrading.player_ignores_everyone_msg_otherplayer);
        return;
      }
      if (playerIgnoresEverybody(player)) {
        player.sendMessage(SafeTrading.player_ignores_everyone);
        return;
      }
      if ((SafeTrading.c.fc.getBoolean("EnableBlacklistingWorlds")) && (isNotTradingWorld(player.getWorld().getName()))) {
        player.sendMessage(SafeTrading.trading_not_allowed_in_world);
        return;
      }
      // Accept branch: the clicked player is in the clicker's request list, meaning they asked the
      // clicker earlier. Both names are compared in lowercase.
      if ((requests.containsKey(player.getName().toLowerCase())) && 
        (requests.get(player.getName().toLowerCase()).contains(clicked.getName().toLowerCase()))) {
        if (player.hasPermission("SafeTrading.accept"))
        {
          GameMode gm = player.getGameMode();
          // A player in creative mode cannot accept unless EnableTradingWhileInGameMode is true.
          // Every other game mode passes this check.
          if ((!SafeTrading.c.fc.getBoolean("EnableTradingWhileInGameMode")) && 
            (gm == GameMode.CREATIVE))
          {
            // If the loaded message is null, the text is read from dlanguage instead, with its &
            // colour codes translated.
            if (SafeTrading.error_player_in_creative != null) {
              player.sendMessage(SafeTrading.error_player_in_creative);
            } else {
              player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                SafeTrading.dlanguage.fc.getString("error_player_in_creative")));
            }
            return;
          }

          // The clicker's whole request list is dropped, so all other pending requests to them are
          // discarded along with the accepted one.
          requests.remove(player.getName().toLowerCase());

          // Each side gets its own Trade and window, the requester's first. Both are created with
          // side left, so each player sees their own offer in the left box of their view.
          // openTradeInventory also records each window in openedInventory, which the click
          // handlers rely on.
          trades.put(clicked, new Trade(clicked, player, openTradeInventory(clicked, player), "left"));
          trades.put(player, new Trade(player, clicked, openTradeInventory(player, clicked), "left"));
        }
        else {
          player.sendMessage(SafeTrading.no_perms);
        }
        return;
      }

      // Sending branch: the requests already made to the clicked player are checked, so the same
      // request is not sent twice.
      List<String> requester = new ArrayList<>();
      if (requests.containsKey(clicked.getName().toLowerCase())) {
        requester = requests.get(clicked.getName().toLowerCase());
      }

      if (!requester.contains(player.getName().toLowerCase())) {
        // The clicked player's ignore list is searched for the clicker's name.
        if (playerIsBlockedByPlayer(clicked.getName(), player.getName()))
        {
          player.sendMessage(SafeTrading.player_is_ignored);
        } else {
          // The request is made by running the trade command as the clicker, and the interaction
          // event is then cancelled.
          player.performCommand("trade " + clicked.getName());
          e.setCancelled(true);
        }
      } else {
        player.sendMessage(SafeTrading.already_sent_request);
      }
    }
  }

  public static boolean isNotTradingWorld(String world)
  {
    // Only the world name is lowercased, so BlacklistedWorlds entries must be written in lowercase
    // to match. For example, a world named Nether matches the entry nether but not the entry
    // Nether.
    List<String> blacklistedworlds = SafeTrading.c.fc.getStringList("BlacklistedWorlds");
    if ((blacklistedworlds != null) && 
      (blacklistedworlds.contains(world.toLowerCase()))) {
      return true;
    }

    return false;
  }

  public static void removeTimer(UUID uuid)
  {
    // Stops the cooldown timer for this UUID and forgets it. A UUID with no timer is ignored.
    if (requesttimer.containsKey(uuid))
    {
      requesttimer.get(uuid).end();
      requesttimer.remove(uuid);
    }
  }

  public static void addTimer(UUID uuid)
  {
    // A player already on cooldown keeps their running timer, and no second timer is started.
    if (!requesttimer.containsKey(uuid))
    {
      // The length comes from DelayToNextRequest. The timer is stored before it is scheduled, so
      // hasDelay is already true when this method returns.
      RequestTimer stimer = new RequestTimer(uuid, SafeTrading.c.fc.getInt("DelayToNextRequest"));
      requesttimer.put(uuid, stimer);
      Bukkit.getScheduler().runTaskAsynchronously(Bukkit.getPluginManager().getPlugin("SafeTrading"), stimer);
    }
  }

  /**
   * Acts on the oldest pending timeout of this requester. Both the requester and the player they
   * asked must be online, because both lookups are used without a null check.
   */
  public static void removeTimeoutTimer(String requester)
  {
    if (requesttimeouttimer.containsKey(requester))
    {
      // The oldest timer's task is ended before its entry is read and removed below.
      requesttimeouttimer.get(requester).get(0).end();
      List<RequestTimeoutTimer> rtt = requesttimeouttimer.get(requester);
      String target = rtt.get(0).getTarget();
      // The target name stored in the timer is resolved by name to an online player.
      Player targetPlayer = Bukkit.getPlayer(target);
      String targetName = targetPlayer.getName();

      List<String> reqlist = new ArrayList<>();
      // If the target still has a request list, the requester's lowercased name is removed from it
      // and the requester is told. For example, a timed-out request to Bob sends
      // requestion_timed_out with each "player" replaced by Bob.
      if (requests.containsKey(targetName.toLowerCase()))
      {
        reqlist = requests.get(targetName.toLowerCase());
        reqlist.remove(Bukkit.getPlayer(requester).getName().toLowerCase());

        Bukkit.getPlayer(requester).sendMessage(SafeTrading.requestion_timed_out.replaceAll("player", targetName));

        requests.put(targetName.toLowerCase(), reqlist);
      }

      // The handled timer is removed. The map entry is removed once the list is empty, so
      // containsKey remains a test for pending timeouts.
      rtt.remove(0);
      if (!rtt.isEmpty())
        requesttimeouttimer.put(requester, rtt);
      else
        requesttimeouttimer.remove(requester);
    }
  }

  public static void addTimeoutTimer(String requester, String target)
  {
    // Each call starts a new timer of RequestTimeout length and appends it to the requester's
    // list, even if one already exists for the same target.
    RequestTimeoutTimer stimer = new RequestTimeoutTimer(requester, target, SafeTrading.c.fc.getInt("RequestTimeout"));
    List<RequestTimeoutTimer> rtt = new ArrayList<>();

    if (requesttimeouttimer.containsKey(requester)) {
      rtt = requesttimeouttimer.get(requester);
    }

    rtt.add(stimer);

    requesttimeouttimer.put(requester, rtt);
    // The timer is stored before it is scheduled off the main thread through the plugin registered
    // as SafeTrading.
    Bukkit.getScheduler().runTaskAsynchronously(Bukkit.getPluginManager().getPlugin("SafeTrading"), stimer);
  }

  public static boolean hasDelay(UUID uuid)
  {
    // Reports only whether a cooldown timer is stored for this UUID.
    if (requesttimer.containsKey(uuid)) {
      return true;
    }

    return false;
  }

  /**
   * True only when "Ignoring." and the lowercased name is set and holds true.
   */
  public static boolean playerIgnoresEverybody(Player p)
  {
    if (!SafeTrading.ignorecfg.fc.isSet("Ignoring." + p.getName().toLowerCase())) {
      return false;
    }
    if (SafeTrading.ignorecfg.fc.getBoolean("Ignoring." + p.getName().toLowerCase()))
      return true;
    return false;
  }

  @EventHandler
  public void onLeave(PlayerQuitEvent e)
  {
    Player p = e.getPlayer();
    // The requests to this player go, under the lowercased name they are kept by.
    if (requests.containsKey(p.getName().toLowerCase())) {
      requests.remove(p.getName().toLowerCase());
    }

    if (trades.containsKey(p))
    {
      Trade trade = trades.get(p);
      trade.closeTrade();
    }
  }


  @EventHandler
  public void onInventoryClickEvent(InventoryClickEvent e){
    final Player p = (Player)e.getWhoClicked();
    // Only clicks in a view whose top inventory has the trade title are handled. The title is the
    // only thing that marks a trade window.
    if (e.getInventory().getName().equals(SafeTrading.inventory_name)) {
      // A player who has the trade title open but no Trade entry cannot move anything in it.
      if (!isInInventory(p))
      {
        e.setCancelled(true);
        return;
      }
      // Clicks outside the window and clicks on empty slots do nothing and are not cancelled.
      if (e.getSlotType() == InventoryType.SlotType.OUTSIDE)
        return;
      if ((e.getCurrentItem() == null) || (e.getCurrentItem().getType() == Material.AIR)) {
        return;
      }
      Trade trade = trades.get(p);
      // From here on every click is cancelled, so nothing moves by vanilla rules. Each move below
      // is done with setItem and mirrored into the partner's window by hand.
      e.setCancelled(true);
      // The box is found by the raw slot: e.getSlot() is the index within the clicked inventory,
      // and the main inventory's slots 9-11, 18-20 and 27-29 share numbers with the box.
      if (isAllowedToClickOnThisField(p, e.getRawSlot()))
      {
        // Taking an item back: the box cell is cleared and the stack goes into the player's own
        // inventory.
        ItemStack i = e.getCurrentItem();
        ItemStack air = new ItemStack(Material.AIR);

        e.getInventory().setItem(e.getSlot(), air);

        // What no longer fits in the inventory is dropped at the player's location, as on a cancel.
        for (ItemStack left : p.getInventory().addItem(i).values()) {
          p.getLocation().getWorld().dropItem(p.getLocation(), left);
        }
        p.updateInventory();

        Trade t = trades.get(p);
        // The partner's window shows this box cell six slots further right. For example, clearing
        // own slot 10 clears slot 16 in their window.
        deleteSlotPlayer(t.getTrader(), e.getSlot() + 6);

        // Any change to the offer, items or stake, resets both ready toggles in both windows, so a
        // trade cannot finish on terms one side has not seen.
        setWoolUnreadyForPlayer(t.getTrader());
        setWoolUnreadyForPlayer(p);
        return;
      }
      // Putting an item in: a click on the player's own inventory moves that stack into a free
      // cell of their box.
      if ((e.getClickedInventory().equals(p.getInventory())) && (trade.getSide().equals("left")))
      {
        int c = getFitItemSlotLeft(e.getInventory());

        // A result of 0 means every box cell is filled, and the click is ignored.
        if (c == 0) {
          return;
        }
        if (e.getCurrentItem() != null) {
          ItemStack item = e.getCurrentItem();
          ItemStack air = new ItemStack(Material.AIR);

          // Here e.getSlot() is the index in the player's inventory, so this clears the clicked
          // stack there.
          p.getInventory().setItem(e.getSlot(), air);

          e.getInventory().setItem(c, item);
          p.updateInventory();

          Trade t = trades.get(p);
          // The partner's free cell is looked up in their own window from openedInventory. If none
          // is free, the method returns before the partner's window and the ready toggles are
          // touched.
          int c2 = getFitItemSlotRight(openedInventory.get(t.getTrader().getName()));

          if (c2 == 0) {
            return;
          }
          updateInventoryOfPlayer(t.getTrader(), item, c2);

          setWoolUnreadyForPlayer(t.getTrader());
          setWoolUnreadyForPlayer(p);
        }
      }
      // Hotbar clicks stop here, before the button checks.
      if (e.getSlotType() == InventoryType.SlotType.QUICKBAR) {
        return;
      }
      // Button items carry item meta, so stacks without meta skip the button checks. A slot number
      // in rightslots is skipped too.
      if ((e.getCurrentItem().hasItemMeta()) && (!rightslots.contains(e.getSlot())))
      {
        // The three gold buttons are told apart by display name, compared ignoring case. A plain
        // click stakes the amount and a shift-click takes it back.
        if (e.getCurrentItem().getType() == Material.GOLD_INGOT) {
          if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(SafeTrading.inventory_add_1gold)) {
            if (!e.isShiftClick()) {
              // The balance is checked first and then withdrawn. The stake is raised only when the
              // economy reports success.
              if (SafeTrading.economyPlugin.getBalance(p.getName()) >= 1.0D)
              {
                EconomyResponse r = SafeTrading.economyPlugin.withdrawPlayer(p.getName(), 1.0D);

                if (r.transactionSuccess()) {
                  // The value is unboxed, so the name must already be in tradeMoney. The economy
                  // branch of openTradeInventory puts it there.
                  tradeMoney.put(p.getName(), tradeMoney.get(p.getName()) + 1);
                  // Slot 37 of the clicker's window shows their own stake. The word "gold" in its
                  // label is replaced by the new total, so a stake of 5 becomes 6 after this
                  // button.
                  ItemStack aMDisplay = e.getInventory().getItem(37);
                  ItemMeta aim = aMDisplay.getItemMeta();
                  String s = SafeTrading.inventory_holding_gold;
                  s = s.replaceAll("gold", String.valueOf(tradeMoney.get(p.getName())));
                  aim.setDisplayName(s);
                  aMDisplay.setItemMeta(aim);

                  Trade t = trades.get(p);
                  // The partner sees this stake in slot 43 of their window, with "player" replaced
                  // by the clicker's name.
                  ItemStack amDisplay2 = new ItemStack(Material.GOLD_INGOT);
                  ItemMeta aim2 = amDisplay2.getItemMeta();
                  String u = SafeTrading.inventory_holding_gold_other_player;
                  u = u.replaceAll("gold", String.valueOf(tradeMoney.get(p.getName())));
                  u = u.replaceAll("player", p.getName());
                  aim2.setDisplayName(u);
                  amDisplay2.setItemMeta(aim2);

                  updateInventoryOfPlayer(t.getTrader(), amDisplay2, 43);

                  // Changing the stake resets both players' ready toggles, just as an item change
                  // does.
                  setWoolUnreadyForPlayer(t.getTrader());
                  setWoolUnreadyForPlayer(p);
                  return;
                }
              }
              else {
                p.sendMessage(SafeTrading.not_enough_money);
              }
            }
            else if (tradeMoney.containsKey(p.getName())) {
              // This local variable shadows the static map, so the map is reached as
              // TradeListener.tradeMoney below.
              int tradeMoney = TradeListener.tradeMoney.get(p.getName());
              // A refund needs at least the button amount staked. For example, a stake of 7 can be
              // lowered by 1 but not by 10, and the 10 button then sends not_enough_money.
              if (tradeMoney >= 1) {
                // The stake is lowered before the deposit. The displays and toggles change only
                // when the deposit succeeds.
                TradeListener.tradeMoney.put(p.getName(), TradeListener.tradeMoney.get(p.getName()) - 1);
                EconomyResponse r = SafeTrading.economyPlugin.depositPlayer(p.getName(), 1.0D);

                if (r.transactionSuccess()) {
                  ItemStack aMDisplay = e.getInventory().getItem(37);
                  ItemMeta aim = aMDisplay.getItemMeta();
                  String s = SafeTrading.inventory_holding_gold;
                  s = s.replaceAll("gold", String.valueOf(TradeListener.tradeMoney.get(p.getName())));
                  aim.setDisplayName(s);
                  aMDisplay.setItemMeta(aim);

                  Trade t = trades.get(p);
                  ItemStack amDisplay2 = new ItemStack(Material.GOLD_INGOT);
                  ItemMeta aim2 = amDisplay2.getItemMeta();
                  String u = SafeTrading.inventory_holding_gold_other_player;
                  u = u.replaceAll("gold", String.valueOf(TradeListener.tradeMoney.get(p.getName())));
                  u = u.replaceAll("player", p.getName());
                  aim2.setDisplayName(u);
                  amDisplay2.setItemMeta(aim2);

                  updateInventoryOfPlayer(t.getTrader(), amDisplay2, 43);

                  setWoolUnreadyForPlayer(t.getTrader());
                  setWoolUnreadyForPlayer(p);
                  return;
                }
              }
              else {
                p.sendMessage(SafeTrading.not_enough_money);
              }
            }
          }
          // Same steps as the 1 button, with 10 as the amount and as the minimum balance or stake.
          if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(SafeTrading.inventory_add_10gold)) {
            if (!e.isShiftClick()) {
              if (SafeTrading.economyPlugin.getBalance(p.getName()) >= 10.0D)
              {
                EconomyResponse r = SafeTrading.economyPlugin.withdrawPlayer(p.getName(), 10.0D);

                if (r.transactionSuccess()) {
                  TradeListener.tradeMoney.put(p.getName(), TradeListener.tradeMoney.get(p.getName()) + 10);
                  ItemStack aMDisplay = e.getInventory().getItem(37);
                  ItemMeta aim = aMDisplay.getItemMeta();
                  String s = SafeTrading.inventory_holding_gold;
                  s = s.replaceAll("gold", String.valueOf(TradeListener.tradeMoney.get(p.getName())));
                  aim.setDisplayName(s);
                  aMDisplay.setItemMeta(aim);

                  Trade t = trades.get(p);
                  ItemStack amDisplay2 = new ItemStack(Material.GOLD_INGOT);
                  ItemMeta aim2 = amDisplay2.getItemMeta();
                  String u = SafeTrading.inventory_holding_gold_other_player;
                  u = u.replaceAll("gold", String.valueOf(TradeListener.tradeMoney.get(p.getName())));
                  u = u.replaceAll("player", p.getName());
                  aim2.setDisplayName(u);
                  amDisplay2.setItemMeta(aim2);

                  updateInventoryOfPlayer(t.getTrader(), amDisplay2, 43);

                  setWoolUnreadyForPlayer(t.getTrader());
                  setWoolUnreadyForPlayer(p);
                  return;
                }
              }
              else {
                p.sendMessage(SafeTrading.not_enough_money);
              }
            }
            else if (tradeMoney.containsKey(p.getName())) {
              int tradeMoney = TradeListener.tradeMoney.get(p.getName());
              if (tradeMoney >= 10) {
                TradeListener.tradeMoney.put(p.getName(), TradeListener.tradeMoney.get(p.getName()) - 10);
                EconomyResponse r = SafeTrading.economyPlugin.depositPlayer(p.getName(), 10.0D);

                if (r.transactionSuccess()) {
                  ItemStack aMDisplay = e.getInventory().getItem(37);
                  ItemMeta aim = aMDisplay.getItemMeta();
                  String s = SafeTrading.inventory_holding_gold;
                  s = s.replaceAll("gold", String.valueOf(TradeListener.tradeMoney.get(p.getName())));
                  aim.setDisplayName(s);
                  aMDisplay.setItemMeta(aim);

                  Trade t = trades.get(p);
                  ItemStack amDisplay2 = new ItemStack(Material.GOLD_INGOT);
                  ItemMeta aim2 = amDisplay2.getItemMeta();
                  String u = SafeTrading.inventory_holding_gold_other_player;
                  u = u.replaceAll("gold", String.valueOf(TradeListener.tradeMoney.get(p.getName())));
                  u = u.replaceAll("player", p.getName());
                  aim2.setDisplayName(u);
                  amDisplay2.setItemMeta(aim2);

                  updateInventoryOfPlayer(t.getTrader(), amDisplay2, 43);

                  setWoolUnreadyForPlayer(t.getTrader());
                  setWoolUnreadyForPlayer(p);
                  return;
                }
              }
              else {
                p.sendMessage(SafeTrading.not_enough_money);
              }
            }
          }
          // Same steps again, with 100 as the amount and the minimum.
          if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(SafeTrading.inventory_add_100gold)) {
            if (!e.isShiftClick()) {
              if (SafeTrading.economyPlugin.getBalance(p.getName()) >= 100.0D)
              {
                EconomyResponse r = SafeTrading.economyPlugin.withdrawPlayer(p.getName(), 100.0D);

                if (r.transactionSuccess()) {
                  TradeListener.tradeMoney.put(p.getName(), TradeListener.tradeMoney.get(p.getName()) + 100);
                  ItemStack aMDisplay = e.getInventory().getItem(37);
                  ItemMeta aim = aMDisplay.getItemMeta();
                  String s = SafeTrading.inventory_holding_gold;
                  s = s.replaceAll("gold", String.valueOf(TradeListener.tradeMoney.get(p.getName())));
                  aim.setDisplayName(s);
                  aMDisplay.setItemMeta(aim);

                  Trade t = trades.get(p);
                  ItemStack amDisplay2 = new ItemStack(Material.GOLD_INGOT);
                  ItemMeta aim2 = amDisplay2.getItemMeta();
                  String u = SafeTrading.inventory_holding_gold_other_player;
                  u = u.replaceAll("gold", String.valueOf(TradeListener.tradeMoney.get(p.getName())));
                  u = u.replaceAll("player", p.getName());
                  aim2.setDisplayName(u);
                  amDisplay2.setItemMeta(aim2);

                  updateInventoryOfPlayer(t.getTrader(), amDisplay2, 43);

                  setWoolUnreadyForPlayer(t.getTrader());
                  setWoolUnreadyForPlayer(p);
                  return;
                }
              }
              else {
                p.sendMessage(SafeTrading.not_enough_money);
              }
            }
            else if (tradeMoney.containsKey(p.getName())) {
              int tradeMoney = TradeListener.tradeMoney.get(p.getName());
              if (tradeMoney >= 100) {
                TradeListener.tradeMoney.put(p.getName(), TradeListener.tradeMoney.get(p.getName()) - 100);
                EconomyResponse r = SafeTrading.economyPlugin.depositPlayer(p.getName(), 100.0D);

                if (r.transactionSuccess()) {
                  ItemStack aMDisplay = e.getInventory().getItem(37);
                  ItemMeta aim = aMDisplay.getItemMeta();
                  String s = SafeTrading.inventory_holding_gold;
                  s = s.replaceAll("gold", String.valueOf(TradeListener.tradeMoney.get(p.getName())));
                  aim.setDisplayName(s);
                  aMDisplay.setItemMeta(aim);

                  Trade t = trades.get(p);
                  ItemStack amDisplay2 = new ItemStack(Material.GOLD_INGOT);
                  ItemMeta aim2 = amDisplay2.getItemMeta();
                  String u = SafeTrading.inventory_holding_gold_other_player;
                  u = u.replaceAll("gold", String.valueOf(TradeListener.tradeMoney.get(p.getName())));
                  u = u.replaceAll("player", p.getName());
                  aim2.setDisplayName(u);
                  amDisplay2.setItemMeta(aim2);

                  updateInventoryOfPlayer(t.getTrader(), amDisplay2, 43);

                  setWoolUnreadyForPlayer(t.getTrader());
                  setWoolUnreadyForPlayer(p);
                  return;
                }
              }
              else {
                p.sendMessage(SafeTrading.not_enough_money);
              }
            }
          }
          // Every gold ingot click ends here, whether or not a button matched, so none reaches the
          // wool or cancel checks below.
          return;
        }
        if (e.getCurrentItem().getType() == Material.WOOL) {
          // Wool inside either box is a traded item, not a toggle.
          if ((leftslots.contains(e.getSlot())) || (rightslots.contains(e.getSlot())))
            return;
          // Only the clicker's own toggle at slot 36 responds. The toggle at 44 only reflects the
          // partner's state.
          if (e.getSlot() != 36)
            return;
          // Durability 14 goes with the unready names, so clicking it switches to 5 with the ready
          // name. Any other durability switches back to 14.
          if (e.getCurrentItem().getDurability() == 14) {
            ItemStack wool = e.getCurrentItem();
            wool.setDurability((short) 5);
            ItemMeta im = wool.getItemMeta();
            im.setDisplayName(SafeTrading.wool_ready);
            wool.setItemMeta(im);

            e.getInventory().setItem(e.getSlot(), wool);
            p.updateInventory();
            Trade t = trades.get(p);

            // The partner's slot 44 is flipped to match. updateReadyWool flips according to what
            // 44 currently holds, so the two windows must stay in step for it to follow the
            // clicker's new state.
            updateReadyWool(t.getTrader(), 44);
          } else {
            ItemStack wu = new ItemStack(Material.WOOL);
            wu.setDurability((short) 14);
            ItemMeta im = wu.getItemMeta();
            im.setDisplayName(SafeTrading.wool_unready);
            wu.setItemMeta(im);

            e.getInventory().setItem(e.getSlot(), wu);
            p.updateInventory();
            Trade t = trades.get(p);

            updateReadyWool(t.getTrader(), 44);
          }
        }
        else if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(SafeTrading.inventory_canceltradeblock_name))
        {
          if (e.getSlot() != 31)
            return;
          Trade t = trades.get(p);
          t.closeTrade();
        }
      }
    }
  }

  /**
   * Puts both toggles in this player's window back to durability 14 with the unready names,
   * reusing the stacks in place. These are the own toggle at 36 and the partner's at 44. Empty
   * cells are skipped, and the name in slot 44 comes from this player's Trade partner.
   */
  private void setWoolUnreadyForPlayer(Player trader)
  {
    Trade t = trades.get(trader);
    Inventory tinv = openedInventory.get(trader.getName());
    if (tinv.getItem(36) != null) {
      ItemStack woolyourself = tinv.getItem(36);
      woolyourself.setDurability((short) 14);
      ItemMeta im = woolyourself.getItemMeta();
      im.setDisplayName(SafeTrading.wool_unready);
      woolyourself.setItemMeta(im);
      tinv.setItem(36, woolyourself);
    }

    if (tinv.getItem(44) != null) {
      ItemStack woolother = tinv.getItem(44);
      woolother.setDurability((short) 14);
      ItemMeta im2 = woolother.getItemMeta();
      im2.setDisplayName(SafeTrading.wool_unready_other_player.replaceAll("player", t.getTrader().getName()));
      woolother.setItemMeta(im2);
      tinv.setItem(44, woolother);
    }
    openedInventory.remove(trader.getName());
    openedInventory.put(trader.getName(), tinv);
  }

  /**
   * Flips the partner-state toggle at slot i in player's window: 14 becomes 5 with the ready name,
   * and anything else becomes 14. Suppose A readies first: B's 44 becomes 5, but B's 36 is still
   * 14, so nothing more happens. When B then readies, A's 44 becomes 5 and A's 36 is already 5, so
   * A's Trade runs closeTradeWhenFinished.
   */
  public void updateReadyWool(Player player, int i) {
    Trade t = trades.get(player);
    Inventory tinv = openedInventory.get(player.getName());
    if (tinv.getItem(i) != null) {
      if (tinv.getItem(i).getDurability() == 14) {
        ItemStack wu = new ItemStack(Material.WOOL);
        wu.setDurability((short) 5);
        ItemMeta im = wu.getItemMeta();
        String r = SafeTrading.wool_ready_other_player;
        r = r.replaceAll("player", t.getTrader().getName());
        im.setDisplayName(r);
        wu.setItemMeta(im);

        tinv.setItem(i, wu);
        player.updateInventory();

        openedInventory.remove(player.getName());
        openedInventory.put(player.getName(), tinv);

        // Slot 36 is read without a null check, so the window must hold its own toggle there.
        if ((tinv.getItem(i).getDurability() == 5) && (tinv.getItem(36).getDurability() == 5))
        {
          t.closeTradeWhenFinished();
        }
      } else {
        ItemStack wu = new ItemStack(Material.WOOL);
        wu.setDurability((short) 14);
        ItemMeta im = wu.getItemMeta();
        String r = SafeTrading.wool_unready_other_player;
        r = r.replaceAll("player", t.getTrader().getName());
        im.setDisplayName(r);
        wu.setItemMeta(im);

        tinv.setItem(i, wu);
        player.updateInventory();

        openedInventory.remove(player.getName());
        openedInventory.put(player.getName(), tinv);
      }
    }
  }

  /**
   * Empties one cell in the given player's window and resends their inventory.
   */
  public void deleteSlotPlayer(Player trader, int slot) {
    Inventory tinv = openedInventory.get(trader.getName());

    tinv.setItem(slot, new ItemStack(Material.AIR));
    trader.updateInventory();

    openedInventory.remove(trader.getName());
    openedInventory.put(trader.getName(), tinv);
  }

  /**
   * True only for a Trade on side left and a slot number found in leftslots.
   */
  public static boolean isAllowedToClickOnThisField(Player trader, int slot) {
    Trade trade = trades.get(trader);
    if ((trade.getSide().equals("left")) && (leftslots.contains(slot))) {
      return true;
    }
    return false;
  }

  // Returns the last free slot of the box, or 0 if none is free.
  public int getFitItemSlotLeft(Inventory inv)
  {
    int freeSlot = 0;
    for (int check : leftslots) {
      if (inv.getItem(check) == null) {
        freeSlot = check;
      }
    }
    return freeSlot;
  }

  /**
   * Works like getFitItemSlotLeft for the partner box: returns the last free slot in rightslots
   * order, or 0.
   */
  public int getFitItemSlotRight(Inventory inv) {
    int freeSlot = 0;
    for (int check : rightslots) {
      if (inv.getItem(check) == null) {
        freeSlot = check;
      }
    }
    return freeSlot;
  }

  /**
   * Being a key of trades is the test for trading, whichever window is actually open.
   */
  public static boolean isInInventory(Player p) {
    if (trades.containsKey(p)) {
      return true;
    }
    return false;
  }

  /**
   * Reads the partner-box cells of p's own window in rightslots order. Empty cells give null
   * entries, so the list length matches rightslots.
   */
  public static List<ItemStack> getItemsInTradeBoxFromOtherPlayer(Player p) {
    List<ItemStack> items = new ArrayList<>();
    Trade t = trades.get(p);
    for (int check : rightslots) {
      items.add(t.getTradeInventory().getItem(check));
    }

    return items;
  }

  /**
   * The side decides which slot list holds p's offer. Empty cells appear as null entries.
   */
  public static List<ItemStack> getItemsInTradeBox(Player p)
  {
    List<ItemStack> items = new ArrayList<>();
    Trade t = trades.get(p);
    if (t.getSide().equals("left")) {
      for (int check : leftslots) {
        items.add(t.getTradeInventory().getItem(check));
      }
      return items;
    }

    for (int check : rightslots) {
      items.add(t.getTradeInventory().getItem(check));
    }
    return items;
  }

  /**
   * Parses "id" or "id:data": the first part is a numeric material id, and the data part, if
   * present, becomes the durability. For example, "7:2" gives material id 7 with durability 2. A
   * part that is not a number throws NumberFormatException.
   */
  public static ItemStack convertToItemStack(String s)
  {
    String[] d = s.split(":");
    if (d.length < 2) {
      ItemStack is = new ItemStack(Material.getMaterial(Integer.parseInt(d[0])));
      return is;
    }
    ItemStack is = new ItemStack(Material.getMaterial(Integer.parseInt(d[0])));
    int data = Integer.parseInt(d[1]);
    is.setDurability((short)data);
    return is;
  }

  /**
   * True when the ignore config has a string list under p's lowercased name that contains blocked
   * in lowercase.
   */
  public static boolean playerIsBlockedByPlayer(String p, String blocked)
  {
    if (SafeTrading.ignorecfg.fc.getStringList(p.toLowerCase()) != null)
    {
      if (SafeTrading.ignorecfg.fc.getStringList(p.toLowerCase()).contains(blocked.toLowerCase()))
        return true;
    }
    return false;
  }

  /**
   * Puts item into the given slot of the player's window, clearing the cell first, then resends
   * their inventory.
   */
  public void updateInventoryOfPlayer(Player trader, ItemStack item, int slot) {
    Inventory tinv = openedInventory.get(trader.getName());

    ItemStack air = new ItemStack(Material.AIR);
    tinv.setItem(slot, air);

    tinv.setItem(slot, item);
    trader.updateInventory();

    openedInventory.remove(trader.getName());
    openedInventory.put(trader.getName(), tinv);
  }

  /**
   * Builds, opens and records the trade window for a, with b as the partner. Both branches lay out
   * the same frame: a's head at 1, b's head at 7, cancel at 31, a's toggle at 36, b's toggle at
   * 44, and filler in every other non-box slot. With UseEconomy, a's stake is reset to 0 and gold
   * buttons are added at 4, 13 and 22. Stake displays are added at 37 for a and 43 for b.
   */
  public static Inventory openTradeInventory(Player a, Player b)
  {
    if (!SafeTrading.c.fc.getBoolean("UseEconomy"))
    {
      Inventory inv = Bukkit.createInventory(null, 45, SafeTrading.inventory_name);
      ItemStack rblock = new ItemStack(Material.BARRIER);
      // BarrierBlock in config is parsed by convertToItemStack, so it must be written as id or
      // id:data.
      ItemStack bblock = convertToItemStack(SafeTrading.c.fc.getString("BarrierBlock"));
      ItemStack leftreadywool = new ItemStack(Material.WOOL);
      ItemStack rightreadywool = new ItemStack(Material.WOOL);
      ItemStack ownhead = new ItemStack(Material.SKULL_ITEM, 1, (short)3);
      ItemStack bhead = new ItemStack(Material.SKULL_ITEM, 1, (short)3);

      SkullMeta osm = (SkullMeta)ownhead.getItemMeta();
      osm.setOwner(a.getName());
      osm.setDisplayName(SafeTrading.inventory_yourself.replaceAll("player", a.getName()));
      ownhead.setItemMeta(osm);

      SkullMeta bsm = (SkullMeta)bhead.getItemMeta();
      bsm.setOwner(b.getName());
      bsm.setDisplayName(SafeTrading.inventory_other_player.replaceAll("player", b.getName()));
      bhead.setItemMeta(bsm);

      leftreadywool.setDurability((short)14);
      rightreadywool.setDurability((short)14);

      ItemMeta wool1 = leftreadywool.getItemMeta();
      wool1.setDisplayName(SafeTrading.wool_unready);
      leftreadywool.setItemMeta(wool1);
      ItemMeta wool2 = rightreadywool.getItemMeta();
      wool2.setDisplayName(SafeTrading.wool_unready_other_player.replaceAll("player", b.getName()));
      rightreadywool.setItemMeta(wool2);

      ItemMeta bblockmeta = bblock.getItemMeta();
      bblockmeta.setDisplayName(SafeTrading.inventory_barrierblock_name);
      bblock.setItemMeta(bblockmeta);

      ItemMeta im = rblock.getItemMeta();
      im.setDisplayName(SafeTrading.inventory_canceltradeblock_name);
      rblock.setItemMeta(im);

      // Box slots are skipped, so both boxes start empty.
      for (int slot = 0; slot < inv.getSize(); slot++)
      {
        if ((leftslots.contains(slot)) || (rightslots.contains(slot)))
          continue;
        if (slot == 36) {
          inv.setItem(slot, leftreadywool);
        } else if (slot == 31) {
          inv.setItem(slot, rblock);
        } else if (slot == 44) {
          inv.setItem(slot, rightreadywool);
        } else if (slot == 1) {
          inv.setItem(slot, ownhead);
        } else if (slot == 7) {
          inv.setItem(slot, bhead);
        } else {
          inv.setItem(slot, bblock);
        }
      }

      a.openInventory(inv);

      // The Inventory returned for the Trade is the same object stored here, so edits through
      // either reference show in the open window.
      openedInventory.put(a.getName(), inv);
      return inv;
    }

    Inventory inv = Bukkit.createInventory(null, 45, SafeTrading.inventory_name);
    ItemStack rblock = new ItemStack(Material.BARRIER);
    ItemStack bblock = convertToItemStack(SafeTrading.c.fc.getString("BarrierBlock"));
    ItemStack leftreadywool = new ItemStack(Material.WOOL);
    ItemStack rightreadywool = new ItemStack(Material.WOOL);
    ItemStack ownhead = new ItemStack(Material.SKULL_ITEM, 1, (short)3);
    ItemStack bhead = new ItemStack(Material.SKULL_ITEM, 1, (short)3);

    SkullMeta osm = (SkullMeta)ownhead.getItemMeta();
    osm.setOwner(a.getName());
    osm.setDisplayName(SafeTrading.inventory_yourself.replaceAll("player", a.getName()));
    ownhead.setItemMeta(osm);

    SkullMeta bsm = (SkullMeta)bhead.getItemMeta();
    bsm.setOwner(b.getName());
    bsm.setDisplayName(SafeTrading.inventory_other_player.replaceAll("player", b.getName()));
    bhead.setItemMeta(bsm);

    leftreadywool.setDurability((short)14);
    rightreadywool.setDurability((short)14);

    ItemMeta wool1 = leftreadywool.getItemMeta();
    wool1.setDisplayName(SafeTrading.wool_unready);
    leftreadywool.setItemMeta(wool1);
    ItemMeta wool2 = rightreadywool.getItemMeta();
    wool2.setDisplayName(SafeTrading.wool_unready_other_player.replaceAll("player", b.getName()));
    rightreadywool.setItemMeta(wool2);

    ItemMeta bblockmeta = bblock.getItemMeta();
    bblockmeta.setDisplayName(SafeTrading.inventory_barrierblock_name);
    bblock.setItemMeta(bblockmeta);

    ItemMeta im = rblock.getItemMeta();
    im.setDisplayName(SafeTrading.inventory_canceltradeblock_name);
    rblock.setItemMeta(im);

    // The stake is set before the loop because the slot 37 label reads it.
    tradeMoney.put(a.getName(), 0);

    for (int slot = 0; slot < inv.getSize(); slot++)
    {
      if ((leftslots.contains(slot)) || (rightslots.contains(slot)))
        continue;
      if (slot == 36) {
        inv.setItem(slot, leftreadywool);
      }
      else if (slot == 44) {
        inv.setItem(slot, rightreadywool);
      }
      else if (slot == 43) {
        ItemStack aM = new ItemStack(Material.GOLD_INGOT);
        ItemMeta aim = aM.getItemMeta();
        String r = SafeTrading.inventory_holding_gold_other_player;
        r = r.replaceAll("player", b.getName());
        // The pattern (gold) is a regex group, so it matches the same text as plain gold.
        r = r.replaceAll("(gold)", "0");
        aim.setDisplayName(r);
        aM.setItemMeta(aim);
        inv.setItem(slot, aM);
      }
      else if (slot == 4) {
        ItemStack aM = new ItemStack(Material.GOLD_INGOT);
        ItemMeta aim = aM.getItemMeta();
        aim.setDisplayName(SafeTrading.inventory_add_1gold);
        // A null loaded text falls back to dlanguage with its & colour codes translated. The same
        // holds for the buttons at 13 and 22.
        if (SafeTrading.inventory_remove_1gold != null) {
          aim.setLore(Arrays.asList(SafeTrading.inventory_remove_1gold));
          aM.setItemMeta(aim);
          inv.setItem(slot, aM);
        } else {
          aim.setLore(Arrays.asList(ChatColor.translateAlternateColorCodes('&', 
            SafeTrading.dlanguage.fc.getString("inventory_remove_1gold"))));
          aM.setItemMeta(aim);
          inv.setItem(slot, aM);
        }
      } else if (slot == 13) {
        ItemStack aM = new ItemStack(Material.GOLD_INGOT);
        ItemMeta aim = aM.getItemMeta();
        if (SafeTrading.inventory_remove_10gold != null) {
          aim.setDisplayName(SafeTrading.inventory_add_10gold);
          aim.setLore(Arrays.asList(SafeTrading.inventory_remove_10gold));
          aM.setItemMeta(aim);
          inv.setItem(slot, aM);
        } else {
          aim.setDisplayName(SafeTrading.inventory_add_10gold);
          aim.setLore(Arrays.asList(ChatColor.translateAlternateColorCodes('&', 
            SafeTrading.dlanguage.fc.getString("inventory_remove_10gold"))));
          aM.setItemMeta(aim);
          inv.setItem(slot, aM);
        }
      } else if (slot == 22) {
        ItemStack aM = new ItemStack(Material.GOLD_INGOT);
        ItemMeta aim = aM.getItemMeta();
        if (SafeTrading.inventory_remove_100gold != null) {
          aim.setDisplayName(SafeTrading.inventory_add_100gold);
          aim.setLore(Arrays.asList(SafeTrading.inventory_remove_100gold));
          aM.setItemMeta(aim);
          inv.setItem(slot, aM);
        } else {
          aim.setDisplayName(SafeTrading.inventory_add_100gold);
          aim.setLore(Arrays.asList(ChatColor.translateAlternateColorCodes('&', 
            SafeTrading.dlanguage.fc.getString("inventory_remove_100gold"))));
          aM.setItemMeta(aim);
          inv.setItem(slot, aM);
        }
      }
      else if (slot == 31) {
        inv.setItem(slot, rblock);
      }
      else if (slot == 1) {
        inv.setItem(slot, ownhead);
      }
      else if (slot == 37) {
        ItemStack aM = new ItemStack(Material.GOLD_INGOT);
        ItemMeta aim = aM.getItemMeta();
        aim.setDisplayName(SafeTrading.inventory_holding_gold.replaceAll("gold", String.valueOf(tradeMoney.get(a.getName()))));
        aM.setItemMeta(aim);
        inv.setItem(slot, aM);
      } else if (slot == 7) {
        inv.setItem(slot, bhead);
      } else {
        inv.setItem(slot, bblock);
      }
    }

    a.openInventory(inv);

    openedInventory.put(a.getName(), inv);
    return inv;
  }
}
