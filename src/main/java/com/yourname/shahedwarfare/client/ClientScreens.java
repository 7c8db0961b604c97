/*
 * Opens the coordinate-strike screens on the client by building a new screen and setting it as
 * Minecraft's current one, which replaces whatever was open.
 */
package com.yourname.shahedwarfare.client;

import com.yourname.shahedwarfare.client.gui.CoordinateStrikeNetworkScreen;
import com.yourname.shahedwarfare.client.gui.CoordinateStrikeScreen;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;

/**
 * Client-only screen openers. Common code reaches them through DistExecutor, so this class is never
 * loaded on a dedicated server.
 */
public final class ClientScreens {

    private ClientScreens() {}

    /**
     * A fresh screen is built on every call, so nothing carries over from an earlier screen except
     * the ids passed in.
     */
    public static void openCoordinateStrike(UUID droneId, List<UUID> linkedRails) {
        Minecraft.m_91087_().m_91152_(new CoordinateStrikeScreen(droneId, linkedRails));
    }

    public static void openCoordinateStrikeNetwork(List<UUID> linkedRails) {
        Minecraft.m_91087_().m_91152_(new CoordinateStrikeNetworkScreen(linkedRails));
    }
}
