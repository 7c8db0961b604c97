// Stand-in for Minecraft's ParticleTypes (net.minecraft.core.particles): the particle constants the mod spawns.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType FLAME = simple("flame");
    public static final SimpleParticleType LARGE_SMOKE = simple("large_smoke");
    public static final SimpleParticleType SMOKE = simple("smoke");
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = simple("campfire_cosy_smoke");
    public static final SimpleParticleType f_123744_ = FLAME;
    public static final SimpleParticleType f_123755_ = LARGE_SMOKE;
    public static final SimpleParticleType f_123762_ = SMOKE;
    public static final SimpleParticleType f_123777_ = CAMPFIRE_COSY_SMOKE;

    private ParticleTypes() {}

    private static SimpleParticleType simple(String name) { return new SimpleParticleType(new ResourceLocation(name)); }
}
