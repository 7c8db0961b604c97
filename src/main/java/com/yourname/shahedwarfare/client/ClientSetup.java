/*
 * Registers client visuals on the mod event bus, only when running on the client: a renderer for
 * each mod entity type, the eight drone key mappings and the FPV HUD overlay. Forge finds the
 * static @SubscribeEvent methods through the class annotation, so no code calls them directly.
 */
package com.yourname.shahedwarfare.client;

import com.yourname.shahedwarfare.client.hud.ShahedHudOverlay;
import com.yourname.shahedwarfare.client.input.ShahedKeyBindings;
import com.yourname.shahedwarfare.entity.Geranium4Entity;
import com.yourname.shahedwarfare.entity.client.Geran4Model;
import com.yourname.shahedwarfare.entity.client.Geranium4Renderer;
import com.yourname.shahedwarfare.registry.ModEntities;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Client registrations on the mod bus: entity renderers, key mappings and the FPV HUD.
 */
@Mod.EventBusSubscriber(modid = "shahedwarfare", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {

    private ClientSetup() {}

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The method reference uses the Geranium4Renderer constructor that takes only the renderer
        // context; the next line passes a Geran4Model explicitly instead.
        event.registerEntityRenderer(ModEntities.GERANIUM_4.get(), Geranium4Renderer::new);
        // The renderer is typed for Geranium4Entity, so the witness lets it serve the subclass.
        event.<Geranium4Entity>registerEntityRenderer(ModEntities.GERAN4.get(), ctx -> new Geranium4Renderer(ctx, new Geran4Model()));
        // Propeller drones use the defaulted geo model: geo/entity/<id>.geo.json,
        // textures/entity/<id>.png and animations/entity/<id>.animation.json.
        event.registerEntityRenderer(ModEntities.GERANIUM_2.get(),
                ctx -> new GeoEntityRenderer<>(ctx, new DefaultedEntityGeoModel<>(new ResourceLocation("shahedwarfare", "geranium_2"))));
        // The resource id "lutik" selects the three asset paths in the pattern described above, so
        // renaming the assets means changing this id too.
        event.registerEntityRenderer(ModEntities.LUTIK.get(),
                ctx -> new GeoEntityRenderer<>(ctx, new DefaultedEntityGeoModel<>(new ResourceLocation("shahedwarfare", "lutik"))));
        // No model or art exists for these; the hitbox part is invisible anyway.
        event.registerEntityRenderer(ModEntities.LAUNCH_RAIL.get(), NoopRenderer::new);
        // Every registered entity type needs some renderer; NoopRenderer fills that slot and draws
        // nothing.
        event.registerEntityRenderer(ModEntities.SHAHED_PART.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.SHAHED_HITBOX.get(), NoopRenderer::new);
    }

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        // The list fixes the registration order. A mapping added to ShahedKeyBindings must also be
        // added here, or it is never registered and does not show in the controls screen.
        for (KeyMapping key : List.of(ShahedKeyBindings.FREEZE_DRONE, ShahedKeyBindings.TOGGLE_FPV,
                ShahedKeyBindings.DETONATE, ShahedKeyBindings.THROTTLE_UP, ShahedKeyBindings.THROTTLE_DOWN,
                ShahedKeyBindings.YAW_LEFT, ShahedKeyBindings.YAW_RIGHT, ShahedKeyBindings.UNLINK)) {
            event.register(key);
        }
    }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // registerAboveAll draws this overlay after the vanilla ones, so the HUD text and
        // darkening sit on top of everything else.
        event.registerAboveAll("shahed_hud", ShahedHudOverlay.HUD);
    }
}
