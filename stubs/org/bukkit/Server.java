/*
 * Loads the plugin that plugin.yml names and turns console lines into its commands and into
 * logins; unlike Bukkit, where Server is an interface, this one class is also the plugin manager
 * and loader.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Bukkit server, which also plays its plugin manager and loader. It loads the plugin
 * that plugin.yml names into plugins/<name>/ and runs console lines: a command of the plugin's,
 * "login <name> <ip>" for one player's login, and "stop". Players and IP bans are kept in memory.
 */
public class Server implements CommandSender
{
    final Map<String, OfflinePlayer> players = new HashMap<>();
    final Set<String> bannedIPs = new HashSet<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<String, Map<String, Object>> commands;
    private final JavaPlugin plugin;
    private final PrintStream out;
    private boolean enabled = true;

    public Server(File pluginsFolder, PrintStream out) throws ReflectiveOperationException
    {
        Bukkit.server = this;
        this.out = out;
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        commands = (Map<String, Map<String, Object>>) description.get("commands");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception
    {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Server server = new Server(new File("plugins"), System.out);
        server.sendMessage("Ready: type a command, login <name> <ip>, or stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null)
            if (!server.run(line))
                return;
        server.run("stop");
    }

    /** Runs one console line; returns false once it is "stop", which disables the plugin. */
    public boolean run(String line)
    {
        String[] words = line.trim().split("\\s+");
        String label = words[0].replaceFirst("^/", "").toLowerCase();
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        try
        {
            if (label.equals("stop"))
            {
                disablePlugin(plugin);
                return false;
            } else if (label.equals("login") && args.length == 2)
                login(args[0], args[1]);
            else if (commands.containsKey(label) && !enabled)
                sendMessage(plugin.getDataFolder().getName() + " is disabled.");
            else if (commands.containsKey(label))
            {
                if (!plugin.onCommand(this, new Command(label), label, args) && commands.get(label).containsKey("usage"))
                    sendMessage(commands.get(label).get("usage").toString().replace("<command>", label));
            } else if (!label.isEmpty())
                sendMessage("Unknown command. Commands: " + String.join(", ", commands.keySet()) + ", login <name> <ip>, stop.");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    private void login(String name, String ip) throws Exception
    {
        PlayerLoginEvent event = new PlayerLoginEvent(new OfflinePlayer(name, players.containsKey(name.toLowerCase())), InetAddress.getByName(ip));
        // A banned address skips the listeners here, while Bukkit marks the login KICK_BANNED and
        // still calls them.
        if (bannedIPs.contains(event.getAddress().getHostAddress()))
            event.disallow(PlayerLoginEvent.Result.KICK_BANNED, "Your IP address is banned from this server.");
        else
            for (Listener listener : listeners)
                for (Method method : listener.getClass().getMethods())
                    if (method.isAnnotationPresent(EventHandler.class))
                        method.invoke(listener, event);
        if (event.getResult() == PlayerLoginEvent.Result.ALLOWED)
        {
            players.put(name.toLowerCase(), new OfflinePlayer(name, true));
            sendMessage(name + " joined from " + ip + ".");
        } else
            sendMessage(name + " was refused: " + event.getKickMessage());
    }

    /** Console messages go to standard output, without colour codes. */
    @Override
    public void sendMessage(String message)
    {
        out.println(message.replaceAll("\u00a7.", ""));
    }

    public Server getPluginManager()
    {
        return this;
    }

    /**
     * The owner is ignored, and each EventHandler method of the listener gets every login event
     * whatever its parameter type, unlike Bukkit, which matches handlers to their event type.
     */
    public void registerEvents(Listener listener, JavaPlugin owner)
    {
        listeners.add(listener);
    }

    public void disablePlugin(JavaPlugin owner)
    {
        if (enabled)
        {
            enabled = false;
            listeners.clear();
            owner.onDisable();
        }
    }
}
