/*
 * Reports whether the superbwarfare mod is present, via Forge's mod list, and prints a setup hint
 * to standard output only when it is.
 */
package com.yourname.shahedwarfare.compat;

import net.minecraftforge.fml.ModList;

public final class SuperbWarfareCompat {
    private SuperbWarfareCompat() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded("superbwarfare");
    }

    public static void logStatus() {
        if (isLoaded()) {
            System.out.println("[Shaded Warfare] SuperB Warfare detected. Drones tagged #shahedwarfare:aircraft. Add shahedwarfare:* to SBW scan_white_list for radar.");
        }
    }
}
