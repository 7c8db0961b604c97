// Stand-in for Minecraft's SoundManager (net.minecraft.client.sounds): no audio, but ids are checked and playing sounds tracked.
package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.resources.ClassPathAssets;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoundManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("SoundManager");
    private final Map<String, Set<String>> knownIds = new HashMap<>();
    private final List<SoundInstance> active = new ArrayList<>();

    public void play(SoundInstance sound) {
        if (!isKnown(sound.getLocation())) { LOGGER.warn("Unable to play unknown soundEvent: {}", sound.getLocation()); return; }
        if (sound.getVolume() <= 0.0F && !sound.m_7784_()) { LOGGER.debug("Skipped playing sound {}, volume was zero.", sound.getLocation()); return; }
        if (sound instanceof TickableSoundInstance tickable && tickable.m_7801_()) return;
        if (!active.contains(sound)) active.add(sound);
    }
    public void m_120367_(SoundInstance sound) { play(sound); }
    public boolean isActive(SoundInstance sound) { return active.contains(sound); }
    public boolean m_120403_(SoundInstance sound) { return isActive(sound); }

    // Host seam: one client tick of the sound engine; a one-shot sound lasts a single tick.
    public void tick() {
        for (SoundInstance sound : List.copyOf(active)) {
            if (sound instanceof TickableSoundInstance tickable) {
                if (!tickable.m_7801_()) tickable.m_7788_();
                if (tickable.m_7801_()) active.remove(sound);
            } else if (!sound.isLooping()) {
                active.remove(sound);
            }
        }
    }
    public List<SoundInstance> getActive() { return List.copyOf(active); }

    private boolean isKnown(ResourceLocation id) {
        // Ids come from the first sounds.json the class loader finds for the namespace, loaded
        // once and cached even when missing or unreadable; Minecraft merges the sounds.json of
        // every resource pack on reload.
        return knownIds.computeIfAbsent(id.getNamespace(), this::loadIds).contains(id.getPath());
    }
    private Set<String> loadIds(String namespace) {
        Set<String> ids = new HashSet<>();
        try {
            JsonElement json = ClassPathAssets.json(new ResourceLocation(namespace, "sounds.json"));
            if (json.isJsonObject()) ids.addAll(json.getAsJsonObject().keySet());
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("No readable sounds.json for namespace {}: {}", namespace, e.toString());
        }
        return ids;
    }
}
