// Stand-in for Forge's ModList (net.minecraftforge.fml): the mods the loader found and constructed.
package net.minecraftforge.fml;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, Object> mods = Collections.synchronizedMap(new LinkedHashMap<>());

    private ModList() {}

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return mods.containsKey(modId); }

    void add(String modId, Object instance) { mods.put(modId, instance); }
}
