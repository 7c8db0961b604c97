// Stand-in for Minecraft's ClientGamePacketListener (net.minecraft.network.protocol.game): client side of game packets.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/**
 * Declares no packet handlers, unlike Minecraft's listener.
 */
public interface ClientGamePacketListener extends PacketListener {
}
