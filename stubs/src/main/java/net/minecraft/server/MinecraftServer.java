// Stand-in for Minecraft's MinecraftServer (net.minecraft.server): levels and the player list.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final List<ServerLevel> levels = new ArrayList<>();
    private final PlayerList playerList = new PlayerList(this);

    public MinecraftServer() { }

    // Called by the ServerLevel constructor.
    public void addLevel(ServerLevel level) {
        if (!levels.contains(level)) levels.add(level);
    }

    // The first level; created on first use when none exists yet.
    public ServerLevel overworld() {
        // Minecraft's overworld() only looks up the level loaded at startup and never creates one.
        if (levels.isEmpty()) new ServerLevel(this);
        return levels.get(0);
    }

    public PlayerList m_6846_() { return getPlayerList(); }
    public PlayerList getPlayerList() { return playerList; }

    // One server tick: every level ticks (tick events are the caller's).
    public void tickServer() {
        for (ServerLevel level : List.copyOf(levels)) level.tick();
    }
}
