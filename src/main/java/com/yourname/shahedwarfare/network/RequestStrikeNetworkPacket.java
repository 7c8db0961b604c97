/*
 * Empty client request for the status of the strike network linked to the held coordinate remote.
 * The server reads that remote's linked rail UUIDs and replies to the sender alone with a
 * StrikeNetworkSyncPacket built by collect.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.item.CoordinateStrikeRemoteItem;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Клиент запрашивает статус сети для линков пульта. */
public class RequestStrikeNetworkPacket {
    /**
     * No payload: encode writes nothing and decode returns a fresh instance, so the request
     * carries no data the client could set.
     */
    public static void encode(RequestStrikeNetworkPacket msg, FriendlyByteBuf buf) {}
    public static RequestStrikeNetworkPacket decode(FriendlyByteBuf buf) { return new RequestStrikeNetworkPacket(); }

    public static void handle(RequestStrikeNetworkPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ItemStack held = getHeldRemote(player);
            // With no CoordinateStrikeRemoteItem in either hand the request is dropped, and no
            // reply is sent.
            if (held.m_41619_()) return;
            List<UUID> rails = CoordinateStrikeRemoteItem.getLinkedRails(held);
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    StrikeNetworkSyncPacket.collect(player.m_284548_(), rails));
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * The main hand wins when both hands hold a coordinate remote. The fallback ItemStack.f_41583_
     * means callers always get a stack rather than null.
     */
    static ItemStack getHeldRemote(ServerPlayer player) {
        ItemStack main = player.m_21205_();
        if (main.m_41720_() instanceof CoordinateStrikeRemoteItem) return main;
        ItemStack off = player.m_21206_();
        if (off.m_41720_() instanceof CoordinateStrikeRemoteItem) return off;
        return ItemStack.f_41583_;
    }
}
