// Stand-in for Minecraft's in-game Gui (net.minecraft.client.gui).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class Gui {
    protected final Minecraft minecraft, f_92986_;
    public Gui(Minecraft minecraft) { this.minecraft = this.f_92986_ = minecraft; }
}
