/*
 * Decides whether a drone is drawn. Vanilla's result is kept when it already allows drawing.
 * Otherwise the drone is drawn if it lies within its tracking range of the camera and its bounding
 * box, grown by 0.5, is inside the frustum.
 */
package com.yourname.shahedwarfare.entity.client;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;

import net.minecraft.client.renderer.culling.Frustum;

/**
 * Keeps far drones drawn. Vanilla culls an entity beyond the entity render distance even when it
 * is in view; drones are tracked much farther than that, so they stay visible while in the
 * frustum and within their client tracking range.
 */
public final class DroneRenderVisibility {

    private DroneRenderVisibility() {}

    public static boolean shouldRender(AbstractShahedEntity drone, Frustum frustum,
                                       double camX, double camY, double camZ, boolean defaultCulling) {
        if (defaultCulling) return true;
        // Tracking ranges from ModEntities: 96 chunks for jets, 64 for propeller drones.
        double range = (drone.isJetPowered() ? 96 : 64) * 16.0;
        double dx = drone.m_20185_() - camX, dy = drone.m_20186_() - camY, dz = drone.m_20189_() - camZ;
        // Squared distances avoid a square root. For example, a jet 1500 blocks away gives
        // 2,250,000, which is at most 1536² = 2,359,296, so it is drawn when in view.
        return dx * dx + dy * dy + dz * dz <= range * range && frustum.isVisible(drone.m_20191_().m_82400_(0.5));
    }
}
