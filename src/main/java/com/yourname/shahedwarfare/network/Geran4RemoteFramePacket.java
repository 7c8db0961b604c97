/*
 * Streams remote-camera frames for a Geran4 drone to the client, or signals that the view has
 * ended. A live frame wraps a full DroneFlightSnapshotPacket plus fuel, throttle, wing and engine
 * flags and rail boost ticks, while an ended frame carries only the drone id. encode and decode
 * both branch on the ended flag, and handle passes the result to Geran4RemoteViewClient on the
 * client only.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.client.camera.Geran4RemoteViewClient;
import com.yourname.shahedwarfare.entity.Geran4Entity;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record Geran4RemoteFramePacket(
    UUID droneId,
    boolean ended,
    DroneFlightSnapshotPacket snapshot,
    float fuel,
    float throttle,
    boolean leftWing,
    boolean rightWing,
    boolean engine,
    int boostTicks
) {
    public Geran4RemoteFramePacket(Geran4Entity drone) {
        this(
            drone.m_20148_(),
            false,
            new DroneFlightSnapshotPacket(drone),
            drone.getFuel(),
            drone.getThrottle(),
            drone.hasLeftWing(),
            drone.hasRightWing(),
            drone.hasEngine(),
            drone.getRailBoostTicks()
        );
    }

    public static Geran4RemoteFramePacket ended(UUID droneId) {
        // An ended frame has a null snapshot and zero or false in every other field; only the id
        // and the flag travel.
        return new Geran4RemoteFramePacket(droneId, true, null, 0.0F, 0.0F, false, false, false, 0);
    }

    public static void encode(Geran4RemoteFramePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.droneId);
        buffer.writeBoolean(packet.ended);
        // Returning after the flag makes an ended frame just an id and one boolean, and it keeps
        // the null snapshot from being encoded; decode stops at the same point.
        if (packet.ended) return;
        // The snapshot's own encoder writes inline here, so its whole layout sits between the flag
        // and the fuel value.
        DroneFlightSnapshotPacket.encode(packet.snapshot, buffer);
        buffer.writeFloat(packet.fuel);
        buffer.writeFloat(packet.throttle);
        buffer.writeBoolean(packet.leftWing);
        buffer.writeBoolean(packet.rightWing);
        buffer.writeBoolean(packet.engine);
        buffer.m_130130_(packet.boostTicks);
    }

    public static Geran4RemoteFramePacket decode(FriendlyByteBuf buffer) {
        UUID id = buffer.m_130259_();
        // A true flag rebuilds the frame through ended, so the receiver sees the same defaults the
        // sender had.
        if (buffer.readBoolean()) return ended(id);
        return new Geran4RemoteFramePacket(
            id, false, DroneFlightSnapshotPacket.decode(buffer),
            buffer.readFloat(), buffer.readFloat(),
            buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(),
            buffer.m_130242_()
        );
    }

    public static void handle(Geran4RemoteFramePacket packet, Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> Geran4RemoteViewClient.accept(packet));
        context.get().setPacketHandled(true);
    }
}
