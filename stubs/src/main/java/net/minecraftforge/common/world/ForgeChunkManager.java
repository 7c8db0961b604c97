// Stand-in for Forge's ForgeChunkManager (net.minecraftforge.common.world): records of mod-forced chunks per level.
package net.minecraftforge.common.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerLevel;

public final class ForgeChunkManager {
    public record ForcedChunk(String modId, UUID owner, int x, int z, boolean ticking) {}

    @FunctionalInterface
    public interface LoadingValidationCallback {
        void validateTickets(ServerLevel level, TicketHelper ticketHelper);
    }

    // What a validation callback sees: one mod's entity-owned tickets in one level, and a way to drop them.
    public static final class TicketHelper {
        private final ServerLevel level;
        private final String modId;

        private TicketHelper(ServerLevel level, String modId) {
            this.level = level;
            this.modId = modId;
        }

        public Map<UUID, List<ForcedChunk>> getEntityTickets() {
            Map<UUID, List<ForcedChunk>> out = new LinkedHashMap<>();
            for (ForcedChunk c : getForcedChunks(level)) {
                if (c.modId().equals(modId)) out.computeIfAbsent(c.owner(), k -> new ArrayList<>()).add(c);
            }
            return out;
        }

        public void removeAllTickets(UUID owner) {
            synchronized (FORCED) {
                Set<ForcedChunk> set = FORCED.get(level);
                if (set != null) set.removeIf(c -> c.modId().equals(modId) && c.owner().equals(owner));
            }
        }

        public void removeTicket(UUID owner, int x, int z, boolean ticking) {
            forceChunk(level, modId, owner, x, z, false, ticking);
        }
    }

    private static final Map<ServerLevel, Set<ForcedChunk>> FORCED = new WeakHashMap<>();
    private static final Map<String, LoadingValidationCallback> CALLBACKS = Collections.synchronizedMap(new LinkedHashMap<>());

    private ForgeChunkManager() {}

    public static void setForcedChunkLoadingCallback(String modId, LoadingValidationCallback callback) {
        CALLBACKS.put(modId, callback);
    }

    // Returns true when the set of forced chunks changed.
    public static boolean forceChunk(ServerLevel level, String modId, UUID owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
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

    // The host calls this when a level is loaded: each mod's callback may drop its stale tickets.
    public static void validateTickets(ServerLevel level) {
        List<Map.Entry<String, LoadingValidationCallback>> entries;
        synchronized (CALLBACKS) {
            entries = new ArrayList<>(CALLBACKS.entrySet());
        }
        for (Map.Entry<String, LoadingValidationCallback> e : entries) {
            e.getValue().validateTickets(level, new TicketHelper(level, e.getKey()));
        }
    }
}
