// Stand-in for Minecraft's LocalPlayer (net.minecraft.client.player).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public final Input input = new Input();
    public LocalPlayer(ClientLevel level, String name) { super(level, name); }
}
