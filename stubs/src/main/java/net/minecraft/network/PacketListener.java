// Stand-in for Minecraft's PacketListener (net.minecraft.network): the receiver side of packets.
package net.minecraft.network;

/**
 * Declares none of the methods of Minecraft's PacketListener.
 */
public interface PacketListener {
}
