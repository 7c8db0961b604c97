/*
 * Specializes the jet drone from Geranium4Entity with a lower top speed, a fixed strike speed and
 * manual remote support, keeping the parent's minimum strike speed of 10. It also moves the
 * exhaust point and replaces the hitboxes with boxes taken from model coordinates, each converted
 * by modelBox and registered through addHitbox.
 */
package com.yourname.shahedwarfare.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Geran 4 — slower variant of the Geranium 4 that supports the manual remote.
 */
public final class Geran4Entity extends Geranium4Entity {
    public Geran4Entity(EntityType<? extends Geran4Entity> type, Level level) {
        super(type, level);
    }

    @Override
    protected float getMaxSpeed() {
        // Equals the strike speed 167 divided by 3.6, the same ratio the other drones use (473 to
        // 131.38889, 50 to 13.888889).
        return 46.38889F;
    }

    @Override
    public double getDefaultStrikeSpeed() {
        // Default and maximum are both 167, so the drone starts at its ceiling and can only be set
        // lower, down to the parent's minimum of 10.
        return 167.0;
    }

    @Override
    public double getMaxStrikeSpeed() {
        return 167.0;
    }

    @Override
    public boolean canUseManualRemote() {
        // Turns on the remote that the parent disables by returning false.
        return true;
    }

    @Override
    protected Vec3 getEngineExhaustLocalPosition() {
        // The Z value is the motor box's far Z edge converted to blocks, 44.807642 / 16 =
        // 2.800478, replacing the parent's 3.2.
        return new Vec3(0.0, 0.06, 2.800478);
    }

    @Override
    protected boolean spawnCustomModelHitboxes() {
        // All coordinates are model pixels. Because modelBox negates X, boxes written with
        // negative X, such as left_wing_1_0 at -32.8..-30.8, end up centered at positive X
        // (1.9875).
        modelBox("warhead_0_0", PartHit.WARHEAD, -4, -3, -24, 4, 5, -8);
        modelBox("fuselage_0_0", PartHit.BODY, -4, -3, -8, 4, 5, 20);
        modelBox("fuselage_1_0", PartHit.BODY, -4, 0.172474, 18.421793, 4, 5.049319, 27.857776);
        modelBox("fuselage_2_0", PartHit.BODY, -4, -3.149319, 18.421793, 4, 1.727526, 27.857776);
        modelBox("fuselage_3_0", PartHit.LEFT_WING, -31.025669, 0, -2.185637, -4, 2, 27.977691);
        modelBox("fuselage_4_0", PartHit.RIGHT_WING, 4, 0, 8.488414, 28.965036, 2, 28.416519);
        modelBox("fuselage_5_0", PartHit.RIGHT_WING, 27.959726, 0, 10.435752, 31.964579, 2, 27.997661);
        modelBox("fuselage_6_0", PartHit.RIGHT_WING, 4, 0, -2.266292, 32.07168, 2, 27.897036);
        modelBox("fuselage_7_0", PartHit.LEFT_WING, -28.145098, 0, 8.488409, -4, 2, 28.416514);
        modelBox("fuselage_8_0", PartHit.LEFT_WING, -31.144641, 0, 10.435747, -27.139787, 2, 27.997656);
        modelBox("left_wing_0_0", PartHit.LEFT_WING, -7.139541, 0, -13.283215, -4, 2, 0.188822);
        modelBox("left_wing_0_1", PartHit.LEFT_WING, -10.353479, 0, -9.452992, -4, 2, 4.019044);
        modelBox("left_wing_0_2", PartHit.LEFT_WING, -13.567417, 0, -5.62277, -4, 2, 7.849266);
        modelBox("left_wing_0_3", PartHit.LEFT_WING, -16.781355, 0, -1.792548, -4, 2, 11.679488);
        modelBox("left_wing_1_0", PartHit.LEFT_WING, -32.8, -5, 14, -30.8, 7, 28);
        modelBox("left_wing_2_0", PartHit.LEFT_WING, -32.8, -2.206245, 8.229794, -30.8, 7.056854, 17.492893);
        modelBox("left_wing_3_0", PartHit.LEFT_WING, -32.8, -5.012994, 7.920101, -30.8, 3.613708, 16.546804);
        modelBox("right_wing_0_0", PartHit.RIGHT_WING, 4, 0, -13.283215, 7.139541, 2, 0.188822);
        modelBox("right_wing_0_1", PartHit.RIGHT_WING, 4, 0, -9.452992, 10.353479, 2, 4.019044);
        modelBox("right_wing_0_2", PartHit.RIGHT_WING, 4, 0, -5.62277, 13.567417, 2, 7.849266);
        modelBox("right_wing_0_3", PartHit.RIGHT_WING, 4, 0, -1.792548, 16.781355, 2, 11.679488);
        modelBox("right_wing_1_0", PartHit.RIGHT_WING, 31.6, -5, 14, 33.6, 7, 28);
        modelBox("right_wing_2_0", PartHit.RIGHT_WING, 31.6, -5.012994, 7.920101, 33.6, 3.613708, 16.546804);
        modelBox("right_wing_3_0", PartHit.RIGHT_WING, 31.6, -2.206245, 8.229794, 33.6, 7.056854, 17.492893);
        // Spans z 27.8 to 44.8 pixels, so its far Z face is where the exhaust point sits.
        modelBox("motor", PartHit.ENGINE, -9.3, -3.6, 27.802071, 9.6, 5.6, 44.807642);
        return true;
    }

    /**
     * Converts a model box given in pixels (16 per block) into a hitbox. For example, warhead_0_0
     * (x -4..4, y -3..5, z -24..-8) gets size 0.5 by 1.0 by 0.5 and center (0, 0.0625, -1.0).
     */
    private void modelBox(String name, PartHit part, double x0, double y0, double z0, double x1, double y1, double z1) {
        // Center is the midpoint divided by 16. X is negated to mirror the model axis, as in
        // addModelHitbox; Y and Z are kept.
        Vec3 center = new Vec3(-(x0 + x1) / 32.0, (y0 + y1) / 32.0, (z0 + z1) / 32.0);
        // Extents are passed in X, Z, Y order, so the height is the last size argument, and each
        // id gets a geran4_ prefix.
        addHitbox("geran4_" + name, part, (float) ((x1 - x0) / 16.0), (float) ((z1 - z0) / 16.0), (float) ((y1 - y0) / 16.0), center);
    }
}
