/*
 * Drives a running GameHost through drone scenes and checks how drones are drawn. It checks the
 * rotation the Geranium4Renderer last used and which bones it left visible. It checks that hitbox
 * outlines appear only after F3+B and that drones are culled by view and distance. It also checks
 * that every mod entity type has a renderer and that each GeoModel holds the bones that renderer
 * needs. The helpers read state back through the client's entity render dispatcher and the game
 * renderer's set of drawn entities. Each test starts its own host and stops it in finally, so a
 * failed assertion never leaves a host running.
 */
package com.yourname.shahedwarfare.entity.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.yourname.shahedwarfare.Scenes;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity.DroneState;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity.PartHit;
import com.yourname.shahedwarfare.entity.ShahedHitboxPart;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import standin.GameHost;

class RenderingJobsTest {
    /**
     * The bone names Geranium4Renderer must find. They are checked with containsAll, so their
     * order does not matter and a model may carry extra bones.
     */
    private static final List<String> LOOKED_UP = List.of("left_wing", "right_wing", "left_wing_root", "right_wing_root", "propeller", "motor");

    /**
     * The renderer is found by entity type in the dispatcher's map, so all entities of one type
     * share one instance. That is why its last-draw state can be read after a frame.
     */
    private static EntityRenderer<?> renderer(GameHost host, Entity entity) {
        return host.client.getEntityRenderDispatcher().renderers.get(entity.getType());
    }

    /**
     * Yaw (negated Y rotation), then pitch, then roll about Z are applied in that order, because
     * rotations do not commute. Only the 3x3 rotation part of the last pose is compared, each
     * element within 1e-4, so translation and camera offset do not affect the result.
     */
    private static void assertDrawnTurnedBy(Geranium4Renderer renderer, AbstractShahedEntity drone, float roll) {
        Matrix4f expected = new Matrix4f().rotateY((float) Math.toRadians(-drone.getYRot()))
                .rotateX((float) Math.toRadians(drone.getXRot())).rotateZ((float) Math.toRadians(roll));
        Matrix3f drawn = renderer.getLastPose().get3x3(new Matrix3f());
        assertTrue(drawn.equals(expected.get3x3(new Matrix3f()), 1e-4F), drawn + " vs " + expected);
    }

    /**
     * True only if the entity is in the set the game renderer drew in the last frame.
     */
    private static boolean drawn(GameHost host, Entity entity) { return host.client.gameRenderer.getRenderedEntities().contains(entity); }

    @Test
    void aGeran4IsDrawnTurnedByItsPoseFarAwayInViewWithLostWingsHiddenAndItsHitboxesOnF3B() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.launchWithRemote(host, "geran4");
            // W and A are held together for 30 ticks so the drone turns and banks; the bank is
            // checked below.
            host.pressKey(GLFW.GLFW_KEY_W);
            host.pressKey(GLFW.GLFW_KEY_A);
            host.run(30);
            host.releaseKey(GLFW.GLFW_KEY_A);
            host.releaseKey(GLFW.GLFW_KEY_W);
            host.tapKey(GLFW.GLFW_KEY_F);
            // Renderer state is checked on the client copy, since that is the entity the
            // dispatcher draws.
            AbstractShahedEntity copy = (AbstractShahedEntity) host.clientCopy(drone);
            Geranium4Renderer renderer = (Geranium4Renderer) renderer(host, copy);
            host.lookAt(copy.position());
            host.tick();
            assertTrue(drawn(host, copy));
            // The bank must be more than 0.5 away from zero; otherwise a level pose would pass the
            // rotation check trivially.
            assertNotEquals(0, copy.getBank(), 0.5F);
            assertDrawnTurnedBy(renderer, copy, copy.getBank());

            var buffers = host.client.renderBuffers().bufferSource();
            // Counts are reset so the lines count covers only the next frame; with hitboxes off it
            // must be zero.
            buffers.resetCounts();
            host.renderFrame(1.0F);
            assertEquals(0, buffers.drawnVertices(RenderType.lines()));
            host.pressKey(GLFW.GLFW_KEY_F3);
            host.tapKey(GLFW.GLFW_KEY_B);
            host.releaseKey(GLFW.GLFW_KEY_F3);
            buffers.resetCounts();
            host.renderFrame(1.0F);
            List<ShahedHitboxPart> parts = Scenes.all(host, ShahedHitboxPart.class);
            assertFalse(parts.isEmpty());
            // Each box outline is 12 edges of 2 vertices, so 24 vertices per part. For example, 3
            // parts give 72 vertices.
            assertEquals(24 * parts.size(), buffers.drawnVertices(RenderType.lines()), "12 edges per hitbox part");

            // The player moves 120 blocks along +X at ground height, so the drone lies far off
            // toward -X.
            host.setPlayerPos(copy.getX() + 120, host.level.getGroundY(), copy.getZ(), 0, 0);
            host.lookAt(copy.position());
            host.tick();
            assertTrue(drawn(host, copy), "far but in view");
            // Looking 10 blocks further along +X turns the view away from the drone, so the
            // frustum check must drop it.
            host.lookAt(host.player.getEyePosition().add(10, 0, 0));
            host.tick();
            assertFalse(drawn(host, copy), "out of view");

            // m_6469_ is called on the left-wing hitbox part with a generic damage source and
            // amount 5.0F. After one tick the drone must be CRASHING.
            parts.stream().filter(p -> p.getPart() == PartHit.LEFT_WING).findFirst().orElseThrow()
                    .m_6469_(host.level.damageSources().generic(), 5.0F);
            host.lookAt(copy.position());
            host.tick();
            assertEquals(DroneState.CRASHING, copy.getDroneState());
            // The crash roll must differ from the bank by more than 0.5, so the pose check proves
            // the renderer now rolls by the crash angle and not by the bank.
            assertNotEquals(copy.getBank(), copy.getCrashRollAngle(), 0.5F);
            assertDrawnTurnedBy(renderer, copy, copy.getCrashRollAngle());
            assertFalse(renderer.getLastVisibleBones().contains("left_wing"));
            assertTrue(renderer.getLastVisibleBones().contains("right_wing"));
        } finally {
            host.stop();
        }
    }

    @Test
    void everyEntityTypeHasARendererAndEachGeoModelTheBonesItsRendererLooksUp() {
        GameHost host = GameHost.start();
        try {
            for (ResourceLocation id : ForgeRegistries.ENTITY_TYPES.getKeys()) {
                // Only the mod's own namespace is checked; renderers of other entity types are not
                // this code's concern.
                if (!id.getNamespace().equals("shahedwarfare")) continue;
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
                EntityRenderer<?> renderer = host.client.getEntityRenderDispatcher().renderers.get(type);
                assertNotNull(renderer, id.toString());
                // Only GeckoLib renderers have bones. The model resource is chosen for a freshly
                // created entity of the type, and the keys of the baked model's map are its bone
                // names.
                if (renderer instanceof GeoEntityRenderer<?> geo) {
                    @SuppressWarnings("unchecked")
                    GeoModel<GeoAnimatable> model = (GeoModel<GeoAnimatable>) geo.getGeoModel();
                    var bones = model.getBakedModel(model.getModelResource((GeoAnimatable) type.create(host.level))).keySet();
                    // Other Geo renderers only need their model to bake; only Geranium4Renderer
                    // types need all six names.
                    if (renderer instanceof Geranium4Renderer) assertTrue(bones.containsAll(LOOKED_UP), id + ": " + bones);
                }
            }
        } finally {
            host.stop();
        }
    }

    @Test
    void droneRenderVisibilityRules() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity jet = (AbstractShahedEntity) GameHost.entityType("shahedwarfare:geran4").create(host.level);
            AbstractShahedEntity prop = (AbstractShahedEntity) GameHost.entityType("shahedwarfare:geranium_2").create(host.level);
            // Both frusta sit at (0, 100, 0): ahead looks at yaw 0, behind is turned by yaw 180.
            Frustum ahead = new Frustum(4000), behind = new Frustum(4000);
            ahead.prepare(0, 100, 0);
            ahead.setRotation(0, 0);
            behind.prepare(0, 100, 0);
            behind.setRotation(180, 0);
            // At z = 1200 the drones are 1200 / 16 = 75 chunks away, between the 64 and 96 chunk
            // limits the messages name.
            jet.moveTo(0, 100, 1200, 0, 0);
            prop.moveTo(0, 100, 1200, 0, 0);
            // The last argument is the default result. When it is true, the drone is drawn even
            // behind the camera.
            assertTrue(DroneRenderVisibility.shouldRender(jet, behind, 0, 100, 0, true), "the default result stands when it draws");
            assertTrue(DroneRenderVisibility.shouldRender(jet, ahead, 0, 100, 0, false), "a far jet in view, within 96 chunks");
            assertFalse(DroneRenderVisibility.shouldRender(jet, behind, 0, 100, 0, false), "out of view");
            assertFalse(DroneRenderVisibility.shouldRender(prop, ahead, 0, 100, 0, false), "a propeller drone past 64 chunks");
            // 1600 / 16 = 100 chunks, past the 96-chunk limit for the jet.
            jet.moveTo(0, 100, 1600, 0, 0);
            assertFalse(DroneRenderVisibility.shouldRender(jet, ahead, 0, 100, 0, false), "a jet past 96 chunks");
        } finally {
            host.stop();
        }
    }

    @Test
    void geranium4RendererHidesTheBonesOfEachLostWing() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = (AbstractShahedEntity) GameHost.entityType("shahedwarfare:xatron").create(host.clientLevel);
            Geranium4Renderer renderer = (Geranium4Renderer) renderer(host, drone);
            // Each pair is {left wing present, right wing present}, covering all four
            // combinations.
            boolean[][] wings = {{false, true}, {true, false}, {false, false}, {true, true}};
            for (boolean[] w : wings) {
                drone.applyRemoteStatus(100, 0, w[0], w[1], true, 0);
                // The drone is drawn directly through the dispatcher with a fresh PoseStack, so no
                // world frame is needed to update getLastVisibleBones.
                host.client.getEntityRenderDispatcher().render(drone, 0, 1, new PoseStack(), host.client.renderBuffers().bufferSource(), 0xF000F0);
                List<String> bones = renderer.getLastVisibleBones();
                String at = "left " + w[0] + " right " + w[1] + ": " + bones;
                // Each wing and its root follow the same flag: left_wing and left_wing_root follow
                // w[0], right_wing and right_wing_root follow w[1].
                assertEquals(List.of(w[0], w[0], w[1], w[1]), List.of(bones.contains("left_wing"), bones.contains("left_wing_root"),
                        bones.contains("right_wing"), bones.contains("right_wing_root")), at);
                // In every combination motor stays visible and propeller never appears.
                assertTrue(bones.contains("motor") && !bones.contains("propeller"), at);
            }
        } finally {
            host.stop();
        }
    }
}
