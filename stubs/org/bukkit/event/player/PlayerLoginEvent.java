/*
 * Records one login's player, address and outcome; Result has only three values here, while
 * Bukkit's also has KICK_FULL and KICK_OTHER.
 */
package org.bukkit.event.player;

import java.net.InetAddress;

import org.bukkit.OfflinePlayer;

/** Stand-in for Bukkit's PlayerLoginEvent: one player's login, which a listener may refuse. */
public class PlayerLoginEvent
{
    public enum Result
    {
        ALLOWED, KICK_BANNED, KICK_WHITELIST
    }

    private final OfflinePlayer player;
    private final InetAddress address;
    private Result result = Result.ALLOWED;
    private String kickMessage = "";

    public PlayerLoginEvent(OfflinePlayer player, InetAddress address)
    {
        this.player = player;
        this.address = address;
    }

    public OfflinePlayer getPlayer()
    {
        return player;
    }

    public InetAddress getAddress()
    {
        return address;
    }

    public Result getResult()
    {
        return result;
    }

    public String getKickMessage()
    {
        return kickMessage;
    }

    public void disallow(Result result, String message)
    {
        this.result = result;
        kickMessage = message;
    }
}
