// Stand-in for Minecraft's SoundEvent (net.minecraft.sounds).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location, float fixedRange, boolean fixed) {
        // The range and the fixed flag are dropped; Minecraft's SoundEvent keeps them.
        this.location = location;
    }

    public static SoundEvent m_262824_(ResourceLocation location) { return createVariableRangeEvent(location); }
    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location, 16.0F, false); }

    public ResourceLocation getLocation() { return location; }

    @Override
    public String toString() { return "SoundEvent[" + location + "]"; }
}
