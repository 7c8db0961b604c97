/*
 * Carries one drone id from client to server and answers with a StrikeSettingsSyncPacket sent to
 * the asking player alone, but only when the held remote can reach that drone. encode and decode
 * are a matched pair for the single UUID field, and the reachability check and the reply both run
 * as queued work inside handle. An unreachable id, a missing entity or an entity that is not an
 * AbstractShahedEntity gets no answer at all, so the client must not wait for one.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.LaunchRailEntity;
import com.yourname.shahedwarfare.item.CoordinateStrikeRemoteItem;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** The strike screen asks for a drone's current settings; the answer is a StrikeSettingsSyncPacket. */
public class RequestStrikeSettingsPacket {
    private final UUID droneId;

    public RequestStrikeSettingsPacket(UUID droneId) { this.droneId = droneId; }

    /**
     * Must write exactly what decode reads back, in the same order; the id is the whole payload.
     */
    public static void encode(RequestStrikeSettingsPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.droneId);
    }
    public static RequestStrikeSettingsPacket decode(FriendlyByteBuf buf) {
        return new RequestStrikeSettingsPacket(buf.m_130259_());
    }

    public static void handle(RequestStrikeSettingsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The lookup and the reply are queued with enqueueWork rather than done inline, so they
        // run as the game's own work and not on the network thread.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ItemStack remote = RequestStrikeNetworkPacket.getHeldRemote(player);
            // When the stack from getHeldRemote is flagged by m_41619_, the request ends here with
            // no reply.
            if (remote.m_41619_()) return;
            ServerLevel level = player.m_284548_();
            // Only drones this remote can reach: its linked drone, or a drone sitting on one of its
            // linked rails (the network screen opens the single screen for those).
            boolean reachable = msg.droneId.equals(CoordinateStrikeRemoteItem.getLinkedDrone(remote))
                    || CoordinateStrikeRemoteItem.getLinkedRails(remote).stream().anyMatch(railId ->
                            level.m_8791_(railId) instanceof LaunchRailEntity rail
                                    && msg.droneId.equals(rail.getAttachedDroneId()));
            if (reachable && level.m_8791_(msg.droneId) instanceof AbstractShahedEntity drone) {
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new StrikeSettingsSyncPacket(drone));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
