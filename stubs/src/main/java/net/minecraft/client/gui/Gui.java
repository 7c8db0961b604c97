// Stand-in for Minecraft's in-game Gui (net.minecraft.client.gui).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

/**
 * Draws no HUD, unlike Minecraft's Gui.
 */
public class Gui {
    public Gui(Minecraft minecraft) {}
}
