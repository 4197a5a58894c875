/*
 * Drives VIPBind end to end: each test builds a Server over a temporary plugins folder, which
 * loads and enables the plugin, then feeds console lines through run and compares what was
 * printed. A name counts as a player only after a login line, so tests log players in before
 * binding them. Each test ends with stop, which disables the plugin.
 */
package com.selvino.vipbind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plugin as the stand-in server loads it, one console line at a time. */
class VIPBindTest
{
    @TempDir
    File folder;
    /**
     * run clears this first, so each assertion sees only the output of its own lines.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception
    {
        server = new Server(folder, new PrintStream(out, true));
    }

    @AfterEach
    void stop()
    {
        // Disables the plugin; in the ban test this stops the second server, because the first one
        // was already stopped there.
        server.run("stop");
    }

    /** Runs the lines and returns what they printed. */
    private String run(String... lines)
    {
        out.reset();
        for (String line : lines)
            server.run(line);
        return out.toString();
    }

    @Test
    void startWritesConfigAndTable() throws Exception
    {
        assertEquals("VIPBind:\n  Ban-On-Unbound-IP: false\n  Unbound-IP-Kick-Message: You are not who you say you are.\n",
                Files.readString(new File(folder, "VIPBind/config.yml").toPath()));
        assertTrue(VIPBind.sql.isTable("VIP"));
    }

    @Test
    void vipbindBindsEachIPToOneJoinedName()
    {
        run("login alice 127.0.0.1", "login carol 127.0.0.3");
        // ALICE resolves to the joined name alice, and the address is printed with a leading
        // slash.
        assertEquals("Player alice was bound to IP /127.0.0.1.\n", run("vipbind ALICE 127.0.0.1"));
        assertEquals("/127.0.0.1 is already bound.\nbob is not a valid player.\n/vipbind <player> <ip>\n",
                run("vipbind carol /127.0.0.1", "vipbind bob 127.0.0.2", "vipbind alice"));
    }

    @Test
    void vipviewListsEachIP()
    {
        run("login alice 127.0.0.1", "vipbind alice 127.0.0.1", "vipbind alice 127.0.0.2");
        assertEquals("--alice--\n/127.0.0.1\n/127.0.0.2\n", run("vipview ALICE"));
        assertEquals("Player bob does not have an entry.\n/vipview <player>\n", run("vipview bob", "vipview"));
    }

    @Test
    void vipunbindRemovesOnlyThePlayersOwnIP()
    {
        run("login alice 127.0.0.1", "login bob 127.0.0.3", "vipbind alice 127.0.0.1", "vipbind alice 127.0.0.2", "vipbind bob 127.0.0.3");
        // bob has an entry, but it holds only 127.0.0.3.
        assertEquals("IP /127.0.0.1 does not exist for Player bob.\nPlayer carol does not have an entry.\n/vipunbind <player> <ip>\n",
                run("vipunbind bob 127.0.0.1", "vipunbind carol 127.0.0.2", "vipunbind alice"));
        assertEquals("IP /127.0.0.1 was unbound for Player alice.\n--alice--\n/127.0.0.2\n",
                run("vipunbind alice 127.0.0.1", "vipview alice"));
    }

    @Test
    void vippurgeRemovesEveryIP()
    {
        run("login alice 127.0.0.1", "vipbind alice 127.0.0.1", "vipbind alice 127.0.0.2");
        assertEquals("Player alice's IP list was purged.\nPlayer alice does not have an entry.\n/vippurge <player>\n",
                run("vippurge alice", "vippurge alice", "vippurge"));
    }

    @Test
    void vipreloadReadsConfigAgainAndKeepsTheBinds() throws Exception
    {
        run("login alice 127.0.0.1", "vipbind alice 127.0.0.1");
        // Drops Ban-On-Unbound-IP and changes the kick message; the bind made earlier still shows
        // after vipreload.
        Files.writeString(new File(folder, "VIPBind/config.yml").toPath(), "VIPBind:\n  Unbound-IP-Kick-Message: Not you.\n");
        assertEquals("VIPBind has been reloaded.\n--alice--\n/127.0.0.1\nalice was refused: Not you.\n",
                run("vipreload", "vipview alice", "login alice 127.0.0.8"));
    }

    @Test
    void loginOfABoundNameNeedsABoundIP()
    {
        run("login alice 127.0.0.1", "vipbind alice 127.0.0.1");
        // bob has no binds, so any address lets him in.
        assertEquals("alice joined from 127.0.0.1.\nalice was refused: You are not who you say you are.\nbob joined from 127.0.0.9.\n",
                run("login alice 127.0.0.1", "login alice 127.0.0.9", "login bob 127.0.0.9"));
    }

    @Test
    void banOnUnboundIPRefusesThatIPLater() throws Exception
    {
        // Stops the first server so that start can build a second one, which reads the rewritten
        // config.
        server.run("stop");
        Files.writeString(new File(folder, "VIPBind/config.yml").toPath(), "VIPBind:\n  Ban-On-Unbound-IP: true\n");
        start();
        run("login alice 127.0.0.1", "login bob 127.0.0.3", "vipbind alice 127.0.0.1");
        assertEquals("alice was refused: You are not who you say you are.\nbob was refused: Your IP address is banned from this server.\nbob joined from 127.0.0.3.\n",
                run("login alice 127.0.0.8", "login bob 127.0.0.8", "login bob 127.0.0.3"));
    }
}
