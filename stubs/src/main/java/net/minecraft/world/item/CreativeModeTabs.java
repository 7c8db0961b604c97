// Stand-in for Minecraft's CreativeModeTabs (net.minecraft.world.item): the vanilla tab keys the mod names.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> SPAWN_EGGS = ResourceKey.create(Registries.f_279569_, new ResourceLocation("minecraft", "spawn_eggs"));
    public static final ResourceKey<CreativeModeTab> f_256731_ = SPAWN_EGGS;
}
