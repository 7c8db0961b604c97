// Stand-in for Minecraft's Attributes (net.minecraft.world.entity.ai.attributes).
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /**
     * Unclamped here; Minecraft's versions are ranged attributes.
     */
    public static final Attribute MAX_HEALTH = new Attribute("attribute.name.generic.max_health", 20.0D);
    public static final Attribute KNOCKBACK_RESISTANCE = new Attribute("attribute.name.generic.knockback_resistance", 0.0D);
    public static final Attribute MOVEMENT_SPEED = new Attribute("attribute.name.generic.movement_speed", 0.7D);
}
