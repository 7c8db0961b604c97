// Stand-in for Minecraft's ServerGamePacketListenerImpl (net.minecraft.server.network): keeps the packets sent to the player.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    // Every packet sent to this player, in order; the host reads and clears it.
    public final List<Packet<?>> sentPackets = new ArrayList<>();

    /**
     * Ignores the player; Minecraft's listener stores it and becomes that player's connection.
     */
    public ServerGamePacketListenerImpl(ServerPlayer player) {}

    public void m_9829_(Packet<?> packet) { send(packet); }
    public void send(Packet<?> packet) { sentPackets.add(packet); }
}
