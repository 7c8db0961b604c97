// Stand-in for Minecraft's LevelChunk (net.minecraft.world.level.chunk): a 16x16 column view of the level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored; Minecraft reads that type's heightmap.
        return level.topBlockY(chunkPos.getMinBlockX() + (x & 15), chunkPos.getMinBlockZ() + (z & 15));
    }
}
