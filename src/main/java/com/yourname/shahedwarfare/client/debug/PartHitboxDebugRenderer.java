/*
 * Draws wireframe outlines of drone hitbox parts once per frame, but only while the vanilla hitbox
 * display is on. onRenderLevel gathers ShahedHitboxPart entities around the player and skips parts
 * whose parent drone is missing or removed. It picks a colour by part kind and passes each part's
 * world corners to drawOrientedBox, which queues the twelve box edges as camera-relative line
 * vertices. All edges share one line batch, which is flushed after the loop.
 */
package com.yourname.shahedwarfare.client.debug;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.ShahedHitboxPart;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value=Dist.CLIENT, bus=Mod.EventBusSubscriber.Bus.FORGE)
@SuppressWarnings("null")
public class PartHitboxDebugRenderer {

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires for several stages each frame; returning on all but AFTER_ENTITIES keeps
        // the boxes from being queued more than once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;

        Minecraft mc = Minecraft.m_91087_();
        // Both are null until a world is joined, and the entity search below needs both.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        // Only draw while vanilla hitbox rendering (F3+B) is enabled
        if (!mc.m_91290_().m_114377_()) return;

        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
        VertexConsumer lines = bufferSource.m_6299_(RenderType.m_110504_());
        // Corners arrive in world coordinates, so this camera position is subtracted from each one
        // before drawing.
        Vec3 cam = event.getCamera().m_90583_();

        // The search box is the player's bounding box grown by 128 blocks on every side, so parts
        // farther away are not outlined.
        List<ShahedHitboxPart> parts = mc.f_91073_.m_45976_(ShahedHitboxPart.class,
            mc.f_91074_.m_20191_().m_82400_(128.0D));
        for (ShahedHitboxPart part : parts) {
            AbstractShahedEntity drone = part.getParentDrone();
            // A part with no parent or a removed parent would outline a box that no longer belongs
            // to a live drone.
            if (drone == null || drone.m_213877_()) continue;

            // White stays as the fallback for any part kind the switch does not list.
            float r = 1.0F;
            float g = 1.0F;
            float b = 1.0F;
            switch (part.getPart()) {
                case LEFT_WING -> {
                    r = 0.20F;
                    g = 1.00F;
                    b = 0.30F;
                }
                case RIGHT_WING -> {
                    r = 0.20F;
                    g = 0.65F;
                    b = 1.00F;
                }
                case ENGINE, PROPELLER -> {
                    r = 1.00F;
                    g = 0.60F;
                    b = 0.10F;
                }
                case BODY -> {
                    r = 0.30F;
                    g = 0.60F;
                    b = 1.00F;
                }
                case WARHEAD -> {
                    r = 1.00F;
                    g = 0.20F;
                    b = 0.20F;
                }
            }

            drawOrientedBox(pose, lines, part.getModelBoxWorldCorners(), cam, r, g, b);
        }

        // Ending the batch here draws the queued edges during this stage instead of leaving them
        // in the shared buffer.
        bufferSource.m_109912_(RenderType.m_110504_());
    }

    // Corner index pairs forming the 12 edges of a box
    private static final int[][] BOX_EDGES = {
        {0, 1}, {0, 2}, {0, 4},
        {1, 3}, {1, 5},
        {2, 3}, {2, 6},
        {3, 7},
        {4, 5}, {4, 6},
        {5, 7},
        {6, 7}
    };

    /**
     * Needs exactly eight corners and silently draws nothing otherwise. The edge table joins
     * corners whose indices differ in one bit, so corner 5 (binary 101) links to 1, 4 and 7, and
     * callers must order corners that way. Each edge becomes two vertices with the same colour at
     * 0.95 alpha.
     */
    private static void drawOrientedBox(PoseStack pose, VertexConsumer lines, Vec3[] corners, Vec3 camera, float r, float g, float b) {
        if (corners.length != 8) return;
        for (int[] edge : BOX_EDGES) {
            Vec3 a = corners[edge[0]].m_82546_(camera);
            Vec3 bEnd = corners[edge[1]].m_82546_(camera);
            // The line shader takes the normal as the line's direction to widen it across.
            Vec3 n = bEnd.m_82546_(a).m_82541_();
            lines.m_252986_(pose.m_85850_().m_252922_(), (float)a.f_82479_, (float)a.f_82480_, (float)a.f_82481_).m_85950_(r, g, b, 0.95F).m_252939_(pose.m_85850_().m_252943_(), (float)n.f_82479_, (float)n.f_82480_, (float)n.f_82481_).m_5752_();
            lines.m_252986_(pose.m_85850_().m_252922_(), (float)bEnd.f_82479_, (float)bEnd.f_82480_, (float)bEnd.f_82481_).m_85950_(r, g, b, 0.95F).m_252939_(pose.m_85850_().m_252943_(), (float)n.f_82479_, (float)n.f_82480_, (float)n.f_82481_).m_5752_();
        }
    }
}
