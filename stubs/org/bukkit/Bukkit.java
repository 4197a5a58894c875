package org.bukkit;

import java.util.logging.Logger;

/** Stand-in for Bukkit's static entry point: the members the plugin calls, over the stand-in Server. */
public final class Bukkit
{
    static Server server;

    /** A name that has joined, in any case, comes back as it joined; any other name as given. */
    public static OfflinePlayer getOfflinePlayer(String name)
    {
        return server.players.getOrDefault(name.toLowerCase(), new OfflinePlayer(name, false));
    }

    public static Logger getLogger()
    {
        return Logger.getLogger("Server");
    }

    /** Takes an IP address such as 127.0.0.5; later logins from it are refused. */
    public static void banIP(String address)
    {
        server.bannedIPs.add(address);
    }
}
