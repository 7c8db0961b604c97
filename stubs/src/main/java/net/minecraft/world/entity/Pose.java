// Stand-in for Minecraft's Pose (net.minecraft.world.entity).
package net.minecraft.world.entity;

public enum Pose {
    STANDING,
    CROUCHING
}
