package org.bukkit.command;

/** Stand-in for Bukkit's CommandSender: whoever a command's messages go to. */
public interface CommandSender
{
    void sendMessage(String message);

    /** Sends each element as its own chat line. */
    default void sendMessage(String[] messages)
    {
        for (String message : messages)
            sendMessage(message);
    }
}
