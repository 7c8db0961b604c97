/*
 * Holds rail launches that must wait a number of ticks, in one static list shared by every level
 * on the server. schedule adds an entry stamped with its due time. The END phase of each server
 * tick pulls out every due entry and hands it to launch, which reads the rail and its drone again
 * before calling the rail's tryLaunchAttached. Stopping the server empties the list.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.LaunchRailEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Delayed rail launches for the strike network. Entries wait for their game tick and then go
 * through the rail's own launch path; nothing is kept across a server restart.
 */
@Mod.EventBusSubscriber(modid = "shahedwarfare")
public final class StrikeNetworkLaunchScheduler {
    /**
     * The level travels with the entry, so each entry is timed and resolved against its own world;
     * playerId may be null.
     */
    private record Entry(ServerLevel level, UUID railId, UUID playerId, long dueTick) {}

    private static final List<Entry> QUEUE = new ArrayList<>();

    private StrikeNetworkLaunchScheduler() {}

    /**
     * False for bad input or a rail that already waits in the queue, so one rail is launched once.
     */
    public static boolean schedule(ServerLevel level, UUID railId, UUID playerId, int delayTicks) {
        // A delay of zero is allowed: with m_46467_ at 1000 and a delay of 40 the entry is due at
        // 1040, and a delay of zero makes it due at once.
        if (level == null || railId == null || delayTicks < 0) return false;
        for (Entry entry : QUEUE) if (entry.railId.equals(railId)) return false;
        QUEUE.add(new Entry(level, railId, playerId, level.m_46467_() + delayTicks));
        return true;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || QUEUE.isEmpty()) return;
        // Due entries leave the queue before launching, so a launch never sees its own entry.
        List<Entry> due = new ArrayList<>();
        // due.add always returns true for an ArrayList, so an entry is removed exactly when it is
        // due and is moved into the due list in queue order.
        QUEUE.removeIf(entry -> entry.level.m_46467_() >= entry.dueTick && due.add(entry));
        for (Entry entry : due) launch(entry);
    }

    private static void launch(Entry entry) {
        // A rail that is gone or carries no drone drops the entry silently; nothing is retried.
        if (!(entry.level.m_8791_(entry.railId) instanceof LaunchRailEntity rail) || rail.getAttachedDroneId() == null) return;
        // Checked again because the drone may have been retargeted, moved or launched meanwhile.
        if (!(entry.level.m_8791_(rail.getAttachedDroneId()) instanceof AbstractShahedEntity drone)
                || !drone.hasStrikeTarget() || !drone.isRailLocked()
                || (drone.getDroneState() != AbstractShahedEntity.DroneState.GROUND
                && drone.getDroneState() != AbstractShahedEntity.DroneState.ARMED)) return;
        // The player may have left; the launch does not need one.
        ServerPlayer player = entry.playerId == null ? null : entry.level.m_7654_().m_6846_().m_11259_(entry.playerId);
        rail.tryLaunchAttached(drone, player);
    }

    @SubscribeEvent
    public static void stop(ServerStoppingEvent event) {
        QUEUE.clear();
    }
}
