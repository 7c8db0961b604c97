// Stand-in for Minecraft's Heightmap (net.minecraft.world.level.levelgen).
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        /**
         * Minecraft defines several more types.
         */
        MOTION_BLOCKING
    }
}
