// Stand-in for Minecraft's Axis (com.mojang.math): rotations about the unit axes as JOML quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

/**
 * Minecraft's Axis also has XN, YN and ZN; this stub has only the positive axes.
 */
@FunctionalInterface
public interface Axis {
    Axis XP = r -> new Quaternionf().rotationX(r);
    Axis YP = r -> new Quaternionf().rotationY(r);
    Axis ZP = r -> new Quaternionf().rotationZ(r);
    Axis f_252529_ = XP;
    Axis f_252436_ = YP;
    Axis f_252403_ = ZP;

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }
    default Quaternionf m_252977_(float degrees) { return rotationDegrees(degrees); }
}
