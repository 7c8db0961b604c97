// Stand-in for Minecraft's Blocks (net.minecraft.world.level.block): the two blocks of the stand-in world.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block("air", false);
    public static final Block STONE = new Block("stone", true);
}
