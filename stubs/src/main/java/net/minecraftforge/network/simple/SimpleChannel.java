// Stand-in for Forge's SimpleChannel (net.minecraftforge.network.simple): id-indexed messages encoded to bytes.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.StandInNetwork;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger("SimpleChannel");

    private record Registration<M>(Class<M> type, int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                                   Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
        void handle(Object message, NetworkEvent.Context context) { consumer.accept(type.cast(message), () -> context); }
    }

    private final ResourceLocation name;
    private final Map<Integer, Registration<?>> byId = new ConcurrentHashMap<>();
    private final Map<Class<?>, Registration<?>> byType = new ConcurrentHashMap<>();

    /**
     * The protocol version is ignored here. Forge's channel uses it in the connection handshake.
     */
    public SimpleChannel(ResourceLocation name, String protocolVersion) {
        this.name = name;
    }

    // The registered message classes by id.
    public Map<Integer, Class<?>> messageTypes() { Map<Integer, Class<?>> out = new java.util.TreeMap<>(); byId.forEach((id, r) -> out.put(id, r.type())); return out; }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    public <M> void sendToServer(M message) {
        Registration<M> reg = registration(message, NetworkDirection.PLAY_TO_SERVER);
        byte[] bytes = encode(reg, message);
        ServerPlayer sender = StandInNetwork.clientPlayer;
        if (sender == null) {
            drop(message, "no client connected");
            return;
        }
        deliver(bytes, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Registration<M> reg = registration(message, NetworkDirection.PLAY_TO_CLIENT);
        byte[] bytes = encode(reg, message);
        ServerPlayer client = StandInNetwork.clientPlayer;
        Set<ServerPlayer> seen = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
        List<ServerPlayer> players = target.players();
        for (ServerPlayer player : players) {
            if (player == null || !seen.add(player)) continue;
            // Delivery stays inside the process and reaches only StandInNetwork.clientPlayer.
            // Every other player is dropped, where Forge would send to that player's own
            // connection.
            if (player == client) {
                deliver(bytes, NetworkDirection.PLAY_TO_CLIENT, null);
            } else {
                drop(message, "player has no client");
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <M> Registration<M> registration(M message, NetworkDirection direction) {
        Registration<M> reg = (Registration<M>) byType.get(message.getClass());
        if (reg == null) throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on " + name);
        // The direction is checked here when the message is sent. Forge sends it anyway, and the
        // receiving side drops a message that arrives in the wrong direction.
        if (reg.direction != direction) {
            throw new IllegalStateException("Message " + message.getClass().getName() + " is " + reg.direction + ", sent as " + direction);
        }
        return reg;
    }

    private <M> byte[] encode(Registration<M> reg, M message) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(reg.id);
        reg.encoder.accept(message, buf);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    // Decodes the bytes on the receiving side's thread and hands the message to its handler there.
    private void deliver(byte[] bytes, NetworkDirection direction, ServerPlayer sender) {
        StandInNetwork.executorFor(direction).execute(() -> {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
            int id = buf.m_130242_();
            Registration<?> reg = byId.get(id);
            if (reg == null || reg.direction != direction) {
                LOGGER.error("Dropped message with unknown id {} ({}) on {}", id, direction, name);
                return;
            }
            try {
                Object message = reg.decoder.apply(buf);
                if (buf.readableBytes() > 0) {
                    LOGGER.warn("{} left {} unread bytes on {}", reg.type.getSimpleName(), buf.readableBytes(), name);
                }
                NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
                StandInNetwork.markDelivered(reg.type);
                StandInNetwork.runHandler(context, () -> reg.handle(message, context));
            } catch (RuntimeException e) {
                StandInNetwork.markFailed("Message " + reg.type.getSimpleName() + " on " + name, e);
            }
        });
    }

    private void drop(Object message, String why) {
        LOGGER.debug("Dropped {} on {}: {}", message.getClass().getSimpleName(), name, why);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        // The handler runs on the receiving side's main thread; the message counts as handled afterwards.
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            // This stub requires a direction, an encoder and a decoder. Forge's builder also
            // accepts messages that have none of these.
            if (encoder == null || decoder == null || consumer == null || direction == null) {
                throw new IllegalStateException("Message " + type.getName() + " needs a direction, encoder, decoder and consumer");
            }
            Registration<M> reg = new Registration<>(type, id, direction, encoder, decoder, consumer);
            synchronized (channel) {
                if (channel.byId.containsKey(id)) throw new IllegalArgumentException("Duplicate message id " + id + " on " + channel.name);
                if (channel.byType.containsKey(type)) throw new IllegalArgumentException("Message " + type.getName() + " registered twice on " + channel.name);
                channel.byId.put(id, reg);
                channel.byType.put(type, reg);
            }
        }
    }
}
