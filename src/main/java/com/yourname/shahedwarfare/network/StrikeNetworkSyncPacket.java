/*
 * Builds a status list for a given set of rail ids on the server, serializes it, and passes it to
 * the client-side handler. collect resolves each rail id, and the drone attached to that rail,
 * into one RailStrikeStatus. encode writes these entries, decode reads them back with the entry
 * count capped, and handle passes the list on as queued work on the client. Entries keep the order
 * of the rail id list, one per id.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.client.ClientPacketHandlers;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.LaunchRailEntity;
import com.yourname.shahedwarfare.entity.LutikEntity;
import com.yourname.shahedwarfare.entity.RailStrikeStatus;
import com.yourname.shahedwarfare.item.CoordinateStrikeRemoteItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server-to-client snapshot of the strike network's rails and their attached drones. */
public class StrikeNetworkSyncPacket {
    /**
     * Held as an immutable copy made in the constructor, so later changes to the caller's list do
     * not affect the packet.
     */
    private final List<RailStrikeStatus> entries;

    public StrikeNetworkSyncPacket(List<RailStrikeStatus> entries) {
        this.entries = List.copyOf(entries);
    }

    /**
     * Each id triggers a full scan of the level's entities, so the cost grows with rails times
     * entities. A rail that is not found still gets an entry, with railLoaded false, a zero
     * position, no drone and state -1.
     */
    public static StrikeNetworkSyncPacket collect(ServerLevel level, List<UUID> railIds) {
        List<RailStrikeStatus> result = new ArrayList<>(railIds.size());
        for (UUID railId : railIds) {
            LaunchRailEntity rail = null;
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof LaunchRailEntity candidate && candidate.m_20148_().equals(railId)) {
                    rail = candidate;
                    break;
                }
            }
            if (rail == null) {
                result.add(new RailStrikeStatus(railId, false, 0, 0, 0, null, -1, 0.0F,
                        false, 0.0, 0.0, 0.0, 0.0, false, false));
                continue;
            }
            UUID droneId = rail.getAttachedDroneId();
            // If the attached id is null, finds nothing, or names an entity that is not a drone,
            // the entry keeps the rail position but carries no drone (state -1).
            Entity found = droneId == null ? null : level.m_8791_(droneId);
            if (found instanceof AbstractShahedEntity drone) {
                // The drone state goes out as its enum ordinal, so the client must map it back
                // using the same enum order.
                result.add(new RailStrikeStatus(railId, true, rail.m_146903_(), rail.m_146904_(), rail.m_146907_(),
                        droneId, drone.getDroneState().ordinal(), drone.getFuel(), drone.hasStrikeTarget(),
                        drone.getStrikeTargetX(), drone.getStrikeTargetY(), drone.getStrikeTargetZ(),
                        drone.getCruiseAltitude(), drone.isTerrainFollowingEnabled(),
                        drone instanceof LutikEntity));
            } else {
                result.add(new RailStrikeStatus(railId, true, rail.m_146903_(), rail.m_146904_(), rail.m_146907_(),
                        null, -1, 0.0F, false, 0.0, 0.0, 0.0, 0.0, false, false));
            }
        }
        return new StrikeNetworkSyncPacket(result);
    }

    /**
     * Every entry is written with the same fixed fields, placeholders included; only the drone id
     * is optional, and a boolean flag before it marks whether it is present.
     */
    public static void encode(StrikeNetworkSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entries.size());
        for (RailStrikeStatus entry : msg.entries) {
            buf.m_130077_(entry.railId());
            buf.writeBoolean(entry.railLoaded());
            buf.writeInt(entry.railX());
            buf.writeInt(entry.railY());
            buf.writeInt(entry.railZ());
            buf.writeBoolean(entry.droneId() != null);
            if (entry.droneId() != null) buf.m_130077_(entry.droneId());
            buf.writeInt(entry.droneState());
            buf.writeFloat(entry.fuel());
            buf.writeBoolean(entry.hasTarget());
            buf.writeDouble(entry.x());
            buf.writeDouble(entry.y());
            buf.writeDouble(entry.z());
            buf.writeDouble(entry.cruiseAltitude());
            buf.writeBoolean(entry.terrainFollowing());
            buf.writeBoolean(entry.isLutik());
        }
    }

    public static StrikeNetworkSyncPacket decode(FriendlyByteBuf buf) {
        // The count is clamped to the range 0 to MAX_LINKED_RAILS. A negative count reads as 0,
        // and if more entries were written than the cap allows, the extra entries are left unread
        // in the buffer.
        int count = Math.max(0, Math.min(CoordinateStrikeRemoteItem.MAX_LINKED_RAILS, buf.m_130242_()));
        List<RailStrikeStatus> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            UUID railId = buf.m_130259_();
            boolean loaded = buf.readBoolean();
            int railX = buf.readInt();
            int railY = buf.readInt();
            int railZ = buf.readInt();
            // Reads the presence flag that encode writes before the optional drone id.
            UUID droneId = buf.readBoolean() ? buf.m_130259_() : null;
            int state = buf.readInt();
            float fuel = buf.readFloat();
            boolean hasTarget = buf.readBoolean();
            double x = buf.readDouble();
            double y = buf.readDouble();
            double z = buf.readDouble();
            double altitude = buf.readDouble();
            boolean terrain = buf.readBoolean();
            boolean lutik = buf.readBoolean();
            entries.add(new RailStrikeStatus(railId, loaded, railX, railY, railZ, droneId, state, fuel,
                    hasTarget, x, y, z, altitude, terrain, lutik));
        }
        return new StrikeNetworkSyncPacket(entries);
    }

    public static void handle(StrikeNetworkSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor runs the handler only on the client distribution; on a dedicated server the
        // queued work does nothing.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.applyStrikeNetwork(msg.entries)));
        ctx.get().setPacketHandled(true);
    }
}
