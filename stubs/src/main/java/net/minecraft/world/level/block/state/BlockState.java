// Stand-in for Minecraft's BlockState (net.minecraft.world.level.block.state).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    /**
     * Any non-solid block counts as air here; Minecraft checks the block is air.
     */
    public boolean isAir() { return !block.isSolid(); }
    // Solid blocks are full cubes: they collide and every face is sturdy.
    public boolean hasCollision() { return block.isSolid(); }

    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { return isFaceSturdy(level, pos, face); }
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) { return block.isSolid(); }

    @Override
    public String toString() { return "BlockState{" + block.getName() + "}"; }
}
