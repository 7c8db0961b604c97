package com.yourname.shahedwarfare.item;

import com.yourname.shahedwarfare.entity.Geran4Entity;
import com.yourname.shahedwarfare.registry.ModEntities;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** Geran-4 item; creates a Geran4Entity. */
public final class Geran4Item extends Geranium4Item {

    public Geran4Item(Properties properties) {
        super(properties);
    }

    @Override
    public Geran4Entity createDrone(Level level) {
        // Overrides the parent's factory so this item spawns a Geran4Entity of type
        // ModEntities.GERAN4.
        return new Geran4Entity(ModEntities.GERAN4.get(), level);
    }
}
