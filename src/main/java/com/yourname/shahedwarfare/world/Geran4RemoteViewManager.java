/*
 * Streams chunks around a Geran4 drone to the player holding its remote and, when streaming stops,
 * points the client back at the player and resends the chunks around them. At the end of each
 * server tick, online players are walked: the drone ID comes from a remote item in either hand,
 * and a Session per player holds chunk tickets and send times. Chunks stream only while the player
 * has requested the view and the drone is FLYING or CRASHING and not on autopilot. Closing a
 * streaming session queues a Restore that later ticks drain. All three maps are static and are
 * emptied on server stop.
 */
package com.yourname.shahedwarfare.world;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.Geran4Entity;
import com.yourname.shahedwarfare.item.AdminTestRemoteItem;
import com.yourname.shahedwarfare.item.RemoteControllerItem;
import com.yourname.shahedwarfare.network.Geran4RemoteFramePacket;
import com.yourname.shahedwarfare.network.ModNetwork;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundSetChunkCacheCenterPacket;
import net.minecraft.network.protocol.game.ClientboundSetChunkCacheRadiusPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "shahedwarfare")
public final class Geran4RemoteViewManager {
    private static final String RADIUS_KEY = "Geran4FpvChunkRadius";
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();
    /**
     * Maps player UUID to the drone UUID whose view that player asked for.
     */
    private static final Map<UUID, UUID> REQUESTED = new HashMap<>();
    /**
     * Pending resends per player after a session closes; an entry goes when streaming restarts,
     * when its Restore ends or when the player cannot be looked up.
     */
    private static final Map<UUID, Restore> RESTORES = new HashMap<>();
    private Geran4RemoteViewManager() {}

    /**
     * Returns the stored value passed through clampRadius, or MIN_RADIUS when none has been saved.
     */
    public static int getRadius(ServerPlayer p) {
        CompoundTag t = p.getPersistentData().m_128469_("PlayerPersisted");
        return t.m_128441_(RADIUS_KEY) ? Geran4ChunkPlan.clampRadius(t.m_128451_(RADIUS_KEY)) : Geran4ChunkPlan.MIN_RADIUS;
    }

    public static void setRadius(ServerPlayer p, int radius) {
        CompoundTag t = p.getPersistentData().m_128469_("PlayerPersisted");
        t.m_128405_(RADIUS_KEY, Geran4ChunkPlan.clampRadius(radius));
        p.getPersistentData().m_128365_("PlayerPersisted", t);
    }

    public static UUID linkedId(ServerPlayer p) {
        // Hands are checked in order, and the first stack holding either remote type decides even
        // when its linked drone is null, so the other hand is then not looked at.
        for (var s : new ItemStack[]{p.m_21205_(), p.m_21206_()}) {
            if (s.m_41720_() instanceof RemoteControllerItem) return RemoteControllerItem.getLinkedDrone(s);
            if (s.m_41720_() instanceof AdminTestRemoteItem) return AdminTestRemoteItem.getLinkedDrone(s);
        }
        return null;
    }

    /**
     * Disabling removes the request only if it still maps to this drone, so a stale disable cannot
     * clear a newer one. Enabling is kept only when id is the remote's linked drone and resolves
     * to a Geran4Entity in the player's level.
     */
    public static void requestView(ServerPlayer p, UUID id, boolean enabled) {
        if (!enabled) {
            REQUESTED.remove(p.m_20148_(), id);
            return;
        }
        if (id.equals(linkedId(p)) && p.m_284548_().m_8791_(id) instanceof Geran4Entity)
            REQUESTED.put(p.m_20148_(), id);
    }

    private static void frame(ServerPlayer p, Geran4RemoteFramePacket m) {
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), m);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        var server = e.getServer();
        Set<UUID> live = new HashSet<>();
        for (var p : server.m_6846_().m_11314_()) {
            UUID id = linkedId(p);
            Geran4Entity d = id != null && p.m_284548_().m_8791_(id) instanceof Geran4Entity g ? g : null;
            Session old = SESSIONS.get(p.m_20148_());
            // The old session ends when the drone is gone, the level changed or the remote now
            // links another drone; the client gets an ended frame and the request is dropped.
            if (old != null && (d == null || old.level != p.m_284548_() || !old.droneId.equals(id))) {
                old.close(p);
                SESSIONS.remove(p.m_20148_());
                frame(p, Geran4RemoteFramePacket.ended(old.droneId));
                REQUESTED.remove(p.m_20148_(), old.droneId);
            }
            // Players skipped here stay out of live, so the sweep below closes any session they
            // still have.
            if (d == null || d.m_213877_()) continue;
            live.add(p.m_20148_());
            // A frame for the drone goes out every tick, whether or not chunks are streamed.
            Session s = SESSIONS.computeIfAbsent(p.m_20148_(), x -> new Session(p, d));
            frame(p, new Geran4RemoteFramePacket(d));
            var state = d.getDroneState();
            boolean active = state == AbstractShahedEntity.DroneState.FLYING || state == AbstractShahedEntity.DroneState.CRASHING;
            // When not wanted, stopStreaming closes the session only if it was streaming, which
            // returns the client to its own position.
            boolean want = id.equals(REQUESTED.get(p.m_20148_())) && active && !d.isAutopilot();
            if (want) s.stream(p, d); else s.stopStreaming(p);
        }
        // Sessions of players not in live are closed without a player, so no Restore is queued for
        // them.
        var it = SESSIONS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Session> en = it.next();
            if (!live.contains(en.getKey())) {
                en.getValue().close(null);
                REQUESTED.remove(en.getKey());
                it.remove();
            }
        }
        // Requests of players without a live drone are discarded, so the view must be asked for
        // again.
        REQUESTED.keySet().retainAll(live);
        var rit = RESTORES.entrySet().iterator();
        while (rit.hasNext()) {
            var en = rit.next();
            var p = server.m_6846_().m_11259_(en.getKey());
            // A Restore is dropped when its player is gone or its tick reports it has finished,
            // left the level or timed out.
            if (p == null || !en.getValue().tick(p)) rit.remove();
        }
    }

    @SubscribeEvent
    public static void stop(ServerStoppingEvent e) {
        // Closing with no player sends no packets and queues no restores.
        for (Session s : SESSIONS.values()) s.close(null);
        SESSIONS.clear(); REQUESTED.clear(); RESTORES.clear();
    }

    private static final class Session {
        /**
         * held has the chunks with a requested, unreleased ticket; sent has the level time each
         * chunk was last sent.
         */
        final UUID owner, droneId; final ServerLevel level; final Set<ChunkPos> held = new HashSet<>(); final Map<ChunkPos, Long> sent = new HashMap<>();
        /**
         * radius and cacheRadius start at -1 so the first stream call rebuilds the plan and sends
         * a cache radius.
         */
        List<ChunkPos> plan = List.of(); Set<ChunkPos> desired = Set.of(); ChunkPos center; int radius = -1, cacheRadius = -1; boolean streaming;
        Session(ServerPlayer p, Geran4Entity d) { owner = p.m_20148_(); droneId = d.m_20148_(); level = p.m_284548_(); }

        void stream(ServerPlayer p, Geran4Entity d) {
            int r = getRadius(p); ChunkPos c = d.m_146902_();
            // The plan is rebuilt only on resume, when the drone's chunk changes or when the
            // radius setting changes; chunks leaving the plan lose their ticket and send time, so
            // they are sent again if they return.
            if (!streaming || !c.equals(center) || radius != r) {
                center = c; radius = r; var v = d.m_20184_();
                plan = Geran4ChunkPlan.square(c.f_45578_, c.f_45579_, r, v.f_82479_, v.f_82481_).stream().map(x -> new ChunkPos(x.x(), x.z())).toList();
                desired = new HashSet<>(plan);
                var hit = held.iterator(); while (hit.hasNext()) { var h = hit.next(); if (!desired.contains(h)) { AsyncDroneChunkTickets.release(level, owner, false, h); hit.remove(); } }
                sent.keySet().removeIf(x -> !desired.contains(x));
            }
            // Streaming again cancels any restore still pending for this player.
            streaming = true; RESTORES.remove(owner);
            AsyncDroneChunkTickets.focus(level, owner, false, center);
            // The client cache radius is never below the m_11312_ value, e.g. radius 3 with 10
            // sends 10, and is resent only when it changes.
            int needed = Math.max(r, p.m_20194_().m_6846_().m_11312_());
            if (cacheRadius != needed) { cacheRadius = needed; p.f_8906_.m_9829_(new ClientboundSetChunkCacheRadiusPacket(cacheRadius)); }
            p.f_8906_.m_9829_(new ClientboundSetChunkCacheCenterPacket(center.f_45578_, center.f_45579_));
            // At most 48 new tickets per tick, in plan order; chunks already held don't count.
            int asked = 0; for (var h : plan) { if (held.add(h)) { AsyncDroneChunkTickets.request(level, owner, false, h); if (++asked >= 48) break; } }
            long time = level.m_46467_(); int packets = 0;
            // Chunks already sent are only refreshed when they lie next to the drone, at most every 40 ticks
            for (var h : plan) if (held.contains(h)) {
                // Distance is in chunks, the larger of the x and z gaps, so dist 1 covers the 3 by
                // 3 square around the drone.
                Long last = sent.get(h); int dist = Math.max(Math.abs(h.f_45578_ - center.f_45578_), Math.abs(h.f_45579_ - center.f_45579_));
                if (last != null && (time - last < 40 || dist > 1)) continue;
                // Chunks the lookup cannot give yet are retried on later ticks; at most 16 chunk
                // packets go out per tick.
                var lc = level.m_7726_().m_7131_(h.f_45578_, h.f_45579_); if (lc == null || !lc.m_6332_()) continue;
                sendChunk(p, level, h); sent.put(h, time); if (++packets >= 16) break;
            }
        }

        void stopStreaming(ServerPlayer p) { if (streaming) close(p); }
        void close(ServerPlayer p) {
            // Every ticket is released and the plan state reset so the next stream call rebuilds
            // everything.
            for (var h : held) AsyncDroneChunkTickets.release(level, owner, false, h); held.clear(); sent.clear(); plan = List.of(); desired = Set.of(); center = null; cacheRadius = -1; radius = -1;
            // Point the client back at the player's own position and resend the chunks around it
            if (streaming && p != null && p.m_284548_() == level) {
                int radius = p.m_20194_().m_6846_().m_11312_(); p.f_8906_.m_9829_(new ClientboundSetChunkCacheRadiusPacket(radius));
                var c = p.m_146902_(); p.f_8906_.m_9829_(new ClientboundSetChunkCacheCenterPacket(c.f_45578_, c.f_45579_));
                // Queued only when the session was streaming and the player is still in its level.
                RESTORES.put(owner, new Restore(level, c, radius));
            }
            streaming = false;
        }
    }

    private static final class Restore {
        /**
         * lifetime ends a restore after about 200 ticks even if chunks remain.
         */
        final ServerLevel level; final ArrayDeque<ChunkPos> pending = new ArrayDeque<>(); int lifetime = 200;
        Restore(ServerLevel level, ChunkPos center, int radius) {
            this.level = level; List<ChunkPos> all = new ArrayList<>();
            // Covers the full square, e.g. radius 10 gives 21 by 21 = 441 chunks.
            for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++) all.add(new ChunkPos(center.f_45578_ + x, center.f_45579_ + z));
            // Sorted by ring distance so the player's own chunk and nearest rings go first.
            all.sort(Comparator.comparingInt(pos -> Math.max(Math.abs(pos.f_45578_ - center.f_45578_), Math.abs(pos.f_45579_ - center.f_45579_)))); pending.addAll(all);
        }
        boolean tick(ServerPlayer p) {
            if (p.m_284548_() != level || --lifetime <= 0) return false;
            // Each tick checks at most 64 queued chunks and sends at most 24; chunks not ready go
            // to the back, so a queue of only unready chunks cycles until lifetime ends.
            int budget = Math.min(64, pending.size()); int sent = 0;
            while (budget-- > 0 && sent < 24 && !pending.isEmpty()) {
                var c = pending.removeFirst(); var lc = level.m_7726_().m_7131_(c.f_45578_, c.f_45579_);
                if (lc != null && lc.m_6332_()) { sendChunk(p, level, c); sent++; } else pending.addLast(c);
            }
            return !pending.isEmpty();
        }
    }

    private static void sendChunk(ServerPlayer p, ServerLevel level, ChunkPos pos) {
        var lc = level.m_7726_().m_7131_(pos.f_45578_, pos.f_45579_);
        // Chunks the lookup cannot give are skipped without sending anything.
        if (lc == null || !lc.m_6332_()) return;
        p.f_8906_.m_9829_(new ClientboundLevelChunkWithLightPacket(lc, level.m_7726_().m_7827_(), null, null));
    }
}
