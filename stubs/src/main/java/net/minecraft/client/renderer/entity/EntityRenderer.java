// Stand-in for Minecraft's EntityRenderer (net.minecraft.client.renderer.entity).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    public static final ResourceLocation MISSING_TEXTURE = new ResourceLocation("minecraft", "missingno");
    public static double renderDistanceScale = 1.0;
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {}

    // Rendered when within 64 blocks times the distance scale, and (unless noCulling) inside the frustum.
    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) { return shouldRender(entity, frustum, camX, camY, camZ); }
    public boolean shouldRender(T entity, Frustum frustum, double camX, double camY, double camZ) {
        // Minecraft asks the entity, which also multiplies this radius by the average size of its
        // bounding box; here it is fixed.
        double max = 64.0 * renderDistanceScale;
        if (entity.m_20275_(camX, camY, camZ) > max * max) return false;
        return entity.noCulling || frustum.isVisible(entity.m_6921_().inflate(0.5));
    }

    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) { render(entity, entityYaw, partialTick, poseStack, buffers, packedLight); }
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {}

    // Called by the dispatcher before m_7392_, so a renderer can get ready for this entity.
    protected void prepare(T entity) {}

    /**
     * Abstract in Minecraft; here every renderer defaults to MISSING_TEXTURE.
     */
    public ResourceLocation getTextureLocation(T entity) { return MISSING_TEXTURE; }
}
