/*
 * Carries manual pitch, yaw and throttle for one drone from client to server. On the server thread
 * the handler accepts input only for the drone id that Geran4RemoteViewManager links to the
 * sender. It finds that drone among the level's entities and forwards the values only while the
 * drone is FLYING.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.Geranium4Entity;
import com.yourname.shahedwarfare.world.Geran4RemoteViewManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

// Ручное управление дроном
public class ControlInputPacket {
    private final UUID droneId;
    private final float pitch;
    private final float yaw;
    private final float throttle;

    public ControlInputPacket(UUID droneId, float pitch, float yaw, float throttle) {
        this.droneId = droneId; this.pitch = pitch; this.yaw = yaw; this.throttle = throttle;
    }

    public static void encode(ControlInputPacket msg, FriendlyByteBuf buf) {
        // Wire order is id, pitch, yaw, throttle; decode reads in the same order.
        buf.m_130077_(msg.droneId); buf.writeFloat(msg.pitch); buf.writeFloat(msg.yaw); buf.writeFloat(msg.throttle);
    }

    public static ControlInputPacket decode(FriendlyByteBuf buf) {
        return new ControlInputPacket(buf.m_130259_(), buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    public static void handle(ControlInputPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Only the drone linked to the held remote takes input, the one the client sends it for.
            if (!msg.droneId.equals(Geran4RemoteViewManager.linkedId(player))) return;
            // Ищем дрон
            AbstractShahedEntity drone = null;
            // The loop leaves drone null if no loaded entity has the id or if it is not an
            // AbstractShahedEntity, and stops at the first match.
            for (Entity entity : player.m_284548_().m_8583_()) {
                if (entity.m_20148_().equals(msg.droneId) && entity instanceof AbstractShahedEntity d) { drone = d; break; }
            }
            // Geranium4 принимает ручной инпут только при разрешённом ручном пульте
            if (drone instanceof Geranium4Entity && !drone.canUseManualRemote()) return;
            // A null drone fails the instanceof test above and ends here; input for a drone in any
            // other state, such as GROUND, is dropped without reply.
            if (drone != null && drone.getDroneState() == AbstractShahedEntity.DroneState.FLYING) {
                drone.applyControlInput(msg.pitch, msg.yaw, msg.throttle);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
