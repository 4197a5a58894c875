/*
 * Plugin entry point: on enable it registers the login listener, writes default config keys,
 * caches the ban flag and kick message in static fields, then opens the SQLite database and
 * creates the VIP table if absent. Those static fields are how SQLProcessing and LoginListener
 * reach the connection and settings. Commands are dispatched by name to the binding operations,
 * and vipreload reopens the database and rereads the config.
 */
package com.selvino.vipbind;

import java.sql.SQLException;

import lib.PatPeter.SQLibrary.SQLite;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class VIPBind extends JavaPlugin
{
    /**
     * Replaced by each sqlConnection call, so SQLProcessing always queries through whatever
     * connection was opened last.
     */
    public static SQLite sql;

    /**
     * Read by LoginListener on every login; refreshed from config.yml only in onEnable and
     * manualReload.
     */
    public static boolean banOnUnboundIP;
    public static String unboundIPKickMessage;

    @Override
    public void onEnable()
    {
        new LoginListener(this);

        FileConfiguration config = this.getConfig();
        config.addDefault("VIPBind.Ban-On-Unbound-IP", false);
        config.addDefault("VIPBind.Unbound-IP-Kick-Message", "You are not who you say you are.");
        // With copyDefaults on, saveConfig writes any missing keys into config.yml so admins can
        // see and edit them.
        config.options().copyDefaults(true);
        this.saveConfig();

        banOnUnboundIP = config.getBoolean("VIPBind.Ban-On-Unbound-IP");
        unboundIPKickMessage = config.getString("VIPBind.Unbound-IP-Kick-Message");

        sqlConnection();
        sqlTableCheck();
    }

    @Override
    public void onDisable()
    {
        sql.close();
    }

    /**
     * Returning false for a wrong argument count lets Bukkit show the command's usage text;
     * unknown commands also fall through to false.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
        if(cmd.getName().equalsIgnoreCase("vipbind"))
        {
            if (args.length == 2)
            {
                SQLProcessing.addBind(args[0], args[1], sender);
                return true;
            } else
            {
                return false;
            }
        }
        else if(cmd.getName().equalsIgnoreCase("vipview"))
        {
            if (args.length == 1)
            {
                String[] IPList = SQLProcessing.getIPList(args[0], sender);
                if(IPList != null)
                {
                    sender.sendMessage("--" + Bukkit.getOfflinePlayer(args[0]).getName() + "--");
                    // The array overload sends each IP as its own chat line under the header.
                    sender.sendMessage(IPList);
                }
                else
                    sender.sendMessage(ChatColor.RED + "Player " + Bukkit.getOfflinePlayer(args[0]).getName() + " does not have an entry.");
                return true;
            } else
            {
                return false;
            }
        }
        else if(cmd.getName().equalsIgnoreCase("vipunbind"))
        {
            if (args.length == 2)
            {
                SQLProcessing.removeIPFromList(args[0], args[1], sender);
                return true;
            } else
            {
                return false;
            }
        }
        else if(cmd.getName().equalsIgnoreCase("vipreload"))
        {
            // vipreload checks no argument count, so any arguments are ignored.
            manualReload();
            sender.sendMessage(ChatColor.GREEN + "VIPBind has been reloaded.");

            return true;
        }
        else if(cmd.getName().equalsIgnoreCase("vippurge"))
        {
            if(args.length == 1)
            {
                SQLProcessing.removePlayerFromList(args[0], sender);
                return true;
            }
            else
                return false;
        }

        return false;
    }

    public void sqlConnection()
    {
        // The database file lives in the plugin's data folder, so it persists across restarts.
        sql = new SQLite(this.getLogger(), "[VIPBind]", this.getDataFolder().getAbsolutePath(), "VIPBind", ".sqlite");
        try {
            sql.open();
        } catch (Exception e) {
            this.getLogger().info(e.getMessage());
            // If opening fails the plugin disables itself after logging the message.
            this.getPluginLoader().disablePlugin(this);
        }
    }

    public void sqlTableCheck()
    {
        // Creation happens only when the table is missing, so existing bindings survive restarts
        // and reloads.
        if (!sql.isTable("VIP"))
        {
            try
            {
                sql.query("CREATE TABLE VIP (playerName VARCHAR(50), IP TINYTEXT );");
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
            this.getLogger().info("Table 'VIP' has been created.");
        }
    }

    public void manualReload()
    {
        this.getLogger().info("Reloading data table...");

        // The old connection is closed before sqlConnection swaps in a new one, so the previous
        // handle is not left open.
        sql.close();
        sqlConnection();
        sqlTableCheck();
        this.getLogger().info("Data table reloaded.");

        this.getLogger().info("Reloading config...");
        // config.yml is read again, so edits made while the server runs take effect.
        this.reloadConfig();
        FileConfiguration config = this.getConfig();
        banOnUnboundIP = config.getBoolean("VIPBind.Ban-On-Unbound-IP");
        unboundIPKickMessage = config.getString("VIPBind.Unbound-IP-Kick-Message");
        this.getLogger().info("Config reloaded.");
    }
}
