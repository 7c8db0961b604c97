/*
 * Spreads drone chunk-ticket requests over server ticks: callers queue chunks with request and set
 * a focus, and at the end of each tick queues get tickets nearest-first, round-robin across
 * owners, within a budget of 8 unloaded chunks and 64 grants. Held ticking chunks that have loaded
 * are then force-loaded through ForgeChunkManager and lose their temporary ticket; release undoes
 * this for one chunk, and stop clears all shared static state.
 */
package com.yourname.shahedwarfare.world;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shahedwarfare")
public final class AsyncDroneChunkTickets {
    private static final TicketType<UUID> FLIGHT = TicketType.m_9462_(
            "shahed_flight_async", UUID::compareTo);
    private static final TicketType<UUID> VIEW = TicketType.m_9462_(
            "shahed_view_async", UUID::compareTo);

    /**
     * Queues are split by level, owner and the ticking flag, so one owner's ticking and
     * non-ticking requests are held and released separately.
     */
    private record Key(ServerLevel level, UUID owner, boolean ticking) {}

    private static final class Requests {
        final Key key;
        /**
         * Chunks move from pending to held when granted; persistent is the subset of held that is
         * force-loaded and no longer carries a temporary ticket.
         */
        final Set<ChunkPos> pending = new HashSet<>();
        final Set<ChunkPos> held = new HashSet<>();
        final Set<ChunkPos> persistent = new HashSet<>();
        ChunkPos focus = new ChunkPos(0, 0);

        Requests(Key key) {
            this.key = key;
        }

        // Pending chunk closest to the current focus, or null when nothing is pending.
        ChunkPos nearest() {
            ChunkPos best = null;
            // Squared distances use long so large coordinates cannot overflow; with focus (0, 0),
            // (1, 1) scores 2 and beats (3, 4) at 25, and ties keep whichever chunk the HashSet
            // yields first.
            long distance = Long.MAX_VALUE;
            for (ChunkPos p : pending) {
                long dx = (long) p.f_45578_ - focus.f_45578_, dz = (long) p.f_45579_ - focus.f_45579_;
                long d = dx * dx + dz * dz;
                if (d < distance) {
                    distance = d;
                    best = p;
                }
            }
            return best;
        }
    }

    private static final Map<Key, Requests> OWNERS = new LinkedHashMap<>();
    private static int cursor;

    private AsyncDroneChunkTickets() {
    }

    public static void focus(ServerLevel level, UUID owner, boolean ticking, ChunkPos focus) {
        Key key = new Key(level, owner, ticking);
        // An entry created here with nothing queued stays in OWNERS until a release on this key or
        // stop.
        OWNERS.computeIfAbsent(key, Requests::new).focus = focus;
    }

    public static void request(ServerLevel level, UUID owner, boolean ticking, ChunkPos chunk) {
        Key key = new Key(level, owner, ticking);
        Requests requests = OWNERS.computeIfAbsent(key, Requests::new);
        // A held chunk is not queued again, and a repeated pending chunk is absorbed by the set.
        if (!requests.held.contains(chunk)) {
            requests.pending.add(chunk);
        }
    }

    public static void release(ServerLevel level, UUID owner, boolean ticking, ChunkPos chunk) {
        Key key = new Key(level, owner, ticking);
        Requests requests = OWNERS.get(key);
        if (requests == null) {
            return;
        }
        requests.pending.remove(chunk);
        // For ticking keys the forced chunk is cleared whether or not it was ever forced.
        if (ticking) {
            ForgeChunkManager.forceChunk(level, "shahedwarfare", owner, chunk.f_45578_, chunk.f_45579_, false, true);
        }
        // persistent.remove runs only when the chunk was held; a persistent chunk already lost its
        // temporary ticket, so only a held non-persistent chunk gets the m_8438_ call.
        if (requests.held.remove(chunk) && !requests.persistent.remove(chunk)) {
            level.m_7726_().m_8438_(ticking ? FLIGHT : VIEW, chunk, ticking ? 2 : 0, owner);
        }
        if (requests.pending.isEmpty() && requests.held.isEmpty()) {
            OWNERS.remove(key);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        List<Requests> queues = new ArrayList<>(OWNERS.values());
        if (queues.isEmpty()) {
            return;
        }

        // Round-robin over owners so that no single drone takes the whole per-tick budget.
        int start = Math.floorMod(cursor++, queues.size());
        ChunkRequestBudget budget = new ChunkRequestBudget(8, 64);
        boolean progress = true;
        // Each pass grants at most one chunk per owner, and passes repeat until one grants nothing
        // or 64 grants are used; with one owner and 20 unloaded pending chunks, 8 are granted, the
        // ninth pass is refused and 12 wait for later ticks.
        while (progress && budget.operations() < 64) {
            progress = false;
            for (int i = 0; i < queues.size() && budget.operations() < 64; i++) {
                Requests requests = queues.get((start + i) % queues.size());
                // A refused nearest chunk blocks that owner for the rest of this tick, even if its
                // other pending chunks are loaded.
                ChunkPos chunk = requests.nearest();
                if (chunk == null) {
                    continue;
                }
                LevelChunk ready = requests.key.level.m_7726_().m_7131_(chunk.f_45578_, chunk.f_45579_);
                // A null or false result counts as unloaded and so draws on the 8-chunk limit.
                boolean unloaded = ready == null || !ready.m_6332_();
                if (budget.tryAcquire(unloaded)) {
                    Key key = requests.key;
                    key.level.m_7726_().m_8387_(key.ticking ? FLIGHT : VIEW,
                            chunk, key.ticking ? 2 : 0, key.owner);
                    requests.pending.remove(chunk);
                    requests.held.add(chunk);
                    progress = true;
                }
            }
        }

        int pending = 0;
        for (Requests requests : queues) {
            pending += requests.pending.size();
        }
        // Once a ticking chunk is loaded, keep it through a forced chunk and drop the temporary ticket.
        for (Requests requests : queues) {
            if (!requests.key.ticking) {
                continue;
            }
            for (ChunkPos chunk : requests.held) {
                if (requests.persistent.contains(chunk)) {
                    continue;
                }
                Key key = requests.key;
                LevelChunk ready = key.level.m_7726_().m_7131_(chunk.f_45578_, chunk.f_45579_);
                if (ready != null && ready.m_6332_()) {
                    // Forcing comes before the FLIGHT ticket is dropped so the chunk keeps a hold
                    // at every step.
                    ForgeChunkManager.forceChunk(key.level, "shahedwarfare", key.owner,
                            chunk.f_45578_, chunk.f_45579_, true, true);
                    requests.persistent.add(chunk);
                    key.level.m_7726_().m_8438_(FLIGHT, chunk, 2, key.owner);
                }
            }
        }
        // This handler runs at LOW priority, so DronePerformanceStats.end, at LOWEST, reads these
        // counts in the same tick.
        DronePerformanceStats.chunkRequests(budget.newChunks(), pending);
    }

    @SubscribeEvent
    public static void stop(ServerStoppingEvent event) {
        // Forced chunks are not unforced here; only temporary tickets are dropped.
        for (Requests requests : OWNERS.values()) {
            for (ChunkPos p : requests.held) {
                if (requests.persistent.contains(p)) {
                    continue;
                }
                Key key = requests.key;
                key.level.m_7726_().m_8438_(key.ticking ? FLIGHT : VIEW, p, key.ticking ? 2 : 0, key.owner);
            }
        }
        OWNERS.clear();
        cursor = 0;
    }
}
