/*
 * Sets the jet-powered Geranium 4's tuning for the shared drone base and adds exhaust particles.
 * Each particle burst here converts the local point from getEngineExhaustLocalPosition into world
 * coordinates through PartHitboxHelper.localToWorld, so a subclass that moves that point moves
 * these effects too. spawnEngineSmoke layers extra particles over the base smoke, while the tick
 * method adds two particles per tick on the client when flying with an engine and throttle.
 * Geran4Entity builds on this class.
 */
package com.yourname.shahedwarfare.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Geranium 4 - jet-powered drone.
 */
public class Geranium4Entity extends AbstractShahedEntity {
    public Geranium4Entity(EntityType<? extends Geranium4Entity> type, Level level) {
        super(type, level);
    }

    @Override
    protected float getMaxSpeed() {
        // Equals 473 divided by 3.6, matching the default strike speed.
        return 131.38889f;
    }

    @Override
    public double getDefaultStrikeSpeed() {
        return 473.0;
    }

    @Override
    public double getMinStrikeSpeed() {
        return 10.0;
    }

    @Override
    public double getMaxStrikeSpeed() {
        return 473.0;
    }

    @Override
    public boolean canUseManualRemote() {
        // Geran4Entity overrides this to return true.
        return false;
    }

    @Override
    public boolean isJetPowered() {
        return true;
    }

    @Override
    protected float getMaxFuel() {
        return 170.0F;
    }

    @Override
    protected float getFuelConsumption() {
        return 0.058F;
    }

    @Override
    protected float getYawSensitivity() {
        return 1.05F;
    }

    @Override
    protected float getPitchSensitivity() {
        return 1.0F;
    }

    @Override
    protected float getExplosionPower() {
        return 6.0f;
    }

    @Override
    public float getMass() {
        return 18.0F;
    }

    @Override
    protected Vec3 getPrelaunchCenterOfMass() {
        return new Vec3(0.0, -0.1, 0.12);
    }

    @Override
    protected String getAnimationPrefix() {
        return "geranium_4";
    }

    @Override
    protected void spawnEngineSmoke() {
        super.spawnEngineSmoke();
        // Computed after the base smoke, from the exhaust point that subclasses can override.
        Vec3 exhaust = PartHitboxHelper.localToWorld(this, getEngineExhaustLocalPosition());
        // Emitted on about 55% of calls. Velocity points against the look direction in X and Z,
        // with a small upward Y.
        if (f_19796_.m_188501_() < 0.55f) {
            m_9236_().m_7106_(ParticleTypes.f_123744_,
                    exhaust.f_82479_, exhaust.f_82480_, exhaust.f_82481_,
                    -m_20154_().f_82479_ * 0.06, 0.015 + f_19796_.m_188500_() * 0.035, -m_20154_().f_82481_ * 0.06);
        }
        // Fires every ninth tick of the drone's age (0, 9, 18, ...).
        if (f_19797_ % 9 == 0) {
            m_9236_().m_7106_(ParticleTypes.f_123755_,
                    exhaust.f_82479_, exhaust.f_82480_ + 0.08, exhaust.f_82481_,
                    -m_20154_().f_82479_ * 0.04, 0.045, -m_20154_().f_82481_ * 0.04);
        }
    }

    @Override
    protected Vec3 getEngineExhaustLocalPosition() {
        // Read by both spawnEngineSmoke and the tick method; Geran4Entity moves it to 2.800478.
        return new Vec3(0, 0.0, 3.2);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Client-side exhaust flame while the engine is running
        if (!m_9236_().f_46443_ || getDroneState() != DroneState.FLYING || !hasEngine() || getThrottle() < 0.02f) {
            return;
        }
        Vec3 exhaust = PartHitboxHelper.localToWorld(this, getEngineExhaustLocalPosition());
        Vec3 look = m_20154_();
        // Each random offset is (r - 0.5) * spread, so the first particle lands within 0.0225 of
        // the exhaust point on each axis and the second within 0.0135.
        double spread = 0.045;
        // Velocity is the full look vector reversed and scaled by 0.065, so unlike the particles
        // in spawnEngineSmoke, which ignore the look vector's Y, it also follows pitch.
        m_9236_().m_7106_(ParticleTypes.f_123777_,
                exhaust.f_82479_ + (f_19796_.m_188500_() - 0.5) * spread,
                exhaust.f_82480_ + (f_19796_.m_188500_() - 0.5) * spread,
                exhaust.f_82481_ + (f_19796_.m_188500_() - 0.5) * spread,
                -look.f_82479_ * 0.065, -look.f_82480_ * 0.065, -look.f_82481_ * 0.065);
        // A tighter, faster second particle, using 0.6 of the spread and 0.08 of the reversed look
        // vector.
        m_9236_().m_7106_(ParticleTypes.f_123755_,
                exhaust.f_82479_ + (f_19796_.m_188500_() - 0.5) * spread * 0.6,
                exhaust.f_82480_ + (f_19796_.m_188500_() - 0.5) * spread * 0.6,
                exhaust.f_82481_ + (f_19796_.m_188500_() - 0.5) * spread * 0.6,
                -look.f_82479_ * 0.08, -look.f_82480_ * 0.08, -look.f_82481_ * 0.08);
    }
}
