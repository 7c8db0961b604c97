// Stand-in for Forge's ModList (net.minecraftforge.fml): the mods the stand-in provides and those the loader constructed.
package net.minecraftforge.fml;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, Object> mods = Collections.synchronizedMap(new LinkedHashMap<>());

    // The stand-in is what provides these, so they count as loaded.
    private ModList() { for (String modId : new String[] {"minecraft", "forge", "geckolib", "superbwarfare"}) mods.put(modId, null); }

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return mods.containsKey(modId); }

    void add(String modId, Object instance) { mods.put(modId, instance); }
}
