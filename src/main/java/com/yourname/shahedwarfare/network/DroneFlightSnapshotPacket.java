/*
 * Snapshots one drone's flight state on the server and applies it to the matching client entity.
 * The convenience constructor reads position, velocity, angles, bank, crash roll, speed, state and
 * the level's game time from a live drone. encode and decode handle these in declaration order.
 * handle does work only on the client, where ClientHandler finds the entity by network id and
 * passes the packet on only if its UUID also matches.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record DroneFlightSnapshotPacket(
    int entityId,
    UUID uuid,
    long serverTick,
    Vec3 position,
    Vec3 velocity,
    float yaw,
    float pitch,
    float bank,
    float crashRoll,
    float speed,
    int state
) {
    /**
     * The state is stored as its enum ordinal, so DroneState must have the same order on both
     * sides or the client decodes a different state.
     */
    public DroneFlightSnapshotPacket(AbstractShahedEntity drone) {
        this(
            drone.m_19879_(),
            drone.m_20148_(),
            drone.m_9236_().m_46467_(),
            drone.m_20182_(),
            drone.m_20184_(),
            drone.m_146908_(),
            drone.m_146909_(),
            drone.getBank(),
            drone.getCrashRollAngle(),
            drone.getCurrentSpeed(),
            drone.getDroneState().ordinal()
        );
    }

    public static void encode(DroneFlightSnapshotPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.entityId);
        buffer.m_130077_(packet.uuid);
        buffer.writeLong(packet.serverTick);
        buffer.writeDouble(packet.position.f_82479_);
        buffer.writeDouble(packet.position.f_82480_);
        buffer.writeDouble(packet.position.f_82481_);
        buffer.writeDouble(packet.velocity.f_82479_);
        buffer.writeDouble(packet.velocity.f_82480_);
        buffer.writeDouble(packet.velocity.f_82481_);
        buffer.writeFloat(packet.yaw);
        buffer.writeFloat(packet.pitch);
        buffer.writeFloat(packet.bank);
        buffer.writeFloat(packet.crashRoll);
        buffer.writeFloat(packet.speed);
        buffer.m_130130_(packet.state);
    }

    public static DroneFlightSnapshotPacket decode(FriendlyByteBuf buffer) {
        // Argument order must match encode exactly: id, uuid, tick, position xyz, velocity xyz,
        // then yaw, pitch, bank, crash roll and speed, then state.
        return new DroneFlightSnapshotPacket(
            buffer.m_130242_(), buffer.m_130259_(), buffer.readLong(),
            new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
            new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
            buffer.readFloat(), buffer.readFloat(), buffer.readFloat(),
            buffer.readFloat(), buffer.readFloat(), buffer.m_130242_()
        );
    }

    public static void handle(DroneFlightSnapshotPacket packet, Supplier<NetworkEvent.Context> context) {
        // The nested supplier keeps ClientHandler and its client classes from being loaded unless
        // this runs on the client.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.apply(packet));
        context.get().setPacketHandled(true);
    }

    /**
     * A separate nested class, so Minecraft client types are referenced only when apply is
     * actually invoked.
     */
    private static final class ClientHandler {
        static void apply(DroneFlightSnapshotPacket packet) {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            // With no client level loaded the snapshot is dropped.
            if (level == null) return;
            Entity entity = level.m_6815_(packet.entityId);
            // Entity ids can be reused, so the UUID comparison keeps a snapshot from updating a
            // different entity that now holds that id.
            if (entity instanceof AbstractShahedEntity drone && drone.m_20148_().equals(packet.uuid)) {
                drone.acceptFlightSnapshot(packet);
            }
        }
    }
}
