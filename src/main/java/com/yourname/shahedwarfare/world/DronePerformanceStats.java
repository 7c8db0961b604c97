/*
 * Times each server tick from a HIGHEST-priority START handler to a LOWEST-priority END handler
 * and logs a warning when a tick with drones ran slow. Callers add per-drone time through
 * recordDrone, and AsyncDroneChunkTickets reports its chunk counts once per tick before end reads
 * them.
 */
package com.yourname.shahedwarfare.world;

import com.yourname.shahedwarfare.ShahedWarfareMod;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shahedwarfare")
public final class DronePerformanceStats {
    private static long start;
    private static long droneNanos;
    private static long sbwNanos;
    private static long lastWarning;
    private static int drones;
    private static int newChunks;
    private static int pendingChunks;

    private DronePerformanceStats() {
    }

    public static void recordDrone(long elapsed, long sbw) {
        droneNanos += elapsed;
        sbwNanos += sbw;
        drones++;
    }

    /**
     * Overwrites rather than adds, since it is called once per tick.
     */
    public static void chunkRequests(int added, int pending) {
        newChunks = added;
        pendingChunks = pending;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void begin(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.START) {
            start = System.nanoTime();
            // All counters restart each tick, so the values logged in end cover that tick alone.
            sbwNanos = droneNanos = 0;
            pendingChunks = newChunks = drones = 0;
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void end(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        long now = System.nanoTime();
        double ms = (now - start) / 1_000_000.0;
        // Warn about slow ticks with drones active, at most once every five seconds.
        if (ms >= 100.0 && drones > 0 && (lastWarning == 0 || now - lastWarning >= 5_000_000_000L)) {
            lastWarning = now;
            ShahedWarfareMod.LOGGER.warn(
                    "Drone performance: serverMs={} drones={} droneMs={} sbwMs={} newChunkRequests={} queuedChunks={}",
                    Math.round(ms), drones,
                    Math.round(droneNanos / 1_000_000.0),
                    Math.round(sbwNanos / 1_000_000.0),
                    newChunks, pendingChunks);
        }
    }
}
