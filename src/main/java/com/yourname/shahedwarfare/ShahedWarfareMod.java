/*
 * Sets up the mod when it loads. The constructor takes the mod event bus and passes it to the
 * item, entity, creative tab and sound registries. It adds a common-setup listener that logs
 * SuperbWarfareCompat status and registers the network channel. It then adds listeners on the
 * Forge game bus for missing registry mappings and for command registration, so that work runs
 * later when those game events fire, not during construction.
 */
package com.yourname.shahedwarfare;

import com.yourname.shahedwarfare.command.ShahedCommands;
import com.yourname.shahedwarfare.compat.SuperbWarfareCompat;
import com.yourname.shahedwarfare.network.ModNetwork;
import com.yourname.shahedwarfare.registry.LegacyRegistryMappings;
import com.yourname.shahedwarfare.registry.ModCreativeTabs;
import com.yourname.shahedwarfare.registry.ModEntities;
import com.yourname.shahedwarfare.registry.ModItems;
import com.yourname.shahedwarfare.registry.ModSounds;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.MissingMappingsEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point. Client-only registrations live in client.ClientSetup.
 */
@Mod("shahedwarfare")
public class ShahedWarfareMod {
    /**
     * Shared logger named after the mod id; it is public and static, so any class in the mod can
     * log through it.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("shahedwarfare");

    public ShahedWarfareMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.register(modBus);
        ModEntities.register(modBus);
        ModCreativeTabs.register(modBus);
        ModSounds.register(modBus);
        // This listener sits on the mod bus, so it runs in Forge's common setup phase, after the
        // registries handed the bus above have been filled.
        modBus.addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class,
                event -> SuperbWarfareCompat.logStatus());

        // Message ids are handed out in call order, so the channel is registered exactly once.
        ModNetwork.register();

        // These two listeners go on MinecraftForge.EVENT_BUS, not the mod bus, because
        // missing-mapping and command-registration events are game events fired there.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, MissingMappingsEvent.class,
                LegacyRegistryMappings::onMissingMappings);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, RegisterCommandsEvent.class,
                event -> ShahedCommands.register(event.getDispatcher()));
    }
}
