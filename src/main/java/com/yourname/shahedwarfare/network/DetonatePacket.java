/*
 * Lets a player detonate the drone linked to a remote held in either hand. The packet carries no
 * data. The server handler reads the remote's linked id, searches for that drone near the player,
 * and explodes it only while it is FLYING or CRASHING. A missing drone and a detonation both clear
 * the link on the remote, and each outcome gets its own reply text.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.item.RemoteControllerItem;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkEvent;

public class DetonatePacket {
    /**
     * The body is empty because the arrival of the packet is the whole message.
     */
    public static void encode(DetonatePacket msg, FriendlyByteBuf buf) {}
    public static DetonatePacket decode(FriendlyByteBuf buf) { return new DetonatePacket(); }

    public static void handle(DetonatePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Находим пульт
            ItemStack remote = null;
            // The first hand checked wins when both hands hold a remote.
            if (player.m_21205_().m_41720_() instanceof RemoteControllerItem) remote = player.m_21205_();
            else if (player.m_21206_().m_41720_() instanceof RemoteControllerItem) remote = player.m_21206_();
            if (remote == null) return;

            UUID id = RemoteControllerItem.getLinkedDrone(remote);
            if (id == null) { player.m_5661_(Component.m_237113_("§cНет привязанного дрона"), true); return; }

            // Ищем дрон
            AbstractShahedEntity drone = null;
            // The search covers only a box built from the player's bounds with 256.0, so a drone
            // outside it is treated as lost.
            AABB box = player.m_20191_().m_82400_(256.0);
            for (AbstractShahedEntity d : player.m_284548_().m_45976_(AbstractShahedEntity.class, box)) {
                if (d.m_20148_().equals(id)) { drone = d; break; }
            }

            if (drone == null) {
                // Unlinking here means the next press reports no linked drone instead of searching
                // again.
                RemoteControllerItem.unlink(remote);
                player.m_5661_(Component.m_237113_("§cСвязь потеряна"), true);
                return;
            }

            // Детонируем.
            if (drone.getDroneState() == AbstractShahedEntity.DroneState.FLYING || drone.getDroneState() == AbstractShahedEntity.DroneState.CRASHING) {
                drone.explode("manual_remote");
                // The link is cleared only after a detonation; in any other state the remote keeps
                // it.
                RemoteControllerItem.unlink(remote);
                player.m_5661_(Component.m_237113_("§cДрон подорван"), true);
            } else {
                player.m_5661_(Component.m_237113_("§eДрон не в полёте"), true);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
