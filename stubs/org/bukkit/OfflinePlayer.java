package org.bukkit;

/** Stand-in for Bukkit's OfflinePlayer: a name, and whether it has joined. */
public class OfflinePlayer
{
    private final String name;
    private final boolean playedBefore;

    OfflinePlayer(String name, boolean playedBefore)
    {
        this.name = name;
        this.playedBefore = playedBefore;
    }

    public String getName()
    {
        return name;
    }

    public boolean hasPlayedBefore()
    {
        return playedBefore;
    }
}
