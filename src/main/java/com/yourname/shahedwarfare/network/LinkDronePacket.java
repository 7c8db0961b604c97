/*
 * Server-bound request that binds whichever remote the sender holds to a drone chosen by UUID.
 * decode rebuilds the packet from the single UUID that encode writes, and handle does the work on
 * the server thread. It finds the drone among the entities of the sender's m_284548_() and checks
 * that it is close enough. It then refuses manual remotes for Geranium drones whose
 * canUseManualRemote() is false, and stores the drone's UUID on the first matching remote. Every
 * outcome is reported to the player as a status message.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.Geranium2Entity;
import com.yourname.shahedwarfare.entity.Geranium4Entity;
import com.yourname.shahedwarfare.item.AdminTestRemoteItem;
import com.yourname.shahedwarfare.item.CoordinateStrikeRemoteItem;
import com.yourname.shahedwarfare.item.RemoteControllerItem;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class LinkDronePacket {
    private final UUID droneId;

    public LinkDronePacket(UUID droneId) { this.droneId = droneId; }

    public static void encode(LinkDronePacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.droneId);
    }
    /**
     * Reads back exactly what encode wrote, so the two must change together.
     */
    public static LinkDronePacket decode(FriendlyByteBuf buf) {
        return new LinkDronePacket(buf.m_130259_());
    }
    public static void handle(LinkDronePacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The lookup and the item changes run inside enqueueWork so they happen on the game
        // thread, not on the network thread.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            AbstractShahedEntity drone = null;
            // Linear scan over every entity from m_8583_(). The first entity whose UUID matches
            // and that is also an AbstractShahedEntity wins, so a matching UUID on some other kind
            // of entity is passed over.
            for (Entity e : player.m_284548_().m_8583_()) {
                if (e.m_20148_().equals(msg.droneId) && e instanceof AbstractShahedEntity d) { drone = d; break; }
            }
            // Only a drone within the remotes' 10-block aim of the player is linked this way.
            if (drone == null || !drone.m_20191_().m_82381_(player.m_20191_().m_82400_(10.0))) { player.m_5661_(Component.m_237113_("§cДрон не найден"), true); return; }

            ItemStack main = player.m_21205_();
            ItemStack off = player.m_21206_();
            // manualRemote counts RemoteControllerItem and AdminTestRemoteItem in either hand, but
            // not CoordinateStrikeRemoteItem. Holding a coordinate remote next to a manual one
            // still trips the two refusals below.
            boolean manualRemote = main.m_41720_() instanceof RemoteControllerItem || off.m_41720_() instanceof RemoteControllerItem
                    || main.m_41720_() instanceof AdminTestRemoteItem || off.m_41720_() instanceof AdminTestRemoteItem;
            if (drone instanceof Geranium4Entity && !drone.canUseManualRemote() && manualRemote) {
                player.m_5661_(Component.m_237115_("message.shahedwarfare.xarton.manual_unavailable"), true);
                return;
            }
            if (drone instanceof Geranium2Entity && !drone.canUseManualRemote() && manualRemote) {
                player.m_5661_(Component.m_237115_("message.shahedwarfare.drone.speed_manual_unavailable"), true);
                return;
            }
            // Choice goes by item type first, then by hand. For example, a RemoteControllerItem in
            // the off hand beats a CoordinateStrikeRemoteItem in the main hand, and only one stack
            // is ever linked.
            if (main.m_41720_() instanceof RemoteControllerItem) {
                RemoteControllerItem.linkToDrone(main, drone.m_20148_());
            } else if (off.m_41720_() instanceof RemoteControllerItem) {
                RemoteControllerItem.linkToDrone(off, drone.m_20148_());
            } else if (main.m_41720_() instanceof CoordinateStrikeRemoteItem) {
                CoordinateStrikeRemoteItem.linkToDrone(main, drone.m_20148_());
            } else if (off.m_41720_() instanceof CoordinateStrikeRemoteItem) {
                CoordinateStrikeRemoteItem.linkToDrone(off, drone.m_20148_());
            } else if (main.m_41720_() instanceof AdminTestRemoteItem) {
                AdminTestRemoteItem.linkToDrone(main, drone.m_20148_());
            } else if (off.m_41720_() instanceof AdminTestRemoteItem) {
                AdminTestRemoteItem.linkToDrone(off, drone.m_20148_());
            } else {
                player.m_5661_(Component.m_237113_("§cВозьми пульт в руку"), true);
                return;
            }
            player.m_5661_(Component.m_237113_("§aПульт привязан к дрону"), true);
        });
        // Marked handled right after the work is queued, before that work has run and whatever its
        // outcome.
        ctx.get().setPacketHandled(true);
    }
}
