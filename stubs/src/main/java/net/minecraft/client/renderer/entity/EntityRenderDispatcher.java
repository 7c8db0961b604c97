// Stand-in for Minecraft's EntityRenderDispatcher (net.minecraft.client.renderer.entity).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Font font;
    private boolean renderHitBoxes;

    public EntityRenderDispatcher(Font font) { this.font = font; }

    // Host seam: what the renderer registration event does for one entity type.
    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        renderers.put(type, provider.create(new EntityRendererProvider.Context(this, font)));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void registerAll(Map<EntityType<?>, EntityRendererProvider<?>> providers) { providers.forEach((type, provider) -> register((EntityType) type, (EntityRendererProvider) provider)); }

    @SuppressWarnings("unchecked")
    @Nullable public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) { return (EntityRenderer<? super T>) renderers.get(entity.m_6095_()); }

    public boolean shouldRenderHitBoxes() { return renderHitBoxes; }
    public boolean m_114377_() { return renderHitBoxes; }
    public void setRenderHitBoxes(boolean render) { renderHitBoxes = render; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean shouldRender(Entity entity, Frustum frustum, double camX, double camY, double camZ) {
        EntityRenderer renderer = getRenderer(entity);
        // An entity without a renderer gives false here; Minecraft calls its renderer without a
        // null check.
        return renderer != null && renderer.m_5523_(entity, frustum, camX, camY, camZ);
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void render(Entity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Minecraft's render also translates by the renderer's offset and draws the shadow, flames
        // and, when enabled, hitboxes; here only the renderer runs.
        EntityRenderer renderer = getRenderer(entity);
        if (renderer == null) return;
        renderer.prepare(entity);
        renderer.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }
}
