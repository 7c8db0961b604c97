/*
 * Empty client-to-server message for the admin freeze key. On the server it finds an admin remote
 * in the player's hands, reads the remote's linked drone id and searches for that drone near the
 * player. If the drone is flying, its frozen state is toggled. Every other outcome shows an
 * action-bar message, and a drone that cannot be found also unlinks the remote.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.item.AdminTestRemoteItem;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkEvent;

/** Admin freeze key: toggles freeze on the drone linked to the held admin remote. */
public class FreezeDronePacket {
    /**
     * There are no fields, so encode writes nothing and decode just builds a new instance.
     */
    public static void encode(FreezeDronePacket msg, FriendlyByteBuf buf) {}
    public static FreezeDronePacket decode(FriendlyByteBuf buf) { return new FreezeDronePacket(); }

    public static void handle(FreezeDronePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Main hand first, as on the client.
            ItemStack remote = null;
            // If both hands hold a remote, only the main-hand one is used.
            if (player.m_21205_().m_41720_() instanceof AdminTestRemoteItem) remote = player.m_21205_();
            else if (player.m_21206_().m_41720_() instanceof AdminTestRemoteItem) remote = player.m_21206_();
            if (remote == null) return;

            UUID id = AdminTestRemoteItem.getLinkedDrone(remote);
            // Without a link the player gets a red action-bar notice and nothing else happens.
            if (id == null) { player.m_5661_(Component.m_237113_("§cНет привязанного дрона"), true); return; }

            // Same 256-block search as the admin remote; a drone outside it counts as lost.
            AbstractShahedEntity drone = null;
            // The search area is a box, not a sphere: a drone 250 blocks off on both X and Z,
            // about 354 blocks in a straight line, is still found.
            AABB box = player.m_20191_().m_82400_(256.0);
            for (AbstractShahedEntity d : player.m_284548_().m_45976_(AbstractShahedEntity.class, box)) {
                // Drones are matched by UUID, and the loop stops at the first match.
                if (d.m_20148_().equals(id)) { drone = d; break; }
            }
            if (drone == null) {
                // Unlinking means later presses stop at the link check until the remote is linked
                // again.
                AdminTestRemoteItem.unlink(remote);
                player.m_5661_(Component.m_237113_("§cСвязь потеряна"), true);
                return;
            }

            // The frozen flag is toggled only in FLYING state; any other state leaves it as it is.
            if (drone.getDroneState() == AbstractShahedEntity.DroneState.FLYING) {
                drone.toggleFrozen();
                // isFrozen is read after the toggle, so the message reports the new state.
                player.m_5661_(Component.m_237113_(drone.isFrozen()
                        ? "§b❄ Заморожен" : "§a▶ Разморожен"), true);
            } else {
                player.m_5661_(Component.m_237113_("§eДрон не в полёте"), true);
            }
        });
        // The packet is marked handled immediately; the queued lambda runs later on the server
        // thread.
        ctx.get().setPacketHandled(true);
    }
}
