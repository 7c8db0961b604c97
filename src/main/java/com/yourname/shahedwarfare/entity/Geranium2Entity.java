/*
 * Supplies the Geranium 2's fixed tuning to the shared drone base: speed limits, fuel capacity and
 * burn rate, steering sensitivities, blast power, mass, pre-launch center of mass and the
 * animation name prefix.
 */
package com.yourname.shahedwarfare.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Geranium 2 drone.
 */
public class Geranium2Entity extends AbstractShahedEntity {
    public Geranium2Entity(EntityType<? extends Geranium2Entity> type, Level level) {
        super(type, level);
    }

    @Override
    protected float getMaxSpeed() {
        // Equals the 50 strike speed divided by 3.6.
        return 13.888889f;
    }

    @Override
    public double getDefaultStrikeSpeed() {
        return 50.0;
    }

    @Override
    public double getMinStrikeSpeed() {
        return 10.0;
    }

    @Override
    public double getMaxStrikeSpeed() {
        return 50.0;
    }

    @Override
    public boolean canUseManualRemote() {
        // Uses the same 50 as getMaxStrikeSpeed, so the remote is allowed at any strike speed up
        // to that maximum and refused above it.
        return getStrikeSpeed() <= 50.0;
    }

    @Override
    protected float getMaxFuel() {
        return 120.0F;
    }

    @Override
    protected float getFuelConsumption() {
        return 0.018F;
    }

    @Override
    protected float getYawSensitivity() {
        return 1.8F;
    }

    @Override
    protected float getPitchSensitivity() {
        return 1.3F;
    }

    @Override
    protected float getExplosionPower() {
        return 6.0f;
    }

    @Override
    public float getMass() {
        return 14.0F;
    }

    @Override
    protected Vec3 getPrelaunchCenterOfMass() {
        return new Vec3(0.0, -0.12, 0.28);
    }

    @Override
    protected String getAnimationPrefix() {
        return "geranium_2";
    }
}
