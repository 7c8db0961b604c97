/*
 * Turns a drone's offset from the listener and its velocity relative to the listener into pitch
 * and volume multipliers for a flyby. Pitch follows the radial speed, and volume gets a boost that
 * peaks when a fast drone passes close by, near its moment of closest approach.
 */
package com.yourname.shahedwarfare.client.sound;

public final class JetFlybyAcoustics {
    public record Result(float pitchMultiplier, float volumeMultiplier) {
    }

    private JetFlybyAcoustics() {
    }

    public static Result evaluate(double x, double y, double z, double vx, double vy, double vz) {
        double distanceSquared = x * x + y * y + z * z;
        double speedSquared = vx * vx + vy * vy + vz * vz;
        // Returns neutral multipliers for non-finite input or when the offset or relative speed is
        // effectively zero, which also keeps the divisions below away from zero.
        if (!Double.isFinite(distanceSquared) || !Double.isFinite(speedSquared)
                || distanceSquared < 1.0e-6D || speedSquared < 1.0e-6D) {
            return new Result(1.0F, 1.0F);
        }

        double distance = Math.sqrt(distanceSquared);
        double speed = Math.sqrt(speedSquared);
        double radialVelocity = (x * vx + y * vy + z * vz) / distance;
        // Positive radialVelocity means the drone and listener are separating, which lowers pitch.
        // Clamping to ±1 bounds doppler to 0.68..1.32; closing at 125 gives 1.16.
        double doppler = 1.0D - 0.32D * clamp(radialVelocity / 250.0D, -1.0D, 1.0D);

        // Time until closest approach, in the velocity's time unit, and negative once the drone is
        // past. missDistance is the gap at that point.
        double approachingUntilPass = -(x * vx + y * vy + z * vz) / speedSquared;
        double missDistance = Math.sqrt(Math.max(0.0D,
                distanceSquared - (x * vx + y * vy + z * vz) * (x * vx + y * vy + z * vz) / speedSquared));
        double fast = clamp((speed - 20.0D) / 120.0D, 0.0D, 1.0D);
        double close = clamp(1.0D - missDistance / 80.0D, 0.0D, 1.0D);
        double near = clamp(1.0D - distance / 180.0D, 0.0D, 1.0D);
        double passage = Math.exp(-(approachingUntilPass * approachingUntilPass) / (0.35D * 0.35D));
        // Each factor lies in 0..1, so volume ranges from 1 to 2.2. A speed of 80 gives fast 0.5,
        // and passage drops to about 0.37 at 0.35 time units from the pass.
        double volume = 1.0D + 1.2D * fast * close * near * passage;

        return new Result((float) doppler, (float) volume);
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
