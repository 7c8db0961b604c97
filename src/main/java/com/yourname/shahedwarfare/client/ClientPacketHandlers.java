/*
 * Applies server replies to the two strike screens. Each method checks the type of the current
 * Minecraft screen with a pattern match and, on a match, passes the payload unchanged to that
 * screen.
 */
package com.yourname.shahedwarfare.client;

import com.yourname.shahedwarfare.client.gui.CoordinateStrikeNetworkScreen;
import com.yourname.shahedwarfare.client.gui.CoordinateStrikeScreen;
import com.yourname.shahedwarfare.entity.RailStrikeStatus;
import com.yourname.shahedwarfare.entity.StrikePreset;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;

/**
 * Client-only sync handlers, run on the client main thread. A reply is applied only to the screen
 * it belongs to; with any other screen open it is dropped.
 */
public final class ClientPacketHandlers {

    private ClientPacketHandlers() {}

    public static void applyStrikeNetwork(List<RailStrikeStatus> entries) {
        // The pattern match both tests and binds the screen; with no screen open the value is
        // null, which fails instanceof, so the call does nothing.
        if (Minecraft.m_91087_().f_91080_ instanceof CoordinateStrikeNetworkScreen screen) {
            screen.applyNetworkStatus(entries);
        }
    }

    /**
     * All fifteen values reach applySyncedSettings in the same order, so adding a synced setting
     * means changing this signature and the screen's method together.
     */
    public static void applyStrikeSettings(UUID droneId, boolean hasTarget, double x, double y, double z,
                                           double cruiseAltitude, double scatterRadius, double cruiseSpeed,
                                           double minSpeed, double maxSpeed, boolean terrainFollowing,
                                           boolean isLutik, boolean railLocked, boolean autopilot,
                                           List<StrikePreset> presets) {
        if (Minecraft.m_91087_().f_91080_ instanceof CoordinateStrikeScreen screen) {
            screen.applySyncedSettings(droneId, hasTarget, x, y, z, cruiseAltitude, scatterRadius, cruiseSpeed,
                    minSpeed, maxSpeed, terrainFollowing, isLutik, railLocked, autopilot, presets);
        }
    }
}
