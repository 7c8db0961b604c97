/*
 * Draws the Geranium-4 drone through GeckoLib, wrapping the library's own render in yaw, pitch and
 * roll rotations and in bone visibility taken from the entity on every frame. The culling decision
 * is made by DroneRenderVisibility, which receives GeckoLib's default answer as one of its inputs.
 */
package com.yourname.shahedwarfare.entity.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.Geranium4Entity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Geckolib renderer for the Geranium-4.
 */
public class Geranium4Renderer extends GeoEntityRenderer<Geranium4Entity> {

    public Geranium4Renderer(EntityRendererProvider.Context ctx) {
        this(ctx, new Geranium4Model());
    }

    public Geranium4Renderer(EntityRendererProvider.Context ctx, GeoModel<Geranium4Entity> model) {
        super(ctx, model);
        // Shadow radius of 1.5 blocks under the drone.
        this.f_114477_ = 1.5f;
    }

    @Override
    public boolean m_5523_(Geranium4Entity entity,
                           Frustum frustum,
                           double camX, double camY, double camZ) {
        // The default frustum test is passed in rather than returned, so DroneRenderVisibility has
        // the final say.
        boolean defaultCulling = super.m_5523_(entity, frustum, camX, camY, camZ);
        return DroneRenderVisibility.shouldRender(entity, frustum, camX, camY, camZ, defaultCulling);
    }

    @Override
    public void m_7392_(Geranium4Entity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Pushed so the three rotations below only affect this drone; the matching pop comes after
        // the parent render call.
        poseStack.m_85836_();

        // 1. Yaw
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-entityYaw));

        // 2. Pitch
        poseStack.m_252781_(Axis.f_252529_.m_252977_(entity.m_146909_()));

        // 3. Bank / roll — use crash angle when in CRASHING state so the drone spins
        final float bankAngle;
        // While crashing, the roll comes from getCrashRollAngle and replaces the flight bank
        // entirely; either value is applied as degrees around the Z axis.
        if (entity.getDroneState() == AbstractShahedEntity.DroneState.CRASHING) {
            bankAngle = entity.getCrashRollAngle();
        } else {
            bankAngle = entity.getBank();
        }
        poseStack.m_252781_(Axis.f_252403_.m_252977_(bankAngle));

        // 4. Bone visibility:
        // Wings are hidden while the drone is missing them.
        getGeoModel().getBone("left_wing").ifPresent(b -> b.setHidden(!entity.hasLeftWing()));
        // Visibility is rewritten each frame because the bones belong to the renderer's one model,
        // so a flag left by one drone would otherwise carry over to the next drone drawn; missing
        // bones are skipped.
        getGeoModel().getBone("right_wing").ifPresent(b -> b.setHidden(!entity.hasRightWing()));
        getGeoModel().getBone("left_wing_root").ifPresent(b -> b.setHidden(!entity.hasLeftWing()));
        getGeoModel().getBone("right_wing_root").ifPresent(b -> b.setHidden(!entity.hasRightWing()));
        // The propeller bone is always hidden and the motor bone always shown, whatever the
        // drone's state.
        getGeoModel().getBone("propeller").ifPresent(b -> b.setHidden(true));
        getGeoModel().getBone("motor").ifPresent(b -> b.setHidden(false));

        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        poseStack.m_85849_();
    }
}
