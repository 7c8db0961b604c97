// Stand-in for Minecraft's ServerChunkCache (net.minecraft.server.level): every chunk is present; tickets are only recorded.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ServerChunkCache {
    // One region ticket as added; removal needs an equal type, position, distance and key.
    public record Ticket(TicketType<?> type, ChunkPos pos, int distance, Object key) { }

    private final ServerLevel level;
    private final LevelLightEngine lightEngine = new LevelLightEngine();
    private final List<Ticket> tickets = new ArrayList<>();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public LevelChunk m_7131_(int chunkX, int chunkZ) { return getChunkNow(chunkX, chunkZ); }
    /**
     * Never null here; Minecraft's getChunkNow gives null for a chunk that is not fully loaded.
     */
    public LevelChunk getChunkNow(int chunkX, int chunkZ) { return level.getChunk(chunkX, chunkZ); }

    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T key) { addRegionTicket(type, pos, distance, key); }
    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T key) { tickets.add(new Ticket(type, pos, distance, key)); }
    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int distance, T key) { removeRegionTicket(type, pos, distance, key); }
    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T key) { tickets.remove(new Ticket(type, pos, distance, key)); }
    public List<Ticket> getTickets() { return Collections.unmodifiableList(tickets); }

    // The entity tracker's rule: a player sees an entity only within its type's tracking range (chunks × 16 blocks, horizontally).
    public boolean isTracking(ServerPlayer player, Entity entity) {
        // The player's view distance does not cap the range here; Minecraft's tracker uses the
        // smaller of the two.
        double range = entity.getType().clientTrackingRange() * 16.0, dx = entity.getX() - player.getX(), dz = entity.getZ() - player.getZ();
        return entity != player && dx * dx + dz * dz <= range * range;
    }

    public LevelLightEngine m_7827_() { return getLightEngine(); }
    public LevelLightEngine getLightEngine() { return lightEngine; }
}
