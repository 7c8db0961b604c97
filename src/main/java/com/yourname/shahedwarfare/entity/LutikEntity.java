/*
 * Gives a drone type on AbstractShahedEntity its fixed speed, fuel, steering, explosion, mass and
 * terrain-following figures, which the parent class reads through these overrides. It also sets a
 * pre-launch centre-of-mass offset and the animation prefix "lutik".
 */
package com.yourname.shahedwarfare.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LutikEntity extends AbstractShahedEntity {

    public LutikEntity(EntityType<? extends LutikEntity> type, Level level) {
        super(type, level);
    }

    @Override protected float getMaxSpeed() { return 3.8f; }
    @Override protected float getMaxFuel() { return 95f; }
    @Override protected float getFuelConsumption() { return 0.022f; }
    @Override protected float getYawSensitivity() { return 2.2f; }
    @Override protected float getPitchSensitivity() { return 1.6f; }
    @Override protected float getExplosionPower() { return 5f; }
    @Override public float getMass() { return 10f; }

    @Override protected Vec3 getPrelaunchCenterOfMass() { return new Vec3(0.0, -0.10, 0.25); }

    @Override protected String getAnimationPrefix() { return "lutik"; }

    /**
     * The look-ahead of 18 and clearance of 10 are this type's inputs to the parent's
     * terrain-following logic.
     */
    @Override protected float getTerrainLookAhead() { return 18f; }
    @Override protected float getTerrainClearance() { return 10f; }
}
