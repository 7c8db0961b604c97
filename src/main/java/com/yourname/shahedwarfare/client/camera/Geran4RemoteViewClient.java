/*
 * Frames arrive through accept, which either updates the entity the client already holds under the
 * frame's entity id or spawns a no-physics proxy, then stores a Feed stamped with the current game
 * time. FpvCameraHandler reads FEEDS through isFresh and retained. The tick handler drops feeds
 * that are stale or no longer linked, and forget discards a proxy only if it is still the entity
 * at that id.
 */
package com.yourname.shahedwarfare.client.camera;

import com.yourname.shahedwarfare.entity.Geran4Entity;
import com.yourname.shahedwarfare.network.DroneFlightSnapshotPacket;
import com.yourname.shahedwarfare.network.Geran4RemoteFramePacket;
import com.yourname.shahedwarfare.registry.ModEntities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Держит клиентское зеркало привязанной Герберы по кадрам с сервера.
 * Если клиент уже отслеживает эту entity, обновляется она; иначе
 * создаётся прокси-копия, которая удаляется, когда поток устаревает.
 */
@Mod.EventBusSubscriber(modid = "shahedwarfare", value = Dist.CLIENT)
public final class Geran4RemoteViewClient {

    /**
     * proxy is true when this class created the entity and is therefore responsible for removing
     * it.
     */
    private record Feed(Geran4Entity drone, long tick, boolean proxy) {}

    private static final Map<UUID, Feed> FEEDS = new HashMap<>();

    private Geran4RemoteViewClient() {}

    public static boolean isFresh(UUID id) {
        ClientLevel level = Minecraft.getInstance().level; Feed feed = FEEDS.get(id);
        // Fresh means the same level and a frame no more than 10 game ticks old; a frame at tick
        // 100 stays fresh through tick 110, and a level change makes every feed stale.
        return level != null && feed != null && feed.drone.level() == level
                && level.getGameTime() - feed.tick <= 10L;
    }

    public static Geran4Entity retained(UUID id) { return isFresh(id) ? FEEDS.get(id).drone : null; }

    private static void forget(UUID id) {
        Feed old = FEEDS.remove(id); ClientLevel level = Minecraft.getInstance().level;
        // The proxy is removed only if the level still maps its id to that same object, so an
        // entity that has since taken the id is left alone.
        if (old != null && old.proxy && level != null
                && level.getEntity(old.drone.getId()) == old.drone)
            level.removeEntity(old.drone.getId(), Entity.RemovalReason.DISCARDED);
    }

    public static void accept(Geran4RemoteFramePacket packet) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        // An ended stream drops the feed and leaves FPV if that drone was being viewed.
        if (packet.ended()) {
            forget(packet.droneId());
            if (FpvCameraHandler.isViewingDrone(packet.droneId())) FpvCameraHandler.exitFpv();
            return;
        }
        UUID linked = FpvCameraHandler.getLinkedId(FpvCameraHandler.getAnyRemote(mc.player));
        DroneFlightSnapshotPacket sample = packet.snapshot();
        // Frames are ignored unless they are for the held remote's linked drone and the snapshot's
        // UUID agrees with the frame's.
        if (!packet.droneId().equals(linked) || !packet.droneId().equals(sample.uuid())) return;

        Entity existing = mc.level.getEntity(sample.entityId()); Geran4Entity drone; boolean proxy;
        if (existing instanceof Geran4Entity existingDrone && existingDrone.getUUID().equals(packet.droneId())
                && !existingDrone.isRemoved()) {
            drone = existingDrone;
            Feed old = FEEDS.get(packet.droneId());
            // Keeps the proxy flag when the tracked entity is a proxy created by an earlier frame.
            proxy = old != null && old.proxy && old.drone == existingDrone;
        } else {
            if (existing != null) return; // сторонняя entity с тем же id не перезаписывается
            // The proxy takes the server's entity id and UUID, and has noPhysics set.
            drone = ModEntities.GERAN4.get().create(mc.level);
            if (drone == null) return;
            drone.setId(sample.entityId()); drone.setUUID(sample.uuid());
            drone.moveTo(sample.position().x, sample.position().y, sample.position().z, sample.yaw(), sample.pitch());
            drone.noPhysics = true; mc.level.putNonPlayerEntity(sample.entityId(), drone); proxy = true;
        }
        // If the drone's block is not loaded, the drone is snapped straight to the sample position
        // before the snapshot is applied.
        if (!mc.level.isLoaded(drone.blockPosition()))
            drone.moveTo(sample.position().x, sample.position().y, sample.position().z, sample.yaw(), sample.pitch());
        drone.acceptFlightSnapshot(sample);
        drone.applyRemoteStatus(packet.fuel(), packet.throttle(), packet.leftWing(), packet.rightWing(),
                packet.engine(), packet.boostTicks());
        // The game-time stamp taken here is what isFresh measures against.
        FEEDS.put(packet.droneId(), new Feed(drone, mc.level.getGameTime(), proxy));
    }

    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return; Minecraft mc = Minecraft.getInstance();
        UUID linked = mc.player == null ? null : FpvCameraHandler.getLinkedId(FpvCameraHandler.getAnyRemote(mc.player));
        // Keys are copied first because forget removes entries during the loop. With no player,
        // linked is null and every feed is forgotten.
        for (UUID id : new ArrayList<>(FEEDS.keySet()))
            if (!id.equals(linked) || !isFresh(id)) forget(id);
    }
}
