/*
 * Tells the server to unlink the remote the player holds. The packet has no payload, so encode
 * writes nothing and decode builds an empty instance. The handler checks the main hand and then
 * the off hand, and it unlinks only the first RemoteControllerItem or AdminTestRemoteItem it
 * finds, so two held remotes never both lose their link.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.item.AdminTestRemoteItem;
import com.yourname.shahedwarfare.item.RemoteControllerItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/** Unlink key: unlinks the held remote on the server, as the client already did on its copy. */
public class UnlinkRemotePacket {
    public static void encode(UnlinkRemotePacket msg, FriendlyByteBuf buf) {}
    public static UnlinkRemotePacket decode(FriendlyByteBuf buf) { return new UnlinkRemotePacket(); }

    public static void handle(UnlinkRemotePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Main hand first, as on the client.
            for (ItemStack s : new ItemStack[]{player.m_21205_(), player.m_21206_()}) {
                if (s.m_41720_() instanceof RemoteControllerItem) { RemoteControllerItem.unlink(s); return; }
                if (s.m_41720_() instanceof AdminTestRemoteItem) { AdminTestRemoteItem.unlink(s); return; }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
