// Stand-in for Minecraft's ServerPlayer (net.minecraft.server.level).
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection;
    public final ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
        // Set at construction; Minecraft sets the connection when the player logs in.
        this.connection = new ServerGamePacketListenerImpl(this);
        this.f_8906_ = this.connection;
    }

    public ServerLevel m_284548_() { return serverLevel(); }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }
}
