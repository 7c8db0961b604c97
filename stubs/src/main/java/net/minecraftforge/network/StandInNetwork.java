// Stand-in plumbing (net.minecraftforge.network): the stand-in's link between the host's client and server halves.
package net.minecraftforge.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.LongAdder;
import net.minecraft.server.level.ServerPlayer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StandInNetwork {
    static final Logger LOGGER = LoggerFactory.getLogger("StandInNetwork");

    // The server-side player of the one connected client; null means no client, so its messages are dropped.
    public static volatile ServerPlayer clientPlayer;
    // Where received messages are handled; the host swaps in queues drained on each side's tick.
    public static volatile Executor serverThread = Runnable::run;
    public static volatile Executor clientThread = Runnable::run;

    private static final Map<Class<?>, LongAdder> DELIVERED = new ConcurrentHashMap<>();

    private StandInNetwork() {}

    public static Executor executorFor(NetworkDirection direction) {
        return direction == NetworkDirection.PLAY_TO_SERVER ? serverThread : clientThread;
    }

    // How many messages of this class were decoded and handed to their handler.
    public static long deliveredCount(Class<?> messageType) {
        LongAdder n = DELIVERED.get(messageType);
        return n == null ? 0 : n.sum();
    }

    public static void markDelivered(Class<?> messageType) { DELIVERED.computeIfAbsent(messageType, k -> new LongAdder()).increment(); }

    public static void markFailed(String what, Throwable error) {
        LOGGER.error("{} failed", what, error);
    }

    // Runs a message handler as the receiving side's main thread: enqueueWork inside it runs at once.
    public static void runHandler(NetworkEvent.Context context, Runnable handler) {
        context.setOnMainThread(true);
        try {
            handler.run();
        } finally {
            context.setOnMainThread(false);
            context.setPacketHandled(true);
        }
    }
}
