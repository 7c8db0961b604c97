/*
 * Carries a strike target from client to server and applies it to drones sitting on launch rails.
 * The packet holds an ordered, capped list of rail ids plus target coordinates, altitude, scatter
 * radius and a terrain-following flag, and encode and decode must keep the same field order. On
 * the server thread, handle checks the held remote and validates every number. Then, for each
 * requested rail that the remote links, it finds the rail and its attached drone, and sets the
 * target only on drones in GROUND or ARMED state. Afterwards it replies with a status text and a
 * fresh network sync built from the linked rails.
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
import net.minecraftforge.network.PacketDistributor;

public class AssignStrikeNetworkTargetPacket {
    private final List<UUID> railIds;
    private final double x;
    private final double y;
    private final double z;
    private final double altitude;
    private final double scatterRadius;
    private final boolean terrainFollowing;

    public AssignStrikeNetworkTargetPacket(List<UUID> railIds, double x, double y, double z,
                                           double altitude, boolean terrainFollowing, double scatterRadius) {
        // Cuts the list to MAX_LINKED_RAILS and copies it, so later changes to the caller's list
        // do not reach the packet. List.copyOf also throws on any null id.
        this.railIds = List.copyOf(railIds.subList(0, Math.min(railIds.size(), CoordinateStrikeRemoteItem.MAX_LINKED_RAILS)));
        this.x = x;
        this.y = y;
        this.z = z;
        this.altitude = altitude;
        this.terrainFollowing = terrainFollowing;
        this.scatterRadius = scatterRadius;
    }

    public static void encode(AssignStrikeNetworkTargetPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.railIds.size());
        // The count comes first, then each id; decode reads them in that order before the doubles,
        // so a new field must be added at the same position in both methods.
        for (UUID id : msg.railIds) buf.m_130077_(id);
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeDouble(msg.altitude);
        // terrainFollowing goes on the wire before scatterRadius, unlike the field order; the
        // constructor's parameter order matches this wire order, which is what lets decode pass
        // its reads straight through.
        buf.writeBoolean(msg.terrainFollowing);
        buf.writeDouble(msg.scatterRadius);
    }

    public static AssignStrikeNetworkTargetPacket decode(FriendlyByteBuf buf) {
        // Clamps the received count so a negative value yields an empty list and a value above the
        // cap is cut to MAX_LINKED_RAILS before the list is sized.
        int count = Math.max(0, Math.min(CoordinateStrikeRemoteItem.MAX_LINKED_RAILS, buf.m_130242_()));
        List<UUID> ids = new ArrayList<>(count);
        for (int i = 0; i < count; i++) ids.add(buf.m_130259_());
        return new AssignStrikeNetworkTargetPacket(ids, buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readDouble(), buf.readBoolean(), buf.readDouble());
    }

    public static void handle(AssignStrikeNetworkTargetPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // World entities are only touched inside the enqueued work, while setPacketHandled below
        // runs immediately on receipt.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null || msg.railIds.isEmpty()) return;
            ItemStack remote = RequestStrikeNetworkPacket.getHeldRemote(player);
            // Any bad value drops the whole request with no reply. For example, a scatterRadius of
            // 300, a negative one or NaN assigns nothing, while 0 and 256 are both accepted.
            if (remote.m_41619_() || !validCoordinates(msg.x, msg.y, msg.z, msg.altitude)
                    || !Double.isFinite(msg.scatterRadius) || msg.scatterRadius < 0.0
                    || msg.scatterRadius > 256.0) return;
            List<UUID> linked = CoordinateStrikeRemoteItem.getLinkedRails(remote);
            int assigned = 0;
            for (UUID id : msg.railIds) {
                // Ids that are not stored on the held remote are skipped silently, so only rails
                // linked to this remote can be targeted.
                if (!linked.contains(id)) continue;
                Entity entity = findRail(player, id);
                // The rail must carry a drone id, which is then resolved in the player's level; a
                // drone whose state is neither GROUND nor ARMED keeps whatever target it already
                // has.
                if (entity instanceof LaunchRailEntity rail && rail.getAttachedDroneId() != null) {
                    Entity mounted = player.m_284548_().m_8791_(rail.getAttachedDroneId());
                    if (mounted instanceof AbstractShahedEntity drone
                            && (drone.getDroneState() == AbstractShahedEntity.DroneState.GROUND
                            || drone.getDroneState() == AbstractShahedEntity.DroneState.ARMED)) {
                        drone.setStrikeTarget(msg.x, msg.y, msg.z, msg.altitude,
                                msg.terrainFollowing, msg.scatterRadius);
                        assigned++;
                    }
                }
            }
            // assigned counts drones that took the target, not rails requested; zero selects the
            // failure text.
            player.m_5661_(Component.m_237113_(assigned > 0
                    ? "§aЦель назначена дронам: " + assigned
                    : "§cНет загруженных реек с готовыми дронами"), true);
            // The sync is collected from every linked rail, not just the requested ones, so the
            // client view refreshes as a whole.
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    StrikeNetworkSyncPacket.collect(player.m_284548_(), linked));
        });
        ctx.get().setPacketHandled(true);
    }

    private static Entity findRail(ServerPlayer player, UUID id) {
        // Linear scan over all entities in the player's level; it returns null when nothing
        // matches, which the instanceof test in handle treats as a skip.
        for (Entity entity : player.m_284548_().m_8583_()) {
            if (entity instanceof LaunchRailEntity && entity.m_20148_().equals(id)) return entity;
        }
        return null;
    }

    /**
     * Package-private bounds check: x and z at most 30,000,000 in magnitude, y and altitude at
     * most 4096, and no NaN or infinity in any of them.
     */
    static boolean validCoordinates(double x, double y, double z, double altitude) {
        return Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z)
                && Double.isFinite(altitude) && Math.abs(x) <= 30_000_000 && Math.abs(z) <= 30_000_000
                && Math.abs(y) <= 4096 && Math.abs(altitude) <= 4096;
    }
}
