// Stand-in for Forge's IForgeRegistry (net.minecraftforge.registries): id-to-value registry view.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Declares only a few of Forge's registry methods. containsKey, getEntries and others are absent.
 */
public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    ResourceLocation getKey(V value);

    // Null when the id is unknown; an unknown id first asks MissingMappingsEvent listeners for a remap.
    V getValue(ResourceLocation key);

    boolean containsValue(V value);

    Set<ResourceLocation> getKeys();

    Collection<V> getValues();
}
