// Stand-in for Minecraft's PlayerList (net.minecraft.server.players).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    /**
     * Fixed, with no setter; Minecraft's PlayerList can change the view distance.
     */
    private int viewDistance = 10;

    public PlayerList(MinecraftServer server) {}

    // Joins the player: listed here and added to its level.
    public void placeNewPlayer(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
        // Sends no login packets, unlike Minecraft's placeNewPlayer.
        if (!player.isAddedToWorld()) player.serverLevel().addNewPlayer(player);
    }

    @Nullable public ServerPlayer m_11259_(UUID uuid) { return getPlayer(uuid); }
    @Nullable public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer p : players) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    public List<ServerPlayer> m_11314_() { return getPlayers(); }
    public List<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }

    public int m_11312_() { return getViewDistance(); }
    public int getViewDistance() { return viewDistance; }
}
