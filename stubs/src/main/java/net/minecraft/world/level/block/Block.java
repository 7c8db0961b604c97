// Stand-in for Minecraft's Block (net.minecraft.world.level.block): a name and whether it is a solid full cube.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private final boolean solid;
    private final BlockState defaultState;

    public Block(String name, boolean solid) {
        this.name = name;
        this.solid = solid;
        this.defaultState = new BlockState(this);
    }

    public BlockState defaultBlockState() { return defaultState; }
    public boolean isSolid() { return solid; }
    /**
     * A plain string here; Minecraft's getName gives a text component.
     */
    public String getName() { return name; }

    @Override
    public String toString() { return "Block{" + name + "}"; }
}
