// Stand-in for Forge's NetworkRegistry (net.minecraftforge.network): builds named channels.
package net.minecraftforge.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new ConcurrentHashMap<>();

    private NetworkRegistry() {}

    public static final class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version = () -> "1";
        private Predicate<String> clientAccepted = v -> true;
        private Predicate<String> serverAccepted = v -> true;

        private ChannelBuilder(ResourceLocation name) { this.name = name; }

        public static ChannelBuilder named(ResourceLocation name) { return new ChannelBuilder(name); }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            this.version = version;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepted) {
            this.clientAccepted = accepted;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepted) {
            this.serverAccepted = accepted;
            return this;
        }

        // Client and server run the same code here, so each side must accept the channel's own version.
        public SimpleChannel simpleChannel() {
            String v = version.get();
            // Both predicates are tested here once, at build time, against the channel's own
            // version. Forge tests them against the other side's version during the connection
            // handshake.
            if (!clientAccepted.test(v) || !serverAccepted.test(v)) {
                throw new IllegalStateException("Channel " + name + " does not accept its own protocol version " + v);
            }
            SimpleChannel channel = new SimpleChannel(name, v);
            if (CHANNELS.putIfAbsent(name, channel) != null) throw new IllegalStateException("Channel already exists: " + name);
            return channel;
        }
    }
}
