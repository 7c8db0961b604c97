/*
 * Declares seven entity types in one deferred register under the shahedwarfare namespace; each
 * entry is a supplier, so no EntityType is built until register hands the register to an event bus
 * and Forge fires registration. The builders differ only in the numbers passed and in whether
 * m_20719_ is chained, and every builder's m_20712_ string equals its registry id.
 */
package com.yourname.shahedwarfare.registry;

import com.yourname.shahedwarfare.entity.Geran4Entity;
import com.yourname.shahedwarfare.entity.Geranium2Entity;
import com.yourname.shahedwarfare.entity.Geranium4Entity;
import com.yourname.shahedwarfare.entity.LaunchRailEntity;
import com.yourname.shahedwarfare.entity.LutikEntity;
import com.yourname.shahedwarfare.entity.ShahedHitboxPart;
import com.yourname.shahedwarfare.entity.ShahedPartEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "shahedwarfare");

    public static final RegistryObject<EntityType<Geranium2Entity>> GERANIUM_2 = ENTITY_TYPES.register(
            "geranium_2",
            () -> EntityType.Builder.<Geranium2Entity>m_20704_(Geranium2Entity::new, MobCategory.MISC)
                    .m_20699_(2.8f, 1.2f)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20712_("geranium_2")
    );

    /**
     * The field name says geranium 4 but the registry id is xatron; LegacyRegistryMappings maps
     * saved geranium_4 entries onto this object, so changing this id means updating that mapping
     * too or those entries stay unresolved.
     */
    public static final RegistryObject<EntityType<Geranium4Entity>> GERANIUM_4 = ENTITY_TYPES.register(
            "xatron",
            () -> EntityType.Builder.<Geranium4Entity>m_20704_(Geranium4Entity::new, MobCategory.MISC)
                    .m_20699_(2.8f, 1.2f)
                    .m_20702_(96)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20712_("xatron")
    );

    /**
     * Uses the same numbers as GERANIUM_4 (2.8, 1.2, 96, 1) but is a separate type backed by
     * Geran4Entity.
     */
    public static final RegistryObject<EntityType<Geran4Entity>> GERAN4 = ENTITY_TYPES.register(
            "geran4",
            () -> EntityType.Builder.<Geran4Entity>m_20704_(Geran4Entity::new, MobCategory.MISC)
                    .m_20699_(2.8f, 1.2f)
                    .m_20702_(96)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20712_("geran4")
    );

    /**
     * Same chain as GERANIUM_2 apart from the smaller float pair 2.5 and 1.1.
     */
    public static final RegistryObject<EntityType<LutikEntity>> LUTIK = ENTITY_TYPES.register(
            "lutik",
            () -> EntityType.Builder.<LutikEntity>m_20704_(LutikEntity::new, MobCategory.MISC)
                    .m_20699_(2.5f, 1.1f)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20712_("lutik")
    );

    /**
     * One of the two builders here without m_20719_, with the smallest first integer of the set,
     * 8, and 2 in place of 1.
     */
    public static final RegistryObject<EntityType<ShahedPartEntity>> SHAHED_PART = ENTITY_TYPES.register(
            "shahed_part",
            () -> EntityType.Builder.<ShahedPartEntity>m_20704_(ShahedPartEntity::new, MobCategory.MISC)
                    .m_20699_(1.6f, 0.4f)
                    .m_20702_(8)
                    .m_20717_(2)
                    .m_20712_("shahed_part")
    );

    public static final RegistryObject<EntityType<ShahedHitboxPart>> SHAHED_HITBOX = ENTITY_TYPES.register(
            "shahed_hitbox",
            () -> EntityType.Builder.<ShahedHitboxPart>m_20704_(ShahedHitboxPart::new, MobCategory.MISC)
                    .m_20699_(1.2f, 0.5f)
                    .m_20702_(12)
                    .m_20717_(3)
                    .m_20719_()
                    .m_20712_("shahed_hitbox")
    );

    /**
     * The other builder without m_20719_, with the largest float pair here, 3.5 and 1.8.
     */
    public static final RegistryObject<EntityType<LaunchRailEntity>> LAUNCH_RAIL = ENTITY_TYPES.register(
            "launch_rail",
            () -> EntityType.Builder.<LaunchRailEntity>m_20704_(LaunchRailEntity::new, MobCategory.MISC)
                    .m_20699_(3.5f, 1.8f)
                    .m_20702_(10)
                    .m_20717_(3)
                    .m_20712_("launch_rail")
    );

    /**
     * Must be called with the event bus before registration runs; calling get on any of these
     * RegistryObject fields before then fails because nothing has been built.
     */
    public static void register(IEventBus eventBus) {
        ENTITY_TYPES.register(eventBus);
    }
}
