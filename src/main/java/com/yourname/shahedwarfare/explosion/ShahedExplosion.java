/*
 * Wraps the level's explode call for drone warheads and drops any request with a non-finite
 * position or a power that is not positive.
 */
package com.yourname.shahedwarfare.explosion;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/**
 * Warhead blast of a destroyed drone (server only).
 */
public final class ShahedExplosion {

    private ShahedExplosion() {}

    /**
     * The drone is the source, so the blast is credited to it. Every caller passes true, read
     * here as "break blocks".
     */
    public static void create(ServerLevel level, Entity source, double x, double y, double z, float power, boolean breakBlocks) {
        // A broken position or power would make the level's explosion misbehave; skip it instead.
        if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z) || !(power > 0f)) return;
        // The guard above uses !(power > 0f), so a NaN power is rejected too, because every
        // comparison with NaN is false.
        level.explode(source, x, y, z, power, breakBlocks);
    }
}
