// Stand-in for Forge's RenderLevelStageEvent (net.minecraftforge.client.event): a point in level rendering.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

public class RenderLevelStageEvent extends Event {
    public static final class Stage {
        public static final Stage AFTER_ENTITIES = new Stage("after_entities");

        private final String name;

        private Stage(String name) { this.name = name; }

        @Override
        public String toString() { return name; }
    }

    private final Stage stage;
    private final PoseStack poseStack;
    private final Camera camera;

    /**
     * partialTick and renderTick are dropped here, while Forge's event returns them from getters.
     */
    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Camera camera, float partialTick, int renderTick) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.camera = camera;
    }

    public Stage getStage() { return stage; }

    public PoseStack getPoseStack() { return poseStack; }

    public Camera getCamera() { return camera; }
}
