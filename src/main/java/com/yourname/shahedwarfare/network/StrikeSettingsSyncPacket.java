/*
 * Copies one drone's strike target, flight settings, allowed speed range, rail and autopilot
 * flags, and saved presets into a packet on the server, and hands them to the client-side handler.
 * The public constructor reads these values from a live drone. decode rebuilds the packet through
 * the private constructor, which makes its own copy of the preset list. encode and decode must
 * keep the same field order, including the per-preset layout.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.client.ClientPacketHandlers;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.LutikEntity;
import com.yourname.shahedwarfare.entity.StrikePreset;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server-to-client sync of a drone's strike settings and presets. */
public class StrikeSettingsSyncPacket {
    private final UUID droneId;
    private final boolean hasTarget;
    /**
     * minSpeed and maxSpeed are the same limits that SetStrikeTargetPacket checks cruiseSpeed
     * against on the server.
     */
    private final double x, y, z, cruiseAltitude, scatterRadius, cruiseSpeed, minSpeed, maxSpeed;
    private final boolean terrainFollowing, isLutik, railLocked, autopilot;
    /**
     * The public constructor stores the list returned by getStrikePresets without copying it
     * itself; only the private constructor wraps it with List.copyOf.
     */
    private final List<StrikePreset> presets;

    /**
     * Reads every value straight from the drone, so the packet reflects the drone's state at the
     * moment it is built.
     */
    public StrikeSettingsSyncPacket(AbstractShahedEntity drone) {
        this.droneId = drone.m_20148_();
        this.hasTarget = drone.hasStrikeTarget();
        this.x = drone.getStrikeTargetX();
        this.y = drone.getStrikeTargetY();
        this.z = drone.getStrikeTargetZ();
        this.cruiseAltitude = drone.getCruiseAltitude();
        this.scatterRadius = drone.getScatterRadius();
        this.cruiseSpeed = drone.getStrikeSpeed();
        this.minSpeed = drone.getMinStrikeSpeed();
        this.maxSpeed = drone.getMaxStrikeSpeed();
        this.terrainFollowing = drone.isTerrainFollowingEnabled();
        this.isLutik = drone instanceof LutikEntity;
        this.railLocked = drone.isRailLocked();
        this.autopilot = drone.isAutopilot();
        this.presets = drone.getStrikePresets();
    }

    /**
     * Used only by decode; the field values come from the buffer rather than from a drone.
     */
    private StrikeSettingsSyncPacket(UUID droneId, boolean hasTarget, double x, double y, double z,
            double cruiseAltitude, double scatterRadius, double cruiseSpeed,
            double minSpeed, double maxSpeed, boolean terrainFollowing, boolean isLutik,
            boolean railLocked, boolean autopilot, List<StrikePreset> presets) {
        this.droneId = droneId;
        this.hasTarget = hasTarget;
        this.x = x;
        this.y = y;
        this.z = z;
        this.cruiseAltitude = cruiseAltitude;
        this.scatterRadius = scatterRadius;
        this.cruiseSpeed = cruiseSpeed;
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.terrainFollowing = terrainFollowing;
        this.isLutik = isLutik;
        this.railLocked = railLocked;
        this.autopilot = autopilot;
        this.presets = List.copyOf(presets);
    }

    public static void encode(StrikeSettingsSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.droneId);
        buf.writeBoolean(msg.hasTarget);
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeDouble(msg.cruiseAltitude);
        buf.writeDouble(msg.scatterRadius);
        buf.writeDouble(msg.cruiseSpeed);
        buf.writeDouble(msg.minSpeed);
        buf.writeDouble(msg.maxSpeed);
        buf.writeBoolean(msg.terrainFollowing);
        buf.writeBoolean(msg.isLutik);
        buf.writeBoolean(msg.railLocked);
        buf.writeBoolean(msg.autopilot);
        // Each preset's name is written with a 32-character limit, which decode matches when
        // reading.
        buf.m_130130_(msg.presets.size());
        for (StrikePreset preset : msg.presets) {
            buf.m_130072_(preset.name(), 32);
            buf.writeDouble(preset.x());
            buf.writeDouble(preset.y());
            buf.writeDouble(preset.z());
            buf.writeDouble(preset.cruiseAltitude());
            buf.writeBoolean(preset.terrainFollowing());
            buf.writeDouble(preset.scatterRadius());
            buf.writeDouble(preset.cruiseSpeed());
        }
    }

    public static StrikeSettingsSyncPacket decode(FriendlyByteBuf buf) {
        UUID id = buf.m_130259_();
        boolean hasTarget = buf.readBoolean();
        double x = buf.readDouble(), y = buf.readDouble(), z = buf.readDouble();
        double altitude = buf.readDouble(), scatter = buf.readDouble(), speed = buf.readDouble();
        double minSpeed = buf.readDouble(), maxSpeed = buf.readDouble();
        boolean terrain = buf.readBoolean(), lutik = buf.readBoolean();
        boolean rail = buf.readBoolean(), autopilot = buf.readBoolean();
        // The preset count is clamped to 0 to 12, but encode writes the full list. For example, if
        // 15 presets are written, only 12 are read and the remaining 3 are left in the buffer.
        int count = Math.max(0, Math.min(12, buf.m_130242_()));
        List<StrikePreset> presets = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Arguments are evaluated left to right, so each preset is read in encode's order:
            // name, x, y, z, altitude, terrain flag, scatter radius and speed.
            presets.add(new StrikePreset(buf.m_130136_(32),
                    buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readBoolean(), buf.readDouble(), buf.readDouble()));
        }
        return new StrikeSettingsSyncPacket(id, hasTarget, x, y, z, altitude, scatter,
                speed, minSpeed, maxSpeed, terrain, lutik, rail, autopilot, presets);
    }

    public static void handle(StrikeSettingsSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The handler runs only on the client distribution, as queued work on the main thread, and
        // receives the preset list as decoded.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.applyStrikeSettings(msg.droneId, msg.hasTarget,
                        msg.x, msg.y, msg.z, msg.cruiseAltitude, msg.scatterRadius, msg.cruiseSpeed,
                        msg.minSpeed, msg.maxSpeed, msg.terrainFollowing, msg.isLutik,
                        msg.railLocked, msg.autopilot, msg.presets)));
        ctx.get().setPacketHandled(true);
    }
}
