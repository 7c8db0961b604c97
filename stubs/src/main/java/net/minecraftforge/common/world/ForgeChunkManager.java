// Stand-in for Forge's ForgeChunkManager (net.minecraftforge.common.world): records of mod-forced chunks per level.
package net.minecraftforge.common.world;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerLevel;

public final class ForgeChunkManager {
    public record ForcedChunk(String modId, UUID owner, int x, int z, boolean ticking) {}

    private static final Map<ServerLevel, Set<ForcedChunk>> FORCED = new WeakHashMap<>();

    private ForgeChunkManager() {}

    // Returns true when the set of forced chunks changed.
    public static boolean forceChunk(ServerLevel level, String modId, UUID owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        // This only records the request, while Forge also adds a chunk ticket that keeps the chunk
        // loaded.
        ForcedChunk chunk = new ForcedChunk(modId, owner, chunkX, chunkZ, ticking);
        synchronized (FORCED) {
            Set<ForcedChunk> set = FORCED.computeIfAbsent(level, k -> new LinkedHashSet<>());
            return add ? set.add(chunk) : set.remove(chunk);
        }
    }

    // A snapshot of the chunks forced in this level, in the order they were forced.
    public static Set<ForcedChunk> getForcedChunks(ServerLevel level) {
        synchronized (FORCED) {
            Set<ForcedChunk> set = FORCED.get(level);
            return set == null ? Set.of() : Collections.unmodifiableSet(new LinkedHashSet<>(set));
        }
    }
}
