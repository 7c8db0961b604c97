// Stand-in for Minecraft's ClientboundSetChunkCacheCenterPacket (net.minecraft.network.protocol.game): the client's chunk centre.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundSetChunkCacheCenterPacket implements Packet<ClientGamePacketListener> {

    /**
     * Discards x and z, which Minecraft's packet keeps.
     */
    public ClientboundSetChunkCacheCenterPacket(int x, int z) {}
}
