/*
 * Registers the two looping engine sound events under the shahedwarfare namespace through a
 * deferred register. The RegistryObject fields resolve only after register has attached
 * SOUND_EVENTS to an event bus, so that call has to happen before registration runs.
 */
package com.yourname.shahedwarfare.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "shahedwarfare");

    /**
     * Looping engine sounds; DroneFlySound does its own distance falloff, so both are
     * variable-range events. The jet one is used for xatron and geran4.
     */
    public static final RegistryObject<SoundEvent> GERANIUM4_FLY = SOUND_EVENTS.register(
            "geranium4_fly",
            () -> SoundEvent.m_262824_(new ResourceLocation("shahedwarfare", "geranium4_fly"))
    );

    /**
     * The registry name and the ResourceLocation path are kept equal, and StartTest expects
     * exactly geranium4_fly and drone_fly.
     */
    public static final RegistryObject<SoundEvent> DRONE_FLY = SOUND_EVENTS.register(
            "drone_fly",
            () -> SoundEvent.m_262824_(new ResourceLocation("shahedwarfare", "drone_fly"))
    );

    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
}
