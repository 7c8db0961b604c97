/*
 * Holds a named strike target point with a cruise altitude, a terrain-following flag, a scatter
 * radius and a cruise speed; the shorter constructor sets the cruise speed to 20.0.
 */
package com.yourname.shahedwarfare.entity;

public record StrikePreset(
    String name,
    double x, double y, double z,
    double cruiseAltitude,
    boolean terrainFollowing,
    double scatterRadius,
    double cruiseSpeed
) {
    public StrikePreset(String name, double x, double y, double z, double cruiseAltitude, boolean terrainFollowing, double scatterRadius) {
        this(name, x, y, z, cruiseAltitude, terrainFollowing, scatterRadius, 20.0);
    }
}
