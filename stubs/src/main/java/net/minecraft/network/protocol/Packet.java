// Stand-in for Minecraft's Packet (net.minecraft.network.protocol): a message handled by a listener.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/**
 * Minecraft's Packet also declares write and handle methods.
 */
public interface Packet<T extends PacketListener> {
}
