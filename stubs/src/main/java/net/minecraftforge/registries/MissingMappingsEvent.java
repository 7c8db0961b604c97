// Stand-in for Forge's MissingMappingsEvent (net.minecraftforge.registries): asks mods to remap ids no longer registered.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class MissingMappingsEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final List<Mapping<?>> mappings = new ArrayList<>();

    public <T> MissingMappingsEvent(ResourceKey<? extends Registry<T>> registryKey, IForgeRegistry<T> registry, Collection<ResourceLocation> missing) {
        this.registryKey = registryKey;
        for (ResourceLocation id : missing) mappings.add(new Mapping<>(registry, id));
    }

    // The missing ids of that registry whose namespace is modid.
    public <T> List<Mapping<T>> getMappings(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        List<Mapping<T>> out = new ArrayList<>();
        for (Mapping<T> m : getAllMappings(registryKey)) {
            if (m.getKey().getNamespace().equals(modid)) out.add(m);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    public <T> List<Mapping<T>> getAllMappings(ResourceKey<? extends Registry<T>> registryKey) {
        if (!this.registryKey.equals(registryKey)) return List.of();
        List<Mapping<T>> out = new ArrayList<>();
        for (Mapping<?> m : mappings) out.add((Mapping<T>) m);
        return out;
    }

    /**
     * Only remapping exists here. Forge's Mapping also offers ignore, warn and fail.
     */
    public static class Mapping<T> {
        private final IForgeRegistry<T> registry;
        private final ResourceLocation key;
        private T target;

        public Mapping(IForgeRegistry<T> registry, ResourceLocation key) {
            this.registry = registry;
            this.key = key;
        }

        public ResourceLocation getKey() { return key; }

        // Points the missing id at a registered value from now on.
        public void remap(T target) {
            if (target == null || !registry.containsValue(target)) {
                throw new IllegalArgumentException("Cannot remap " + key + " to a value not registered in " + registry.getRegistryKey());
            }
            this.target = target;
        }

        public T getTarget() { return target; }
    }
}
