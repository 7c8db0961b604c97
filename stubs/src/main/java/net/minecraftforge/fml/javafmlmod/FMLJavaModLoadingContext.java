// Stand-in for Forge's FMLJavaModLoadingContext (net.minecraftforge.fml.javafmlmod): gives a mod its own event bus.
package net.minecraftforge.fml.javafmlmod;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final Map<String, FMLJavaModLoadingContext> BY_MOD = new LinkedHashMap<>();
    private static volatile FMLJavaModLoadingContext active;

    private final String modId;
    private final IEventBus modEventBus;

    public FMLJavaModLoadingContext(String modId, IEventBus modEventBus) {
        this.modId = modId;
        this.modEventBus = modEventBus;
    }

    // The context of the mod being constructed or notified; outside that, the only mod's context.
    public static FMLJavaModLoadingContext get() {
        // One field serves all threads, while Forge keeps the loading context per thread. When
        // none is active, the only mod's context is returned.
        FMLJavaModLoadingContext current = active;
        if (current != null) return current;
        synchronized (BY_MOD) {
            if (BY_MOD.size() == 1) return BY_MOD.values().iterator().next();
        }
        throw new IllegalStateException("No mod is being loaded");
    }

    public IEventBus getModEventBus() { return modEventBus; }

    // Loader side: make this the active context (null clears it) and remember it per mod.
    public static void setActive(FMLJavaModLoadingContext context) {
        if (context != null) {
            synchronized (BY_MOD) {
                BY_MOD.putIfAbsent(context.modId, context);
            }
        }
        active = context;
    }
}
