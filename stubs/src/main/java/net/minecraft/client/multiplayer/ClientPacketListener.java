// Stand-in for Minecraft's ClientPacketListener (net.minecraft.client.multiplayer): present while the client is joined.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;

public class ClientPacketListener {
    /**
     * Keeps neither argument and handles no packets, unlike Minecraft's listener.
     */
    public ClientPacketListener(Minecraft minecraft, ClientLevel level) {}
}
