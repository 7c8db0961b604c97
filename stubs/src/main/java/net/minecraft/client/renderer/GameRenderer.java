// Stand-in for Minecraft's GameRenderer (net.minecraft.client.renderer).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class GameRenderer {
    public static final double VIEW_DISTANCE = 192.0;
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    @Nullable private PostChain postEffect;
    private final List<Entity> renderedEntities = new ArrayList<>();

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public Camera getMainCamera() { return mainCamera; }
    public Camera m_109153_() { return mainCamera; }
    @Nullable public PostChain currentEffect() { return postEffect; }
    // A missing or unreadable post chain file throws; no effect is left installed then.
    public void loadEffect(ResourceLocation location) {
        shutdownEffect();
        // A read failure is rethrown unchecked here, while Minecraft's GameRenderer logs a warning
        // and carries on with no effect active.
        try { postEffect = new PostChain(location); }
        catch (IOException e) { throw new UncheckedIOException("Failed to load shader: " + location, e); }
    }
    public void shutdownEffect() { if (postEffect != null) postEffect.close(); postEffect = null; }

    // Host seam: what the crosshair points at (blocks, then nearer pickable entities), stored as the client's hit result.
    public void pick(float partialTick) {
        Entity viewer = minecraft.getCameraEntity();
        if (viewer == null || minecraft.level == null) { minecraft.setHitResult(null); return; }
        boolean creative = viewer instanceof Player player && player.isCreative();
        double blockReach = creative ? 5.0 : 4.5, entityReach = creative ? 6.0 : 3.0;
        HitResult hit = viewer.pick(blockReach, partialTick, false);
        Vec3 eye = viewer.getEyePosition(partialTick), look = viewer.getViewVector(1.0F);
        double limit = hit.getType() == HitResult.Type.MISS ? entityReach : Math.min(entityReach, eye.distanceTo(hit.getLocation()));
        AABB box = viewer.getBoundingBox().expandTowards(look.scale(entityReach)).inflate(1.0);
        EntityHitResult entityHit = ProjectileUtil.m_37304_(minecraft.level, viewer, eye, eye.add(look.scale(entityReach)), box, e -> !e.m_5833_() && e.m_6087_());
        if (entityHit != null && eye.distanceTo(entityHit.getLocation()) <= limit) hit = entityHit;
        // Only the hit result is stored here, while Minecraft's pick also records the crosshair
        // entity when an entity is hit.
        minecraft.setHitResult(hit);
    }

    // Host seams for one frame: place the camera on the camera entity, then draw the visible entities.
    public void setupCamera(float partialTick) {
        Entity viewer = minecraft.getCameraEntity();
        if (viewer != null) mainCamera.setup(viewer, partialTick);
    }
    public List<Entity> renderEntities(float partialTick, PoseStack poseStack) {
        renderedEntities.clear();
        if (minecraft.level == null) return List.of();
        Frustum frustum = new Frustum(VIEW_DISTANCE);
        double x = mainCamera.getPosition().x, y = mainCamera.getPosition().y, z = mainCamera.getPosition().z;
        frustum.prepare(x, y, z);
        frustum.setRotation(mainCamera.getYRot(), mainCamera.getXRot());
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity == mainCamera.getEntity() && minecraft.options.getCameraType().isFirstPerson()) continue;
            if (!minecraft.getEntityRenderDispatcher().shouldRender(entity, frustum, x, y, z)) continue;
            // Every entity is drawn at full brightness here, while Minecraft lights each one from
            // the level at its position.
            minecraft.getEntityRenderDispatcher().render(entity, entity.getYRot(), partialTick, poseStack, buffers, 0xF000F0);
            renderedEntities.add(entity);
        }
        buffers.endBatch();
        return List.copyOf(renderedEntities);
    }
    public List<Entity> getRenderedEntities() { return List.copyOf(renderedEntities); }
}
