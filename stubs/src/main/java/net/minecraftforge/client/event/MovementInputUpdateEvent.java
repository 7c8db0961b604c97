// Stand-in for Forge's MovementInputUpdateEvent (net.minecraftforge.client.event): the local player's input was just read.
package net.minecraftforge.client.event;

import net.minecraft.client.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class MovementInputUpdateEvent extends Event {
    private final Input input;

    /**
     * Drops the player; Forge's event exposes it.
     */
    public MovementInputUpdateEvent(Player player, Input input) {
        this.input = input;
    }

    public Input getInput() { return input; }
}
