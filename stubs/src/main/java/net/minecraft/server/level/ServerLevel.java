// Stand-in for Minecraft's ServerLevel (net.minecraft.server.level).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;

    // A server level; it registers itself with the server (the first one is the overworld).
    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
        server.addLevel(this);
    }

    @Override
    public MinecraftServer getServer() { return server; }

    public ServerChunkCache m_7726_() { return getChunkSource(); }
    public ServerChunkCache getChunkSource() { return chunkSource; }

    public Iterable<Entity> m_8583_() { return getAllEntities(); }
    public Iterable<Entity> getAllEntities() { return entities(); }

    @Nullable public Entity m_8791_(UUID uuid) { return getEntity(uuid); }
    @Nullable public Entity getEntity(UUID uuid) {
        for (Entity e : entities()) if (e.getUUID().equals(uuid)) return e;
        return null;
    }

    /**
     * Builds a fresh list by scanning all entities, unlike Minecraft, which returns the level's
     * own player list.
     */
    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> result = new ArrayList<>();
        for (Entity e : entities()) if (e instanceof ServerPlayer p) result.add(p);
        return result;
    }

    public boolean addNewPlayer(ServerPlayer player) { return addFreshEntity(player); }
}
