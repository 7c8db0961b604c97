// Stand-in for Forge's PacketDistributor (net.minecraftforge.network): picks the players a message goes to.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class PacketDistributor<T> {
    /**
     * A null player gives no recipients here. Forge's PLAYER sends through that player's
     * connection, so it fails on null.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> p == null ? List.of() : List.of(p));
    // Every player of the entity's level that tracks it (within its type's tracking range).
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(PacketDistributor::trackingEntity);

    private final Function<T, List<ServerPlayer>> resolver;

    private PacketDistributor(Function<T, List<ServerPlayer>> resolver) { this.resolver = resolver; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(() -> resolver.apply(input.get())); }

    private static List<ServerPlayer> trackingEntity(Entity entity) {
        Level level = entity.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) {
            throw new IllegalStateException("TRACKING_ENTITY needs a server-side entity: " + entity);
        }
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : serverLevel.players()) {
            if (serverLevel.getChunkSource().isTracking(p, entity)) out.add(p);
        }
        return out;
    }

    public static final class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        private PacketTarget(Supplier<List<ServerPlayer>> players) { this.players = players; }

        // Resolved when the message is sent.
        public List<ServerPlayer> players() { return players.get(); }
    }
}
