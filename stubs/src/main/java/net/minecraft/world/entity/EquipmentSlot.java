// Stand-in for Minecraft's EquipmentSlot (net.minecraft.world.entity).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    FEET,
    LEGS,
    CHEST,
    HEAD
}
