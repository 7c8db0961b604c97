// Stand-in for Forge's NetworkEvent (net.minecraftforge.network): the context a received message is handled in.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    private NetworkEvent() {}

    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;
        private boolean onMainThread;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        // The sending player for client-to-server messages; null on the client.
        public ServerPlayer getSender() { return sender; }

        // Runs the work on the receiving side's thread: right away when already there, else queued.
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            CompletableFuture<Void> future;
            if (onMainThread) {
                try {
                    work.run();
                    future = CompletableFuture.completedFuture(null);
                } catch (RuntimeException e) {
                    future = CompletableFuture.failedFuture(e);
                }
            } else {
                future = CompletableFuture.runAsync(work, StandInNetwork.executorFor(direction));
            }
            future.whenComplete((v, e) -> {
                if (e != null) StandInNetwork.markFailed("Queued message work (" + direction + ")", e);
            });
            return future;
        }

        public void setPacketHandled(boolean handled) { packetHandled = handled; }

        void setOnMainThread(boolean value) { onMainThread = value; }
    }
}
