/*
 * Immutable snapshot of one rail and its drone: rail identity, load flag and block position, then
 * drone flight data.
 */
package com.yourname.shahedwarfare.entity;

import java.util.UUID;

public record RailStrikeStatus(
        UUID railId,
        boolean railLoaded,
        int railX,
        int railY,
        int railZ,
        UUID droneId,
        int droneState,
        float fuel,
        boolean hasTarget,
        double x,
        double y,
        double z,
        double cruiseAltitude,
        boolean terrainFollowing,
        boolean isLutik
) {}
