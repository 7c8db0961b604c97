// Stand-in for Minecraft's DefaultAttributes (net.minecraft.world.entity.ai.attributes); filled by the attribute creation event.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    public static void put(EntityType<?> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }
    @Nullable public static AttributeSupplier getSupplier(EntityType<?> type) { return SUPPLIERS.get(type); }
}
