// Stand-in for Minecraft's SoundInstance (net.minecraft.client.resources.sounds).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    enum Attenuation { NONE, LINEAR }

    static RandomSource m_235150_() { return RandomSource.create(); }

    ResourceLocation getLocation();
    boolean isLooping();
    float getVolume();
    float getPitch();
    default boolean m_7784_() { return canStartSilent(); }
    default boolean canStartSilent() { return false; }
}
