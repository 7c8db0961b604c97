// Stand-in for Minecraft's DamageSources (net.minecraft.world.damagesource): factories for common damage sources.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource generic() { return new DamageSource("generic"); }
    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) { return new DamageSource("explosion", direct, causing); }
    public DamageSource playerAttack(Player player) { return new DamageSource("player", player); }
}
