/*
 * Supplies GeckoLib with the geometry, texture and animation files for a Geranium4Entity, all
 * under the shahedwarfare namespace. Each lookup ignores the drone passed in and builds a new
 * ResourceLocation, so every instance renders from the same three assets and none varies by the
 * drone's state.
 */
package com.yourname.shahedwarfare.entity.client;

import com.yourname.shahedwarfare.entity.Geranium4Entity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Geran-4 drone model.
 * Geo:       assets/shahedwarfare/geo/geran4.geo.json
 * Texture:   assets/shahedwarfare/textures/entity/geran4.png
 * Animation: assets/shahedwarfare/animations/geran4.animation.json
 */
public final class Geran4Model extends GeoModel<Geranium4Entity> {
    @Override
    public ResourceLocation getModelResource(Geranium4Entity drone) {
        return new ResourceLocation("shahedwarfare", "geo/geran4.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(Geranium4Entity drone) {
        return new ResourceLocation("shahedwarfare", "textures/entity/geran4.png");
    }

    @Override
    public ResourceLocation getAnimationResource(Geranium4Entity drone) {
        return new ResourceLocation("shahedwarfare", "animations/geran4.animation.json");
    }
}
