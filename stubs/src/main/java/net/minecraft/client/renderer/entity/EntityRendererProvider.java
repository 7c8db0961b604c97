// Stand-in for Minecraft's EntityRendererProvider (net.minecraft.client.renderer.entity).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final Font font;
        public Context(EntityRenderDispatcher dispatcher, Font font) { this.dispatcher = dispatcher; this.font = font; }
        public EntityRenderDispatcher getEntityRenderDispatcher() { return dispatcher; }
    }
}
