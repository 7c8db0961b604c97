// Stand-in for Minecraft's SoundSource (net.minecraft.sounds).
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Minecraft's enum has more sources than NEUTRAL.
     */
    NEUTRAL
}
