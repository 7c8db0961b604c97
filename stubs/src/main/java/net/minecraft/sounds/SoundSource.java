// Stand-in for Minecraft's SoundSource (net.minecraft.sounds).
package net.minecraft.sounds;

public enum SoundSource {
    NEUTRAL("neutral");

    private final String name;

    SoundSource(String name) {
        this.name = name;
    }
}
