// Stand-in for Forge's IEventBus (net.minecraftforge.eventbus.api): registers listeners and posts events.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/**
 * Lacks Forge's addGenericListener and its shorter addListener overloads.
 */
public interface IEventBus {
    // A Class registers its static @SubscribeEvent methods, an instance its instance ones.
    void register(Object target);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> listener);

    // Returns true when the event ended up canceled.
    boolean post(Event event);
}
