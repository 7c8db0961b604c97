// Stand-in for Minecraft's TickableSoundInstance (net.minecraft.client.resources.sounds).
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean m_7801_();
    void m_7788_();
}
