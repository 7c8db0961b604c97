// Stand-in for Forge's ForgeGui (net.minecraftforge.client.gui.overlay): the HUD that draws registered overlays.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;

public class ForgeGui extends Gui {

    public ForgeGui(Minecraft minecraft) {
        super(minecraft);
    }
}
