// Stand-in for Forge's ForgeRegistries (net.minecraftforge.registries): the registries the mod fills.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    // Creation order is the order RegisterEvent fires in.
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> ALL = new LinkedHashMap<>();

    /**
     * Only these four registries exist from the start here. Forge's ForgeRegistries also holds
     * blocks, biomes and many more.
     */
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = make(Keys.SOUND_EVENTS);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = make(Keys.ENTITY_TYPES);
    public static final IForgeRegistry<Item> ITEMS = make(Keys.ITEMS);
    public static final IForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = make(Registries.f_279569_);

    private ForgeRegistries() {}

    public static final class Keys {
        public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENTS = Registries.SOUND_EVENT;
        public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPES = Registries.ENTITY_TYPE;
        public static final ResourceKey<Registry<Item>> ITEMS = Registries.ITEM;

        private Keys() {}
    }

    private static <V> ForgeRegistry<V> make(ResourceKey<Registry<V>> key) {
        ForgeRegistry<V> registry = new ForgeRegistry<>(key);
        synchronized (ALL) {
            ALL.put(key, registry);
        }
        return registry;
    }

    // The registry for a key; an unknown key gets a new, empty registry.
    @SuppressWarnings("unchecked")
    public static <V> ForgeRegistry<V> get(ResourceKey<? extends Registry<V>> key) {
        synchronized (ALL) {
            ForgeRegistry<?> found = ALL.get(key);
            return found != null ? (ForgeRegistry<V>) found : make((ResourceKey<Registry<V>>) key);
        }
    }

    public static List<ForgeRegistry<?>> all() {
        synchronized (ALL) {
            return new ArrayList<>(ALL.values());
        }
    }
}
