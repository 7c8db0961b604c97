// Stand-in for Forge's FMLClientSetupEvent (net.minecraftforge.fml.event.lifecycle): mod-bus setup on the client.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
    public FMLClientSetupEvent() {}
}
