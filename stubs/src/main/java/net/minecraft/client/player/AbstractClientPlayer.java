// Stand-in for Minecraft's AbstractClientPlayer (net.minecraft.client.player).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel clientLevel, f_108545_;
    protected AbstractClientPlayer(ClientLevel level, String name) { super(level, name); clientLevel = f_108545_ = level; }
}
