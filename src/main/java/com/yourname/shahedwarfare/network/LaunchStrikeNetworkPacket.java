/*
 * Starts launches from rails linked to the held remote, either all at once or one after another.
 * The packet carries the rail ids in send order and an interval clamped to 0..1200 ticks. Each
 * qualifying rail goes to StrikeNetworkLaunchScheduler with an offset of its list position times
 * the interval. A rail qualifies only if the remote links it and it carries a drone that has a
 * strike target, is GROUND or ARMED, and is rail-locked.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.LaunchRailEntity;
import com.yourname.shahedwarfare.item.CoordinateStrikeRemoteItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/** Preserves the operator-selected order and schedules launches from rails linked to the held remote. */
public class LaunchStrikeNetworkPacket {
    private final List<UUID> railIds;
    private final int intervalTicks;

    public LaunchStrikeNetworkPacket(List<UUID> railIds, int intervalTicks) {
        this.railIds = List.copyOf(railIds.subList(0, Math.min(railIds.size(), CoordinateStrikeRemoteItem.MAX_LINKED_RAILS)));
        // A negative interval becomes 0, meaning a simultaneous launch, and 5000 becomes 1200.
        // decode also builds through this constructor, so received values are clamped too.
        this.intervalTicks = Math.max(0, Math.min(1200, intervalTicks));
    }

    public static void encode(LaunchStrikeNetworkPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.railIds.size());
        for (UUID id : msg.railIds) buf.m_130077_(id);
        buf.m_130130_(msg.intervalTicks);
    }

    public static LaunchStrikeNetworkPacket decode(FriendlyByteBuf buf) {
        // Same count clamp as for the ids in the target packet; the interval is read after all
        // ids.
        int count = Math.max(0, Math.min(CoordinateStrikeRemoteItem.MAX_LINKED_RAILS, buf.m_130242_()));
        List<UUID> ids = new ArrayList<>(count);
        for (int i = 0; i < count; i++) ids.add(buf.m_130259_());
        return new LaunchStrikeNetworkPacket(ids, buf.m_130242_());
    }

    public static void handle(LaunchStrikeNetworkPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null || msg.railIds.isEmpty()) return;
            ItemStack remote = RequestStrikeNetworkPacket.getHeldRemote(player);
            if (remote.m_41619_()) return;
            List<UUID> linked = CoordinateStrikeRemoteItem.getLinkedRails(remote);
            int accepted = 0;
            // The index loop is used because position i sets the delay, and skipped rails still
            // use up their slot. With an interval of 40 and ids A, B, C where B is unlinked, A
            // gets offset 0 and C gets 80.
            for (int i = 0; i < msg.railIds.size(); i++) {
                UUID railId = msg.railIds.get(i);
                if (!linked.contains(railId)) continue;
                Entity entity = findRail(player, railId);
                if (entity instanceof LaunchRailEntity rail && rail.getAttachedDroneId() != null) {
                    Entity mounted = player.m_284548_().m_8791_(rail.getAttachedDroneId());
                    if (mounted instanceof AbstractShahedEntity drone && drone.hasStrikeTarget()
                            && (drone.getDroneState() == AbstractShahedEntity.DroneState.GROUND
                            || drone.getDroneState() == AbstractShahedEntity.DroneState.ARMED) && drone.isRailLocked()) {
                        int offset = msg.intervalTicks == 0 ? 0 : i * msg.intervalTicks;
                        // A launch is counted only when the scheduler returns true for this level,
                        // rail, player UUID and offset.
                        if (StrikeNetworkLaunchScheduler.schedule(player.m_284548_(), railId,
                                player.m_20148_(), offset)) accepted++;
                    }
                }
            }
            // The message divides accepted by the number of requested ids, which can be larger
            // when rails are skipped or refused.
            if (msg.intervalTicks == 0) {
                player.m_5661_(Component.m_237113_(accepted > 0
                        ? "§aОдновременный пуск сети: " + accepted + "/" + msg.railIds.size()
                        : "§cНет готовых дронов с назначенными целями"), true);
            } else {
                player.m_5661_(Component.m_237113_(accepted > 0
                        ? "§aОчередь пусков создана: " + accepted + ", интервал " + msg.intervalTicks / 20.0 + " с"
                        : "§cНет готовых дронов с назначенными целями"), true);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Same linear scan as in the target packet: null when no LaunchRailEntity in the player's
     * level has the id.
     */
    private static Entity findRail(ServerPlayer player, UUID id) {
        for (Entity entity : player.m_284548_().m_8583_()) {
            if (entity instanceof LaunchRailEntity && entity.m_20148_().equals(id)) return entity;
        }
        return null;
    }
}
