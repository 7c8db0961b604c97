// Stand-in for Minecraft's ClientboundSetChunkCacheRadiusPacket (net.minecraft.network.protocol.game): the client's chunk radius.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundSetChunkCacheRadiusPacket implements Packet<ClientGamePacketListener> {

    /**
     * Discards the radius, which Minecraft's packet keeps.
     */
    public ClientboundSetChunkCacheRadiusPacket(int radius) {}
}
