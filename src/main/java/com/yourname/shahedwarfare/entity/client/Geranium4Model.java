/*
 * GeckoLib model for Geranium4Entity that returns fixed resource locations for geometry, texture
 * and animation, so every instance uses the same three files.
 */
package com.yourname.shahedwarfare.entity.client;

import com.yourname.shahedwarfare.entity.Geranium4Entity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Geranium-4 drone model, named after its registry id "xatron".
 * Geo:       assets/shahedwarfare/geo/xatron.geo.json
 * Texture:   assets/shahedwarfare/textures/entity/xatron.png
 * Animation: assets/shahedwarfare/animations/xatron.animation.json
 */
public final class Geranium4Model extends GeoModel<Geranium4Entity> {
    @Override
    public ResourceLocation getModelResource(Geranium4Entity drone) {
        // Paths are resolved in the shahedwarfare namespace, and nothing derives them from the
        // entity, so a renamed asset must be changed here as well.
        return new ResourceLocation("shahedwarfare", "geo/xatron.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(Geranium4Entity drone) {
        return new ResourceLocation("shahedwarfare", "textures/entity/xatron.png");
    }

    @Override
    public ResourceLocation getAnimationResource(Geranium4Entity drone) {
        return new ResourceLocation("shahedwarfare", "animations/xatron.animation.json");
    }
}
