// Stand-in for Minecraft's MoverType (net.minecraft.world.entity).
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}
