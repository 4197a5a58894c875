/*
 * Rejects a login when the player name has bound IPs and the connecting address is not one of
 * them, kicking with the configured message and, if enabled, banning the address.
 */
package com.selvino.vipbind;

import java.net.InetAddress;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class LoginListener implements Listener
{
    public LoginListener(VIPBind plugin)
    {
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onPlayerLogin(PlayerLoginEvent event)
    {
        InetAddress address = event.getAddress();

        if(SQLProcessing.nameExists(event.getPlayer().getName()))
        {
            if(!SQLProcessing.IPBelongsToName(address.toString(), event.getPlayer().getName()))
            {
                event.disallow(PlayerLoginEvent.Result.KICK_WHITELIST, VIPBind.unboundIPKickMessage);
                if(VIPBind.banOnUnboundIP)
                    Bukkit.banIP(address.getHostAddress());
            }
        }
    }
}
