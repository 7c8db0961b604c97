/*
 * Registers one creative tab, shahed_tab, through a deferred register that does nothing until
 * register is called with an event bus. The tab's builder, icon supplier and item-list lambda read
 * ModItems objects lazily, so they only run after those items exist.
 */
package com.yourname.shahedwarfare.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "shahedwarfare");

    /**
     * Placed after the vanilla tab passed to withTabsBefore; the final m_257652_ call yields the
     * CreativeModeTab that this supplier returns.
     */
    public static final RegistryObject<CreativeModeTab> SHAHED_TAB =
            CREATIVE_MODE_TABS.register("shahed_tab", () ->
                    CreativeModeTab.builder()
                            .m_257941_(Component.m_237115_("itemGroup.shahedwarfare"))
                            .m_257737_(() -> new ItemStack(ModItems.GERANIUM_2_ITEM.get()))
                            .withTabsBefore(CreativeModeTabs.f_256731_)
                            .m_257501_((parameters, output) -> {
                                // Items go to output in call order, so this sequence is the order
                                // shown in the tab; all nine ModItems entries are listed once, and
                                // a new item needs its own line here to appear.
                                output.m_246326_(ModItems.GERANIUM_2_ITEM.get());
                                output.m_246326_(ModItems.GERANIUM_4_ITEM.get());
                                output.m_246326_(ModItems.GERAN4_ITEM.get());
                                output.m_246326_(ModItems.LUTIK_ITEM.get());
                                output.m_246326_(ModItems.REMOTE_CONTROLLER.get());
                                output.m_246326_(ModItems.ADMIN_TEST_REMOTE.get());
                                output.m_246326_(ModItems.FUEL_CANISTER.get());
                                output.m_246326_(ModItems.COORDINATE_STRIKE_REMOTE.get());
                                output.m_246326_(ModItems.LAUNCH_PAD.get());
                            })
                            .m_257652_());

    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
