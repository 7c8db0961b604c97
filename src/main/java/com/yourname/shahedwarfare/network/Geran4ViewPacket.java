/*
 * Tells the server that a player wants to start or stop the remote view of a drone. handle passes
 * the id and the active flag straight to Geran4RemoteViewManager.requestView, calling it directly
 * in the handler rather than through enqueueWork.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.world.Geran4RemoteViewManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record Geran4ViewPacket(UUID droneId, boolean active) {
    public static void encode(Geran4ViewPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.droneId);
        buffer.writeBoolean(packet.active);
    }

    public static Geran4ViewPacket decode(FriendlyByteBuf buffer) {
        return new Geran4ViewPacket(buffer.m_130259_(), buffer.readBoolean());
    }

    public static void handle(Geran4ViewPacket packet, Supplier<NetworkEvent.Context> context) {
        ServerPlayer player = context.get().getSender();
        // Without a sending player nothing is requested, but the packet is still marked handled.
        if (player != null) {
            Geran4RemoteViewManager.requestView(player, packet.droneId, packet.active);
        }
        context.get().setPacketHandled(true);
    }
}
