/*
 * Converts points and boxes from a drone's local frame to world space. Both public paths build one
 * rotation matrix from the drone's yaw, pitch and roll, flip local Z, rotate the point and add the
 * drone's position. localBoxToWorld also turns the rotated box into an axis-aligned world box
 * using the absolute matrix entries.
 */
package com.yourname.shahedwarfare.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3d;
import org.joml.Vector3d;

/**
 * Drone-local to world conversion, matching what Geranium4Renderer draws.
 * <p>
 * Local frame: blocks (model pixels / 16, X mirrored), +Y up, +Z toward the tail, origin at the
 * drone's feet. The renderer turns the model by yaw, then pitch, then roll (bank, or the crash roll
 * while CRASHING), and the geo renderer adds a half turn about Y, which flips local Z. So
 * world = position + Ry(-yaw)·Rx(pitch)·Rz(roll)·(x, y, -z); the nose (-Z) lands on the look
 * vector.
 */
public final class PartHitboxHelper {

    private PartHitboxHelper() {}

    public static Vec3 localToWorld(AbstractShahedEntity drone, Vec3 local) {
        return toWorld(drone, rotation(drone), local);
    }

    /** World centre of a hitbox whose local centre is given. */
    public static Vec3 hitboxLocalToWorld(AbstractShahedEntity drone, Vec3 localCentre) {
        return localToWorld(drone, localCentre);
    }

    /**
     * World AABB around a rotated local box with half-extents w/2 on X, h/2 on Y and d/2 on Z. It
     * equals the bounds of the box's eight rotated corners.
     */
    public static AABB localBoxToWorld(AbstractShahedEntity drone, Vec3 localCentre, float w, float h, float d) {
        Matrix3d m = rotation(drone);
        Vec3 c = toWorld(drone, m, localCentre);
        double hx = w * 0.5, hy = h * 0.5, hz = d * 0.5;
        // Reach of the rotated box along each world axis (JOML mCR = column C, row R).
        double ex = Math.abs(m.m00) * hx + Math.abs(m.m10) * hy + Math.abs(m.m20) * hz;
        double ey = Math.abs(m.m01) * hx + Math.abs(m.m11) * hy + Math.abs(m.m21) * hz;
        double ez = Math.abs(m.m02) * hx + Math.abs(m.m12) * hy + Math.abs(m.m22) * hz;
        return new AABB(c.f_82479_ - ex, c.f_82480_ - ey, c.f_82481_ - ez, c.f_82479_ + ex, c.f_82480_ + ey, c.f_82481_ + ez);
    }

    private static Vec3 toWorld(AbstractShahedEntity drone, Matrix3d rotation, Vec3 local) {
        // Local Z is negated before the rotation, which matches the geo renderer's half turn
        // described in the class comment.
        Vector3d v = rotation.transform(new Vector3d(local.f_82479_, local.f_82480_, -local.f_82481_));
        return drone.m_20182_().m_82520_(v.x, v.y, v.z);
    }

    private static Matrix3d rotation(AbstractShahedEntity drone) {
        // While the drone is CRASHING, the crash roll replaces bank, so hitboxes follow the
        // tumbling model rather than the normal bank angle.
        float roll = drone.getDroneState() == AbstractShahedEntity.DroneState.CRASHING ? drone.getCrashRollAngle() : drone.getBank();
        // Same order as the renderer's three pose rotations.
        return new Matrix3d()
                .rotateY(Math.toRadians(-drone.m_146908_()))
                .rotateX(Math.toRadians(drone.m_146909_()))
                .rotateZ(Math.toRadians(roll));
    }
}
