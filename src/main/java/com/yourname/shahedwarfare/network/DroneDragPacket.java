/*
 * Client-to-server message for carrying a grounded drone by hand. encode writes the action
 * ordinal, drone id, target position, and yaw, pitch and bank in a fixed order that decode reads
 * back. handle queues work on the server thread, finds the drone by UUID in the sender's level and
 * calls beginPlayerDrag, moveByPlayerDrag or releasePlayerDrag for START, MOVE or RELEASE.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/** Hand-carrying a grounded drone; the drone itself checks owner, range and state. */
public class DroneDragPacket {
    /**
     * Sent as its ordinal, so reordering these values changes what existing senders' messages
     * mean.
     */
    public enum Action { START, MOVE, RELEASE }

    private final Action action;
    private final UUID droneId;
    private final double x, y, z;
    private final float yaw, pitch, bank;

    public DroneDragPacket(Action action, UUID droneId, double x, double y, double z, float yaw, float pitch, float bank) {
        this.action = action; this.droneId = droneId;
        this.x = x; this.y = y; this.z = z;
        this.yaw = yaw; this.pitch = pitch; this.bank = bank;
    }

    public static void encode(DroneDragPacket msg, FriendlyByteBuf buf) {
        // decode must read the fields in exactly this order and with matching types, or every
        // later field is misread.
        buf.m_130130_(msg.action.ordinal());
        buf.m_130077_(msg.droneId);
        buf.writeDouble(msg.x); buf.writeDouble(msg.y); buf.writeDouble(msg.z);
        buf.writeFloat(msg.yaw); buf.writeFloat(msg.pitch); buf.writeFloat(msg.bank);
    }

    public static DroneDragPacket decode(FriendlyByteBuf buf) {
        Action[] actions = Action.values();
        // An unknown ordinal is clamped; anything past the end reads as RELEASE.
        Action action = actions[Math.max(0, Math.min(buf.m_130242_(), actions.length - 1))];
        return new DroneDragPacket(action, buf.m_130259_(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    public static void handle(DroneDragPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the entity lookup and drag calls onto the server main thread, where
        // entity changes are made.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // The drone is looked up only in the sender's own level. A missing sender, or an id
            // that is not a drone, drops the message silently.
            if (player == null || !(player.m_284548_().m_8791_(msg.droneId) instanceof AbstractShahedEntity drone)) return;
            // The target is built for every action, though START does not use it.
            Vec3 target = new Vec3(msg.x, msg.y, msg.z);
            switch (msg.action) {
                case START -> drone.beginPlayerDrag(player);
                case MOVE -> drone.moveByPlayerDrag(player, target, msg.yaw, msg.pitch, msg.bank);
                case RELEASE -> {
                    // The last move is applied only if the drone is not already there: repeating
                    // the same target would damp the throw motion built up by the moves.
                    if (drone.m_20182_().m_82557_(target) > 1.0e-6) {
                        drone.moveByPlayerDrag(player, target, msg.yaw, msg.pitch, msg.bank);
                    }
                    drone.releasePlayerDrag(player);
                }
            }
        });
        // The packet is marked handled at once, before the queued work runs.
        ctx.get().setPacketHandled(true);
    }
}
