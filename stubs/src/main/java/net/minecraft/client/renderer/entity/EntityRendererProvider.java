// Stand-in for Minecraft's EntityRendererProvider (net.minecraft.client.renderer.entity).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        /**
         * Both arguments are dropped here; Minecraft's Context keeps them and more.
         */
        public Context(EntityRenderDispatcher dispatcher, Font font) {}
    }
}
