/*
 * Registers nine items, one per custom Item class, through a deferred register that builds them
 * only after register attaches it to an event bus; ModCreativeTabs lists all nine. Four ids,
 * geranium_2, xatron, lutik and geran4, repeat entity ids from ModEntities, which works because
 * items and entity types live in separate registries.
 */
package com.yourname.shahedwarfare.registry;

import com.yourname.shahedwarfare.item.AdminTestRemoteItem;
import com.yourname.shahedwarfare.item.CoordinateStrikeRemoteItem;
import com.yourname.shahedwarfare.item.FuelCanisterItem;
import com.yourname.shahedwarfare.item.Geran4Item;
import com.yourname.shahedwarfare.item.Geranium2Item;
import com.yourname.shahedwarfare.item.Geranium4Item;
import com.yourname.shahedwarfare.item.LaunchRailItem;
import com.yourname.shahedwarfare.item.LutikItem;
import com.yourname.shahedwarfare.item.RemoteControllerItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {

    /**
     * Fields are typed RegistryObject<Item>, so code that needs a subclass method, for example on
     * Geranium2Item, must cast the result of get.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "shahedwarfare");

    public static final RegistryObject<Item> GERANIUM_2_ITEM = ITEMS.register(
            "geranium_2",
            () -> new Geranium2Item(new Item.Properties().m_41487_(1))
    );

    /**
     * Registered as xatron to match the entity id; LegacyRegistryMappings redirects saved
     * geranium_4 item entries here.
     */
    public static final RegistryObject<Item> GERANIUM_4_ITEM = ITEMS.register(
            "xatron",
            () -> new Geranium4Item(new Item.Properties().m_41487_(1))
    );

    public static final RegistryObject<Item> LUTIK_ITEM = ITEMS.register(
            "lutik",
            () -> new LutikItem(new Item.Properties().m_41487_(1))
    );

    public static final RegistryObject<Item> GERAN4_ITEM = ITEMS.register(
            "geran4",
            () -> new Geran4Item(new Item.Properties().m_41487_(1))
    );

    public static final RegistryObject<Item> REMOTE_CONTROLLER = ITEMS.register(
            "remote_controller",
            () -> new RemoteControllerItem(new Item.Properties().m_41487_(1))
    );

    public static final RegistryObject<Item> ADMIN_TEST_REMOTE = ITEMS.register(
            "admin_test_remote",
            () -> new AdminTestRemoteItem(new Item.Properties().m_41487_(1))
    );

    public static final RegistryObject<Item> FUEL_CANISTER = ITEMS.register(
            "fuel_canister",
            () -> new FuelCanisterItem(new Item.Properties().m_41487_(1))
    );

    public static final RegistryObject<Item> COORDINATE_STRIKE_REMOTE = ITEMS.register(
            "coordinate_strike_remote",
            () -> new CoordinateStrikeRemoteItem(new Item.Properties().m_41487_(1))
    );

    /**
     * The id is launch_pad while the class is LaunchRailItem, and this is the only entry passing 4
     * rather than 1 to m_41487_.
     */
    public static final RegistryObject<Item> LAUNCH_PAD = ITEMS.register(
            "launch_pad",
            () -> new LaunchRailItem(new Item.Properties().m_41487_(4))
    );

    /**
     * Call once with the event bus before registration; until then get on these fields fails.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
