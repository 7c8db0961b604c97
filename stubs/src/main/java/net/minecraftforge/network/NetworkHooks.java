// Stand-in for Forge's NetworkHooks (net.minecraftforge.network): the spawn packet of modded entities.
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public final class NetworkHooks {
    private NetworkHooks() {}

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) { return new SpawnEntity(entity); }

    // The value the host reads to spawn the client copy of a modded entity.
    public static final class SpawnEntity implements Packet<ClientGamePacketListener> {
        /**
         * The entity is ignored here, unlike Forge's SpawnEntity, which carries the entity's spawn
         * data to the client.
         */
        public SpawnEntity(Entity entity) {}
    }
}
