// Stand-in for Minecraft's ClientboundLevelChunkWithLightPacket (net.minecraft.network.protocol.game): a chunk sent to a client.
package net.minecraft.network.protocol.game;

import java.util.BitSet;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ClientboundLevelChunkWithLightPacket implements Packet<ClientGamePacketListener> {
    private final LevelChunk chunk;

    public ClientboundLevelChunkWithLightPacket(LevelChunk chunk, LevelLightEngine lightEngine, BitSet skyChanged, BitSet blockChanged) {
        // The light engine and both bit sets are dropped here; Minecraft's packet copies the chunk
        // and light data into itself.
        this.chunk = chunk;
    }

    public LevelChunk getChunk() { return chunk; }
}
