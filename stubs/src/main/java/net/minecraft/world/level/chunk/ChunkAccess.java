// Stand-in for Minecraft's ChunkAccess (net.minecraft.world.level.chunk).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class ChunkAccess {
    protected final ChunkPos chunkPos;
    private boolean lightCorrect = true;

    protected ChunkAccess(ChunkPos chunkPos) {
        this.chunkPos = chunkPos;
    }

    public ChunkPos getPos() { return chunkPos; }

    // Y of the highest non-air block in the column (local x/z 0..15), or min build height - 1.
    public int m_5885_(Heightmap.Types type, int x, int z) { return getHeight(type, x, z); }
    public abstract int getHeight(Heightmap.Types type, int x, int z);

    public boolean m_6332_() { return isLightCorrect(); }
    public boolean isLightCorrect() { return lightCorrect; }
    public void setLightCorrect(boolean lightCorrect) { this.lightCorrect = lightCorrect; }
}
