package org.bukkit;

/** Stand-in for Bukkit's ChatColor: the colours the plugin uses. */
public enum ChatColor
{
    GREEN('a'), RED('c');

    private final char code;

    ChatColor(char code)
    {
        this.code = code;
    }

    @Override
    public String toString()
    {
        return "\u00a7" + code;
    }
}
