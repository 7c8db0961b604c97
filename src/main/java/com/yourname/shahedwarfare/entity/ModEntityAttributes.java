/*
 * Runs on the mod event bus, where Forge fires EntityAttributeCreationEvent once, and registers
 * the attribute set for the drone hitbox entity type.
 */
package com.yourname.shahedwarfare.entity;

import com.yourname.shahedwarfare.registry.ModEntities;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModEntityAttributes {

    /**
     * Every LivingEntity type needs an attribute supplier registered here.
     */
    @SubscribeEvent
    public static void onAttributes(EntityAttributeCreationEvent event) {
        // Хитбоксы дронов — LivingEntity, нужны атрибуты
        event.put(ModEntities.SHAHED_HITBOX.get(), createHitboxAttributes());
    }

    /**
     * Builds on the base living attributes with 20 max health and knockback resistance 1.0, the
     * attribute's full value, so hits do not push the hitbox away from its drone.
     */
    public static AttributeSupplier createHitboxAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .build();
    }
}
