/*
 * Keeps player-name and IP bindings in the VIP table through the shared VIPBind.sql connection,
 * building every statement by string concatenation of values passed through literal. The
 * command-backed methods check existence first, then insert or delete, and report the outcome to
 * the sender in green or red. The lookup methods answer the login check and those commands. IPs
 * are stored with a leading slash so they compare equal to InetAddress.toString output. An
 * SQLException is printed and becomes false, null or a red message instead of propagating.
 */
package com.selvino.vipbind;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class SQLProcessing
{
    /**
     * Doubles each single quote so the value can sit inside a '...' SQL literal, e.g. O'Neil
     * becomes O''Neil; null is passed through as null.
     */
    private static String literal(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }
    public static boolean addBind(String playerName, String playerIP, CommandSender sender)
    {
        OfflinePlayer player = Bukkit.getOfflinePlayer(playerName);

        if(playerIP.charAt(0) != '/')
            playerIP = "/" + playerIP;

        // The row stores player.getName() rather than the typed name, so later lookups by that
        // resolved name find it.
        if(player.hasPlayedBefore())
        {
            // The IP check spans all players, so an address already bound to anyone is refused
            // here and each IP ends up with at most one name through this path.
            if (!IPExists(playerIP))
            {
                try
                {
                    VIPBind.sql.query("INSERT INTO VIP (playerName, IP) VALUES ('" + literal(player.getName()) + "', '" + literal(playerIP) + "');");
                    Bukkit.getLogger().info("Player " + player.getName() + " was bound to IP " + playerIP + ".");
                    sender.sendMessage(ChatColor.GREEN + "Player " + player.getName() + " was bound to IP " + playerIP + ".");
                } catch (SQLException e)
                {
                    e.printStackTrace();
                    sender.sendMessage(ChatColor.RED + "Player " + player.getName() + " could not be bound to IP " + playerIP + ".");
                    return false;
                }
                return true;
            } else
            {
                sender.sendMessage(ChatColor.RED + playerIP + " is already bound.");
                return false;
            }
        }
        else
        {
            sender.sendMessage(ChatColor.RED + playerName + " is not a valid player.");
            return false;
        }
    }

    public static boolean nameExists(String player)
    {
        ResultSet nameResult = null;
        try
        {
            nameResult = VIPBind.sql.query("SELECT EXISTS(SELECT 1 FROM VIP WHERE playerName='" + literal(player) + "');");
            // EXISTS yields 0 or 1; comparing its string form to "1" avoids depending on which
            // numeric type the driver returns.
            if(nameResult.getObject(1).toString().equals("1"))
            {
                nameResult.close();
                return true;
            }
            else
            {
                nameResult.close();
                return false;
            }

        } catch (SQLException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean IPExists(String playerIP)
    {
        ResultSet IPResult = null;
        try
        {
            IPResult = VIPBind.sql.query("SELECT EXISTS(SELECT 1 FROM VIP WHERE IP='" + literal(playerIP) + "');");
            if(IPResult.getObject(1).toString().equals("1"))
            {
                IPResult.close();
                return true;
            }
            else
            {
                IPResult.close();
                return false;
            }
        } catch (SQLException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public static String[] getIPList(String player, CommandSender sender)
    {
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(player);

        if(nameExists(offlinePlayer.getName()))
        {
            try
            {
                // Lookup uses the resolved name from getOfflinePlayer, the same form addBind
                // wrote.
                ResultSet IPListResult = VIPBind.sql.query("SELECT * FROM VIP WHERE playerName='" + literal(offlinePlayer.getName()) + "';");
                String playerIPs = IPListResult.getString("IP");
                IPListResult.next();
                while(IPListResult.next())
                {

                    playerIPs += " " + IPListResult.getString("IP");
                }
                IPListResult.close();
                // Trimming and splitting on spaces relies on stored IPs containing no spaces; null
                // is returned when the name has no entry or the query fails.
                playerIPs = playerIPs.trim();
                return playerIPs.split(" ");
            }
            catch (SQLException e)
            {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    public static boolean IPBelongsToName(String playerIP, String player)
    {
        // getIPList does not read its sender, so null is passed; a missing entry and a failed
        // query both produce false.
        String[] list = getIPList(player, null);

        if(list != null)
        {
            for(String s : list)
            {
                // Matching is case-insensitive against each stored string.
                if(s.equalsIgnoreCase(playerIP))
                    return true;
            }

            return false;
        }
        else
            return false;
    }

    public static void removeIPFromList(String player, String playerIP, CommandSender sender)
    {
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(player);

        // Same slash normalisation as addBind, so typed input compares equal to stored rows.
        if(playerIP.charAt(0) != '/')
            playerIP = "/" + playerIP;

        if(nameExists(offlinePlayer.getName()))
        {
            // Checking ownership first means the reply distinguishes an IP bound to nobody or to
            // someone else from a successful removal.
            if (IPBelongsToName(playerIP, offlinePlayer.getName()))
            {
                try
                {
                    VIPBind.sql.query("DELETE FROM VIP WHERE playerName='" + literal(offlinePlayer.getName()) + "' AND IP='" + literal(playerIP) + "';");
                    Bukkit.getLogger().info("IP " + playerIP + " was unbound for Player " + offlinePlayer.getName() + ".");
                    sender.sendMessage(ChatColor.GREEN + "IP " + playerIP + " was unbound for Player " + offlinePlayer.getName() + ".");
                } catch (SQLException e)
                {
                    e.printStackTrace();
                }
            } else
            {
                sender.sendMessage(ChatColor.RED + "IP " + playerIP + " does not exist for Player " + offlinePlayer.getName() + ".");
            }
        } else
        {
            sender.sendMessage(ChatColor.RED + "Player " + offlinePlayer.getName() + " does not have an entry.");
        }
    }

    public static void removePlayerFromList(String player, CommandSender sender)
    {
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(player);

        if(nameExists(offlinePlayer.getName()))
        {
            try
            {
                // Removes every row for the name at once, so the player is no longer checked at
                // login.
                VIPBind.sql.query("DELETE FROM VIP WHERE playerName='" + literal(offlinePlayer.getName()) + "';");
                Bukkit.getLogger().info("Player " + offlinePlayer.getName() + "'s IP list was purged.");
                sender.sendMessage(ChatColor.GREEN + "Player " + offlinePlayer.getName() + "'s IP list was purged.");
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            sender.sendMessage(ChatColor.RED + "Player " + offlinePlayer.getName() + " does not have an entry.");
        }
    }
}
