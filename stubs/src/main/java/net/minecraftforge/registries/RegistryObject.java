// Stand-in for Forge's RegistryObject (net.minecraftforge.registries): a reference filled when its registry is populated.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

/**
 * Lacks Forge's isPresent, ifPresent and getKey.
 */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private volatile T value;

    RegistryObject(ResourceLocation id) { this.id = id; }

    @Override
    public T get() {
        T v = value;
        if (v == null) throw new NullPointerException("Registry object not present: " + id);
        return v;
    }

    public ResourceLocation getId() { return id; }

    void set(T value) { this.value = value; }

    @Override
    public String toString() { return "RegistryObject[" + id + "]"; }
}
