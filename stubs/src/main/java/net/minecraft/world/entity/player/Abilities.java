// Stand-in for Minecraft's Abilities (net.minecraft.world.entity.player).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean instabuild;
}
