// Stand-in for Minecraft's LevelLightEngine (net.minecraft.world.level.lighting); the stand-in world is always fully lit.
package net.minecraft.world.level.lighting;

/**
 * Empty here; Minecraft's light engine computes block and sky light.
 */
public class LevelLightEngine {
}
