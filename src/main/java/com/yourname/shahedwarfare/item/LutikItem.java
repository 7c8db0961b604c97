/*
 * Places a Lutik drone by giving Geranium2Item.placeOn a factory for LutikEntity, so placement,
 * pose and item use match Geranium 2.
 */
package com.yourname.shahedwarfare.item;

import com.yourname.shahedwarfare.entity.LutikEntity;
import com.yourname.shahedwarfare.registry.ModEntities;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/**
 * Lutik drone item. Kept apart from Geranium4Item for the same reason as Geranium2Item.
 */
public class LutikItem extends Item {

    public LutikItem(Properties p) { super(p); }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // placeOn has package access, so this class must stay in the item package.
        return Geranium2Item.placeOn(context, level -> new LutikEntity(ModEntities.LUTIK.get(), level));
    }
}
