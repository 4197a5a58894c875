package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

/** Stand-in for Bukkit's JavaPlugin: the members the plugin calls, over the stand-in Server. */
public abstract class JavaPlugin
{
    private Server server;
    private File dataFolder;
    private FileConfiguration config;

    /** Called by the stand-in Server before onEnable, as Bukkit's loader does. */
    public final void init(Server server, File dataFolder)
    {
        this.server = server;
        this.dataFolder = dataFolder;
    }

    public void onEnable()
    {
    }

    public void onDisable()
    {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        return false;
    }

    public Server getServer()
    {
        return server;
    }

    /** The stand-in Server plays the plugin loader too. */
    public Server getPluginLoader()
    {
        return server;
    }

    public Logger getLogger()
    {
        return Logger.getLogger(dataFolder.getName());
    }

    public File getDataFolder()
    {
        return dataFolder;
    }

    /** Loads config.yml once and holds it. */
    public FileConfiguration getConfig()
    {
        if (config == null)
            reloadConfig();
        return config;
    }

    public void reloadConfig()
    {
        config = FileConfiguration.load(new File(dataFolder, "config.yml"));
    }

    public void saveConfig()
    {
        getConfig().save(new File(dataFolder, "config.yml"));
    }
}
