/*
 * Remaps saved entity-type and item entries with the id shahedwarfare:geranium_4 to the objects
 * now registered as GERANIUM_4 and GERANIUM_4_ITEM, whose registry id is xatron.
 */
package com.yourname.shahedwarfare.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.MissingMappingsEvent;

public final class LegacyRegistryMappings {
    private static final ResourceLocation OLD_XATRON =
            new ResourceLocation("shahedwarfare", "geranium_4");

    private LegacyRegistryMappings() {}

    /**
     * Forge passes only the entries its registries could not resolve; each one with the matching
     * key is redirected, and any other missing shahedwarfare entry is left for Forge's default
     * handling.
     */
    public static void onMissingMappings(MissingMappingsEvent event) {
        for (MissingMappingsEvent.Mapping<EntityType<?>> mapping :
                event.getMappings(ForgeRegistries.Keys.ENTITY_TYPES, "shahedwarfare")) {
            if (mapping.getKey().equals(OLD_XATRON)) {
                mapping.remap(ModEntities.GERANIUM_4.get());
            }
        }
        for (MissingMappingsEvent.Mapping<Item> mapping :
                event.getMappings(ForgeRegistries.Keys.ITEMS, "shahedwarfare")) {
            if (mapping.getKey().equals(OLD_XATRON)) {
                mapping.remap(ModItems.GERANIUM_4_ITEM.get());
            }
        }
    }
}
