// Stand-in for Minecraft's HumanoidArm (net.minecraft.world.entity).
package net.minecraft.world.entity;

public enum HumanoidArm {
    /**
     * Only RIGHT exists in this stub, unlike Minecraft, whose HumanoidArm also has LEFT.
     */
    RIGHT
}
