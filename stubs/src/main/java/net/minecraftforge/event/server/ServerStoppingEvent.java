// Stand-in for Forge's ServerStoppingEvent (net.minecraftforge.event.server): posted when the server begins to stop.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

public class ServerStoppingEvent extends Event {

    /**
     * The server is dropped here, while Forge's event returns it from getServer.
     */
    public ServerStoppingEvent(MinecraftServer server) {}
}
