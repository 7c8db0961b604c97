// Stand-in for Forge's ForgeRegistry (net.minecraftforge.registries): the concrete registry with missing-id remaps.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, ResourceLocation> aliases = new HashMap<>();
    private final Set<ResourceLocation> askedMissing = new HashSet<>();

    public ForgeRegistry(ResourceKey<Registry<V>> key) { this.key = key; }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() { return key; }

    public synchronized void register(ResourceLocation id, V value) {
        if (id == null || value == null) throw new IllegalArgumentException("Null id or value in " + key);
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key);
        if (byValue.containsKey(value)) throw new IllegalStateException("Value registered twice in " + key + ": " + id + " and " + byValue.get(value));
        byId.put(id, value);
        byValue.put(value, id);
    }

    @Override
    public synchronized ResourceLocation getKey(V value) { return byValue.get(value); }

    @Override
    public V getValue(ResourceLocation id) {
        if (id == null) return null;
        synchronized (this) {
            V value = resolve(id);
            if (value != null || !askedMissing.add(id)) return value;
        }
        // Here the first lookup of each unknown id posts MissingMappingsEvent. Forge's getValue
        // never posts it: Forge fires the event when a world's saved ids don't match the registry.
        MissingMappingsEvent event = new MissingMappingsEvent(key, this, List.of(id));
        MinecraftForge.EVENT_BUS.post(event);
        synchronized (this) {
            for (MissingMappingsEvent.Mapping<?> mapping : event.getAllMappings(key)) {
                Object target = mapping.getTarget();
                if (target == null) continue;
                ResourceLocation targetId = byValue.get(target);
                if (targetId == null) throw new IllegalStateException("Remap target of " + mapping.getKey() + " is not registered in " + key);
                aliases.put(mapping.getKey(), targetId);
            }
            // An id that stays unknown gives null here. Forge's getValue returns the registry's
            // default value, such as air for items.
            return resolve(id);
        }
    }

    private V resolve(ResourceLocation id) {
        V value = byId.get(id);
        if (value == null && aliases.containsKey(id)) value = byId.get(aliases.get(id));
        return value;
    }

    @Override
    public synchronized boolean containsValue(V value) { return byValue.containsKey(value); }

    @Override
    public synchronized Set<ResourceLocation> getKeys() { return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(byId.keySet())); }

    @Override
    public synchronized Collection<V> getValues() { return List.copyOf(byId.values()); }

    @Override
    public Iterator<V> iterator() { return getValues().iterator(); }

    @Override
    public String toString() { return "ForgeRegistry[" + key + "]"; }
}
