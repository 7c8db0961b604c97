/*
 * Lets a player carry a GROUND or ARMED drone with the right mouse button outside FPV, reporting
 * START, MOVE and RELEASE to the server as DroneDragPacket messages. A right press with an empty
 * m_21205_ stack on a drone or one of its hitbox parts records the grab. At the end of each client
 * tick the handler polls the physical right button, places the drone locally at the carry point
 * and sends MOVE with the dragged attitude. Holding Tab pins the drone in place, freezes the
 * camera and turns mouse motion into yaw, pitch or, with Shift, bank. All state is static, and a
 * non-null draggingId marks an active drag.
 */
package com.yourname.shahedwarfare.client.input;

import com.yourname.shahedwarfare.client.camera.FpvCameraHandler;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.ShahedHitboxPart;
import com.yourname.shahedwarfare.network.DroneDragPacket;
import com.yourname.shahedwarfare.network.ModNetwork;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DroneDragHandler {
    private static UUID draggingId;
    /**
     * Drone position minus the contact point, added to the carry point so the drone keeps the
     * offset it had from the crosshair when grabbed.
     */
    private static Vec3 grabOffset = Vec3.f_82478_;
    /**
     * The grab passes bounds 1.0 and 7.0, while scrolling passes 1.0 and 9.0.
     */
    private static double grabDistance;
    /**
     * These are seeded from the drone at grab, changed only in Tab mode and sent in every packet;
     * clearDrag leaves them as they are.
     */
    private static float draggedYaw;
    private static float draggedPitch;
    private static float draggedBank;
    private static double tabCursorX, tabCursorY;
    /**
     * mouseWasGrabbedBeforeTab holds the m_91600_ result at Tab press, so only a mouse state this
     * class changed is restored.
     */
    private static boolean tabCursorInitialized, tabWasDown, mouseWasGrabbedBeforeTab;
    private static float tabCameraYaw, tabCameraPitch;
    private static Vec3 tabAnchor = Vec3.f_82478_;

    private DroneDragHandler() {}

    @SubscribeEvent
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_RIGHT) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null) return;
        // This returns before both press and release while FPV is on; the tick handler then ends
        // the drag.
        if (FpvCameraHandler.fpvEnabled) return;
        if (event.getAction() == GLFW.GLFW_PRESS && draggingId == null && mc.f_91074_.m_21205_().m_41619_()
                && mc.f_91077_ instanceof EntityHitResult hit) {
            Entity target = hit.m_82443_();
            AbstractShahedEntity drone = target instanceof AbstractShahedEntity direct ? direct
                : target instanceof ShahedHitboxPart part ? part.getParentDrone() : null;
            // A drone that is already player dragged or that fails canDrag is not grabbed.
            if (drone == null || !canDrag(drone) || drone.isPlayerDragged()) return;
            Vec3 eye = mc.f_91074_.m_146892_();
            Vec3 contact = hit.m_82450_();
            grabDistance = Mth.m_14008_(eye.m_82554_(contact), 1.0, 7.0);
            grabOffset = drone.m_20182_().m_82546_(contact);
            draggedYaw = drone.m_146908_(); draggedPitch = drone.m_146909_(); draggedBank = drone.getBank();
            tabCursorInitialized = false; draggingId = drone.m_20148_(); drone.setClientPlayerDragged(true);
            // Cancelling stops a click that starts or ends a drag from being handled further.
            send(DroneDragPacket.Action.START, drone, drone.m_20182_()); event.setCanceled(true);
        } else if (event.getAction() == GLFW.GLFW_RELEASE && draggingId != null) {
            release(mc); event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        if (draggingId == null || !event.isRightDown()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null
                || FpvCameraHandler.fpvEnabled) return;
        // Scroll delta times 0.6 is subtracted, so a positive delta pulls the drone closer: 5.0
        // with a delta of 1 gives 4.4.
        grabDistance = Mth.m_14008_(grabDistance - event.getScrollDelta() * 0.6, 1.0, 9.0);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || draggingId == null) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null
                || FpvCameraHandler.fpvEnabled) { release(mc); return; }
        long window = mc.m_91268_().m_85439_();
        // The button is polled directly, so the drag ends on the first tick it is up even when
        // onMouseButton returned early.
        if (GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_RIGHT) != GLFW.GLFW_PRESS) { release(mc); return; }
        AbstractShahedEntity drone = findDrone(mc, draggingId);
        if (drone == null || !canDrag(drone)) { release(mc); return; }

        boolean tab = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_TAB) == GLFW.GLFW_PRESS;
        boolean shift = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
            || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
        float cameraYaw = mc.f_91074_.m_146908_(), cameraPitch = mc.f_91074_.m_146909_();
        // Holding Tab freezes the camera and frees the cursor so the mouse rotates the drone instead
        if (tab && !tabWasDown) {
            // On the Tab press edge the camera angles and drone position are stored, and m_91602_
            // is called only if m_91600_ was true.
            tabWasDown = true; tabCameraYaw = cameraYaw; tabCameraPitch = cameraPitch;
            tabAnchor = drone.m_20182_(); tabCursorInitialized = false;
            mouseWasGrabbedBeforeTab = mc.f_91067_.m_91600_();
            if (mouseWasGrabbedBeforeTab) mc.f_91067_.m_91602_();
        } else if (!tab && tabWasDown) {
            tabWasDown = false; tabCursorInitialized = false; tabAnchor = Vec3.f_82478_;
            if (mouseWasGrabbedBeforeTab && !mc.f_91067_.m_91600_()) mc.f_91067_.m_91601_();
            mouseWasGrabbedBeforeTab = false;
        }

        Vec3 target;
        if (tab) {
            double[] cursorX = new double[1], cursorY = new double[1];
            GLFW.glfwGetCursorPos(window, cursorX, cursorY);
            float mouseYaw = 0f, mousePitch = 0f;
            // The first Tab tick has no previous cursor position, so the deltas stay 0 and only
            // the position is stored.
            if (tabCursorInitialized) {
                double dx = cursorX[0] - tabCursorX, dy = cursorY[0] - tabCursorY;
                // A cubic curve on the f_91066_ option: a value of 0.5 gives 0.5, then 0.125 × 8 ×
                // 0.15 = 0.15 per pixel, so 20 pixels sideways turn the drone 3 degrees.
                double sensitivity = mc.f_91066_.m_231964_().m_231551_() * 0.6 + 0.2;
                sensitivity = sensitivity * sensitivity * sensitivity * 8.0 * 0.15;
                mouseYaw = (float) (dx * sensitivity); mousePitch = (float) (dy * sensitivity);
            }
            tabCursorX = cursorX[0]; tabCursorY = cursorY[0]; tabCursorInitialized = true;
            // Shift routes vertical motion into bank instead of pitch, and pitch goes through
            // Mth.m_14036_ with bounds -180 and 180.
            draggedYaw = Mth.m_14177_(draggedYaw - mouseYaw);
            if (shift) draggedBank = Mth.m_14177_(draggedBank + mousePitch);
            else draggedPitch = Mth.m_14036_(draggedPitch - mousePitch, -180f, 180f);
            // Rewriting the player's angles and f_19859_ / f_19860_ each tick keeps the player
            // facing the stored Tab angles.
            mc.f_91074_.m_146922_(tabCameraYaw);
            mc.f_91074_.m_146926_(tabCameraPitch);
            mc.f_91074_.f_19859_ = tabCameraYaw;
            mc.f_91074_.f_19860_ = tabCameraPitch;
            target = tabAnchor;
        } else {
            tabCursorInitialized = false;
            // The carry point is the eye, plus m_20154_ scaled by grabDistance, plus grabOffset:
            // eye (0,65,0), direction (0,0,1), distance 4 and offset (0,-0.5,0) give (0,64.5,4).
            Vec3 rayPoint = mc.f_91074_.m_146892_().m_82549_(mc.f_91074_.m_20154_().m_82490_(grabDistance));
            target = rayPoint.m_82549_(grabOffset);
        }
        // The drone is placed locally before MOVE is sent, with velocity set to Vec3.f_82478_
        // every tick.
        drone.m_6034_(target.f_82479_, target.f_82480_, target.f_82481_);
        drone.m_146922_(draggedYaw); drone.m_146926_(draggedPitch); drone.setBank(draggedBank); drone.m_20256_(Vec3.f_82478_);
        drone.m_20242_(true); drone.setClientPlayerDragged(true);
        send(DroneDragPacket.Action.MOVE, drone, target);
    }

    /**
     * LOWEST priority runs this after other listeners, so the stored Tab angles become the final
     * view angles.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void holdCameraStill(ViewportEvent.ComputeCameraAngles event) {
        if (!tabWasDown || draggingId == null) return;
        event.setYaw(tabCameraYaw);
        event.setPitch(tabCameraPitch);
    }

    private static boolean canDrag(AbstractShahedEntity drone) {
        AbstractShahedEntity.DroneState state = drone.getDroneState();
        // Both rail-locked drones and drones for which m_213877_() is true are excluded.
        return !drone.m_213877_() && !drone.isRailLocked()
            && (state == AbstractShahedEntity.DroneState.GROUND || state == AbstractShahedEntity.DroneState.ARMED);
    }

    private static void release(Minecraft mc) {
        // RELEASE is sent only if the drone is still in the entity list, but state is cleared
        // either way.
        AbstractShahedEntity drone = findDrone(mc, draggingId);
        if (drone != null) {
            send(DroneDragPacket.Action.RELEASE, drone, drone.m_20182_());
            drone.setClientPlayerDragged(false);
        }
        if (tabWasDown && mouseWasGrabbedBeforeTab && mc != null && !mc.f_91067_.m_91600_()) mc.f_91067_.m_91601_();
        clearDrag();
    }

    private static void clearDrag() {
        draggingId = null; grabOffset = Vec3.f_82478_; grabDistance = 0; tabWasDown = false;
        tabCursorInitialized = false; tabAnchor = Vec3.f_82478_; mouseWasGrabbedBeforeTab = false;
    }

    /**
     * Every packet carries the current dragged attitude; for START these are the values just read
     * from the drone.
     */
    private static void send(DroneDragPacket.Action action, AbstractShahedEntity drone, Vec3 position) {
        ModNetwork.CHANNEL.sendToServer(new DroneDragPacket(action, drone.m_20148_(),
            position.f_82479_, position.f_82480_, position.f_82481_, draggedYaw, draggedPitch, draggedBank));
    }

    private static AbstractShahedEntity findDrone(Minecraft mc, UUID id) {
        // Only the m_104735_ list is searched, with no wider fallback.
        if (mc.f_91073_ == null || id == null) return null;
        for (Entity entity : mc.f_91073_.m_104735_())
            if (entity.m_20148_().equals(id) && entity instanceof AbstractShahedEntity drone) return drone;
        return null;
    }
}
