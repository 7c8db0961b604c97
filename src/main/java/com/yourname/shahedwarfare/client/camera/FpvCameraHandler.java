/*
 * Moves the client view into a linked drone while it is flying or crashing, and gives it back to
 * the player otherwise. At the end of each client tick, onClientTickEnd decides whether to enter
 * or leave FPV from the drone's feed state, the remote in hand and userExitedFpv. It then handles
 * queued clicks for the freeze, detonate, unlink and toggle keys. At the start of each render
 * tick, the camera entity is re-asserted and raw cursor movement is added to fpvYaw and fpvPitch.
 * During camera setup, the view is placed at the drone's interpolated position with bank or crash
 * roll and signal-interference jitter. All state is static, and a drone this client cannot find is
 * looked up through Geran4RemoteViewClient's retained copy.
 */
package com.yourname.shahedwarfare.client.camera;

import com.yourname.shahedwarfare.ShahedWarfareMod;
import com.yourname.shahedwarfare.client.hud.ShahedHudOverlay;
import com.yourname.shahedwarfare.client.input.ClientInputHandler;
import com.yourname.shahedwarfare.client.input.ShahedKeyBindings;
import com.yourname.shahedwarfare.client.sound.DroneFlySound;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity.DroneState;
import com.yourname.shahedwarfare.entity.Geran4Entity;
import com.yourname.shahedwarfare.item.AdminTestRemoteItem;
import com.yourname.shahedwarfare.item.RemoteControllerItem;
import com.yourname.shahedwarfare.network.DetonatePacket;
import com.yourname.shahedwarfare.network.FreezeDronePacket;
import com.yourname.shahedwarfare.network.Geran4ViewPacket;
import com.yourname.shahedwarfare.network.ModNetwork;
import com.yourname.shahedwarfare.network.UnlinkRemotePacket;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

// ======================================================================
//
//   FPV: full takeover of the client camera while the linked drone
//   is flying or crashing.
//
//   - the FPV lens post-effect is loaded while FPV is active;
//   - the camera entity is the drone, placed at its interpolated position;
//   - ComputeCameraAngles receives the drone's bank (or crash roll);
//   - FP hand is not rendered;
//   - the player's mouse updates fpvYaw / fpvPitch.
//
// ======================================================================
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FpvCameraHandler {

    /**
     * True from enterFpv until exitFpv; the hand, mouse and camera-setup handlers act only while
     * it is set.
     */
    public static boolean fpvEnabled   = false;
    /**
     * Set by exitFpv to stop onClientTickEnd from re-entering FPV on its own; exits caused by a
     * lost feed clear it again right away, so only a user exit keeps it set.
     */
    public static boolean userExitedFpv = false;
    /**
     * Feed state seen on the previous client tick, used to detect a flight that has just started.
     */
    private static boolean wasFlying   = false;
    /**
     * Id of the drone being viewed; getControlledDrone resolves it while FPV is on, whether or not
     * a remote is still held.
     */
    private static UUID    fpvDroneId  = null;
    private static AbstractShahedEntity fpvDroneTarget = null;
    public static float fpvYaw   = 0f;
    public static float fpvPitch = 0f;
    /**
     * When false, forceCamera seeds fpvYaw and fpvPitch from the drone's rotation before using the
     * drone as the camera.
     */
    private static boolean anglesInited = false;
    /**
     * Jitter offsets that persist between frames; they are decayed by 0.7 each time they are
     * updated.
     */
    private static float shakeYaw = 0f, shakePitch = 0f;

    /**
     * The Camera setPosition(double, double, double) method, made accessible here; if the lookup
     * fails it stays null and setCameraPos does nothing.
     */
    private static Method setPosMethod;
    static {
        try {
            setPosMethod = Camera.class.getDeclaredMethod("setPosition", double.class, double.class, double.class);
            setPosMethod.setAccessible(true);
        } catch (Exception ignored) {}
    }

    /**
     * The post effect this class loaded; it is compared by identity so that only this effect is
     * ever shut down.
     */
    private static PostChain fpvPostEffect = null;
    private static final ResourceLocation FPV_EFFECT_LOCATION =
            new ResourceLocation("shahedwarfare", "shaders/post/fpv_camera.json");

    /**
     * Last raw GLFW cursor position; while cursorInit is false, the next sample is only recorded
     * and does not turn the view.
     */
    private static double lastCursorX = 0, lastCursorY = 0;
    private static boolean cursorInit = false;

    // ---- helpers ----

    /**
     * Управляемый дрон есть и находится в полёте или падении.
     */
    public static boolean isControllingDrone() {
        // onRenderTick uses this result to decide whether cursor movement should turn the view.
        AbstractShahedEntity drone = getControlledDrone();
        if (drone == null) return false;
        
        var state = drone.getDroneState();
        return state == DroneState.FLYING || state == DroneState.CRASHING;
    }

    /**
     * Geran4RemoteViewClient calls this to leave FPV when the stream for the viewed drone ends.
     */
    public static boolean isViewingDrone(UUID id) { return fpvEnabled && id.equals(fpvDroneId); }

    public static ItemStack getAnyRemote(LocalPlayer p) {
        // The main hand is checked before the offhand, so if both hold remotes the main-hand one
        // is returned.
        for (ItemStack s : new ItemStack[]{p.getMainHandItem(), p.getOffhandItem()})
            if (s.getItem() instanceof RemoteControllerItem || s.getItem() instanceof AdminTestRemoteItem)
                return s;
        return null;
    }

    public static UUID getLinkedId(ItemStack stack) {
        // Returns null for a null stack or a stack that is not a remote; otherwise the link is
        // read through the matching item class.
        if (stack == null) return null;
        if (stack.getItem() instanceof RemoteControllerItem)
            return RemoteControllerItem.getLinkedDrone(stack);
        if (stack.getItem() instanceof AdminTestRemoteItem)
            return AdminTestRemoteItem.getLinkedDrone(stack);
        return null;
    }

    public static AbstractShahedEntity getControlledDrone() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return null;

        // While FPV is on, the viewed drone is resolved in this order: the cached entity if it is
        // still present with the same UUID, then a world search, then the retained remote proxy.
        // Any hit is cached for the next call. With FPV off, the result is the drone linked to the
        // held remote.
        if (fpvEnabled && fpvDroneId != null) {
            if (fpvDroneTarget != null && !fpvDroneTarget.isRemoved()
                    && fpvDroneTarget.getUUID().equals(fpvDroneId)) {
                return fpvDroneTarget;
            }
            AbstractShahedEntity drone = findDrone(mc, fpvDroneId);
            if (drone == null) {
                // Fall back to the drone kept from the streamed remote frames.
                drone = Geran4RemoteViewClient.retained(fpvDroneId);
            }
            if (drone != null) fpvDroneTarget = drone;
            return drone;
        }
        UUID id = getLinkedId(getAnyRemote(mc.player));
        if (id == null) return null;
        return findDrone(mc, id);
    }

    private static boolean hasVideoFeed(AbstractShahedEntity drone) {
        if (drone == null) return false;
        // A removed entity still counts as long as its remote feed is fresh, so the view survives
        // the client untracking a drone that is still streaming.
        if (drone.isRemoved() && !Geran4RemoteViewClient.isFresh(drone.getUUID())) return false;
        var state = drone.getDroneState();
        return state == DroneState.FLYING
                || state == DroneState.CRASHING;
    }

    // ---- вход / выход ----

    public static void enterFpv(AbstractShahedEntity drone) {
        // Seeds the view angles from the drone and clears cursorInit so the first cursor sample is
        // not read as a jump. The view-on packet is sent only for Geran4 drones, which matches the
        // check in exitFpv.
        Minecraft mc = Minecraft.getInstance();
        fpvEnabled = true;
        userExitedFpv = false;
        fpvDroneId = drone.getUUID();
        fpvDroneTarget = drone;
        if (drone instanceof Geran4Entity) {
            ModNetwork.CHANNEL.sendToServer(
                    new Geran4ViewPacket(drone.getUUID(), true));
        }
        ClientInputHandler.syncThrottleFromDrone(drone.getThrottle());
        fpvYaw = drone.getYRot();
        fpvPitch = drone.getXRot();
        anglesInited = true;
        cursorInit = false;
        // Switching the camera, loading the lens shader and grabbing the mouse all need a player
        // in the world.
        if (mc.player != null) {
            mc.setCameraEntity(drone);
            enableCameraOptics(mc);
            mc.mouseHandler.grabMouse();
        }
        DroneFlySound.ensurePlaying(drone);
    }

    public static void exitFpv() {
        Minecraft mc = Minecraft.getInstance();
        // The view-off packet is sent only when the last target was a Geran4 and a connection
        // still exists.
        if (fpvDroneId != null
                && fpvDroneTarget instanceof Geran4Entity
                && mc.getConnection() != null) {
            ModNetwork.CHANNEL.sendToServer(
                    new Geran4ViewPacket(fpvDroneId, false));
        }
        disableCameraOptics(mc);
        fpvEnabled = false;
        // Marks the exit as manual; callers that leave because the feed was lost reset this to
        // false afterwards.
        userExitedFpv = true;
        fpvDroneId = null;
        fpvDroneTarget = null;
        anglesInited = false;
        cursorInit = false;
        if (mc.player != null) {
            mc.setCameraEntity(mc.player);
            mc.options.setCameraType(CameraType.FIRST_PERSON);
            mc.mouseHandler.grabMouse();
        }
    }

    private static void enableCameraOptics(Minecraft mc) {
        // Returns early if any post effect is already active, so an effect this class did not load
        // is never replaced.
        if (mc.gameRenderer == null || mc.gameRenderer.currentEffect() != null) return;
        try {
            mc.gameRenderer.loadEffect(FPV_EFFECT_LOCATION);
            // fpvPostEffect stays null if loading did not install an effect, and
            // disableCameraOptics then leaves the renderer alone.
            fpvPostEffect = mc.gameRenderer.currentEffect();
            if (fpvPostEffect != null) {
                ShahedWarfareMod.LOGGER.info("FPV camera lens shader activated");
            } else {
                ShahedWarfareMod.LOGGER.warn("Minecraft did not activate the FPV camera lens shader");
            }
        } catch (Exception exception) {
            fpvPostEffect = null;
            ShahedWarfareMod.LOGGER.warn("Unable to load the FPV camera shader; keeping the HUD signal effect", exception);
        }
    }

    private static void disableCameraOptics(Minecraft mc) {
        // The effect is shut down only if it is still the one loaded here; the reference is
        // cleared in every case.
        if (fpvPostEffect != null
                && mc.gameRenderer != null
                && mc.gameRenderer.currentEffect() == fpvPostEffect) {
            mc.gameRenderer.shutdownEffect();
        }
        fpvPostEffect = null;
    }

    // =====================================================================
    //   ТИКИ
    // =====================================================================

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        // Runs every frame before mouse sampling, so the camera entity matches fpvEnabled even
        // between client ticks.
        forceCamera(mc);

        // Clearing cursorInit whenever sampling is skipped stops the cursor travel made in a menu
        // or while ungrabbed from being applied as one large turn later.
        if (!fpvEnabled || mc.screen != null || !isControllingDrone()) { cursorInit = false; return; }
        if (!mc.mouseHandler.isMouseGrabbed()) { cursorInit = false; return; }

        long win = mc.getWindow().getWindow();
        double[] cx = new double[1], cy = new double[1];
        GLFW.glfwGetCursorPos(win, cx, cy);
        if (!cursorInit) { lastCursorX = cx[0]; lastCursorY = cy[0]; cursorInit = true; return; }

        double dx = cx[0] - lastCursorX, dy = cy[0] - lastCursorY;
        lastCursorX = cx[0]; lastCursorY = cy[0];
        // Movement under 0.001 pixels on both axes is treated as no movement.
        if (Math.abs(dx) < 0.001 && Math.abs(dy) < 0.001) return;

        // Maps sensitivity onto a cubic curve. For example, sensitivity 0.5 gives 0.5×0.6+0.2=0.5,
        // then 0.5³×8=1.0, so mult is 0.15 and a 10-pixel move turns the view by 1.5 degrees.
        double sens = mc.options.sensitivity().get() * 0.6 + 0.2;
        sens = sens * sens * sens * 8.0;
        double mult = sens * 0.15;
        float dyaw = (float)(dx * mult), dpitch = (float)(dy * mult);

        fpvYaw += dyaw;
        // Yaw is unbounded, but pitch is clamped to ±55; for example, 50 plus a step of 8 becomes
        // 55.
        fpvPitch = Mth.clamp(fpvPitch + dpitch, -55f, 55f);
    }

    @SubscribeEvent
    public static void onClientTickEnd(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        // ===== КОНТРОЛЛИНГ FPV ПО АКТИВНОМУ ДРОНУ =====
        AbstractShahedEntity drone = getControlledDrone();
        boolean hasRemote = getAnyRemote(mc.player) != null;

        // FPV stays managed when the remote is no longer held, because getControlledDrone then
        // resolves the drone by fpvDroneId.
        if (drone != null && (hasRemote || fpvEnabled)) {
            boolean feedActive = hasVideoFeed(drone);

            if (feedActive) {
                // A feed that becomes active after being inactive on the previous tick cancels an
                // earlier manual exit, so a new flight enters FPV again.
                if (!wasFlying) userExitedFpv = false;

                if (!fpvEnabled && !userExitedFpv) {
                    enterFpv(drone);
                    mc.player.displayClientMessage(
                            Component.literal("§aFPV — мышь, ПКМ выход, F снова, Пробел подрыв"), true);
                }

                // Points the camera back at the drone if anything else changed it during the tick.
                if (fpvEnabled && mc.getCameraEntity() != drone) {
                    mc.setCameraEntity(drone);
                }
            } else if (fpvEnabled) {
                // Losing the feed is not a user exit, so the flag is cleared again and FPV can
                // resume on its own.
                exitFpv();
                userExitedFpv = false;
            }
            wasFlying = feedActive;
        } else if (fpvEnabled) {
            // wasFlying is not updated on this branch, so it keeps the last value seen while a
            // drone was resolved.
            exitFpv();
            userExitedFpv = false;
        }

        // ===== ЗАМОРОЗКА ДРОНА =====
        while (ShahedKeyBindings.FREEZE_DRONE.consumeClick()) {
            // Every queued click is handled. The freeze packet carries no data and is sent only
            // when either hand holds the admin remote.
            ItemStack m = mc.player.getMainHandItem(), o = mc.player.getOffhandItem();
            boolean hasAdmin = m.getItem() instanceof AdminTestRemoteItem
                    || o.getItem() instanceof AdminTestRemoteItem;
            if (hasAdmin) {
                ModNetwork.CHANNEL.sendToServer(
                        new FreezeDronePacket());
            } else {
                mc.player.displayClientMessage(
                        Component.literal("§cНужен Админ-Тестовый пульт в руке"), true);
            }
        }

        // ===== ПОДРЫВ / ОТВЯЗКА =====
        while (ShahedKeyBindings.DETONATE.consumeClick()) {
            // Detonate clicks are consumed but ignored unless FPV is on and the held remote is
            // linked.
            if (fpvEnabled) {
                if (getLinkedId(getAnyRemote(mc.player)) != null)
                    ModNetwork.CHANNEL.sendToServer(new DetonatePacket());
            }
        }
        
        while (ShahedKeyBindings.UNLINK.consumeClick()) {
            ItemStack stack = getAnyRemote(mc.player);
            // Clears the link on the stack locally and tells the server. exitFpv runs even outside
            // FPV, which also sets userExitedFpv.
            if (stack != null) {
                if (stack.getItem() instanceof RemoteControllerItem)
                    RemoteControllerItem.unlink(stack);
                if (stack.getItem() instanceof AdminTestRemoteItem)
                    AdminTestRemoteItem.unlink(stack);
                ModNetwork.CHANNEL.sendToServer(new UnlinkRemotePacket());
                exitFpv();
                mc.player.displayClientMessage(Component.literal("§eПульт отвязан"), true);
            }
        }
        
        while (ShahedKeyBindings.TOGGLE_FPV.consumeClick()) {
            // With FPV off, getControlledDrone follows the held remote's link. Entering clears the
            // manual-exit flag so that the next tick does not undo it.
            if (fpvEnabled) { exitFpv(); }
            else {
                AbstractShahedEntity controlled = getControlledDrone();
                if (controlled != null && (controlled.getDroneState() == DroneState.FLYING || controlled.getDroneState() == DroneState.CRASHING)) {
                    userExitedFpv = false;
                    enterFpv(controlled);
                }
            }
        }

        // Runs again so that camera changes made by the keys in this tick take effect before
        // rendering.
        forceCamera(mc);
    }

    @SubscribeEvent
    public static void onMouse(InputEvent.MouseButton.Pre event) {
        if (!fpvEnabled) return;
        if (event.getAction() != GLFW.GLFW_PRESS) return;
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_2) return;
        // The right-button press is cancelled so that it does not also reach the held item, then
        // FPV is left.
        event.setCanceled(true);
        exitFpv();
        Minecraft mc = Minecraft.getInstance();
        if (mc.getCameraEntity() != null && mc.player != null)
            mc.setCameraEntity(mc.player);
        if (mc.player != null)
            mc.player.displayClientMessage(Component.literal("§7Выход из монитора (F — снова)"), true);
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        // Hides the first-person hand for as long as FPV is on.
        if (fpvEnabled) event.setCanceled(true);
    }

    private static void forceCamera(Minecraft mc) {
        // With FPV off, the camera entity is forced back to the player on every call.
        if (!fpvEnabled) {
            if (mc.player != null && mc.getCameraEntity() != mc.player)
                mc.setCameraEntity(mc.player);
            return;
        }

        AbstractShahedEntity drone = getControlledDrone();
        // Losing the drone (hasVideoFeed is false for null) or its feed is no exit by hand, as in
        // onClientTickEnd.
        if (!hasVideoFeed(drone)) {
            // Без видеосигнала камера сразу возвращается игроку.
            exitFpv();
            userExitedFpv = false;
            return;
        }

        // Seeds the angles from the drone only if they have not been set yet.
        if (!anglesInited) {
            fpvYaw = drone.getYRot();
            fpvPitch = drone.getXRot();
            anglesInited = true;
        }
        // Re-attaches the camera to the drone and retries the lens shader; enableCameraOptics
        // skips loading if an effect is already active.
        if (mc.getCameraEntity() != drone) {
            mc.setCameraEntity(drone);
            enableCameraOptics(mc);
        }
    }

    /**
     * Ставит камеру в интерполированную позицию дрона, задаёт крен
     * (бортовой или при падении) и направление взгляда за один проход.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
        // LOWEST priority makes this listener run after the others, so its position, roll and
        // angles are the ones that take effect.
        if (!fpvEnabled) return;
        AbstractShahedEntity drone = getControlledDrone();
        if (drone == null || !hasVideoFeed(drone)) return;

        float pt = (float) event.getPartialTick();
        // The view follows the drone's own rotation, interpolated by partial tick between the
        // previous and current values; fpvYaw and fpvPitch are not used here.
        float yaw = Mth.lerp(pt, drone.yRotO, drone.getYRot());
        float pitch = Mth.lerp(pt, drone.xRotO, drone.getXRot());
        Vec3 look = Vec3.directionFromRotation(pitch, yaw);

        // Камера немного вынесена вперёд по направлению взгляда.
        double x = Mth.lerp(pt, drone.xo, drone.getX()) + look.x * 0.45;
        // The camera sits 0.45 blocks forward horizontally, and at least 0.25 blocks up plus 0.15
        // of the vertical look component. For example, an eye height of 0.1 in level flight gives
        // +0.25.
        double y = Mth.lerp(pt, drone.yo, drone.getY()) + Math.max(0.25f, drone.getEyeHeight()) + look.y * 0.15;
        double z = Mth.lerp(pt, drone.zo, drone.getZ()) + look.z * 0.45;
        // If the reflective call is unavailable or fails, the camera keeps the position vanilla
        // gave it.
        setCameraPos(event.getCamera(), x, y, z);

        if (drone.getDroneState() == DroneState.CRASHING) {
            event.setRoll(drone.getCrashRollAngle());
        } else {
            event.setRoll(drone.getBank());
        }
        // Сильные помехи сигнала дают дрожание камеры.
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.level != null) {
            // Jitter starts above 0.45 interference. At 0.95 the amplitude is 0.6, each random
            // step lies within ±0.045 degrees, and the running offset is then scaled by 0.7. Below
            // the threshold the offsets are kept but neither applied nor decayed.
            float distance = drone.distanceTo(mc.player);
            float interference = ShahedHudOverlay
                    .calculateInterference(distance,
                            ShahedHudOverlay.externalJamming,
                            drone);
            if (interference > 0.45f) {
                float amplitude = (interference - 0.45f) * 1.2f;
                shakeYaw += (mc.level.random.nextFloat() - 0.5f) * amplitude * 0.15f;
                shakePitch += (mc.level.random.nextFloat() - 0.5f) * amplitude * 0.15f;
                shakeYaw *= 0.7f;
                shakePitch *= 0.7f;
                yaw += shakeYaw;
                pitch += shakePitch;
            }
        }
        event.setYaw(yaw);
        event.setPitch(pitch);
    }

    private static void setCameraPos(Camera camera, double x, double y, double z) {
        if (setPosMethod == null) return;
        // Exceptions from the call are swallowed, so this frame simply keeps the vanilla position.
        try { setPosMethod.invoke(camera, x, y, z); } catch (Exception ignored) {}
    }

    private static AbstractShahedEntity findDrone(Minecraft mc, UUID id) {
        if (mc.level == null || mc.player == null) return null;
        // Searches rendered entities first, then drones within 1024 blocks of the player's
        // bounding box on each side, and finally the fresh remote copy.
        for (Entity e : mc.level.entitiesForRendering())
            if (e.getUUID().equals(id) && e instanceof AbstractShahedEntity drone) return drone;
        for (AbstractShahedEntity drone : mc.level.getEntitiesOfClass(
                AbstractShahedEntity.class, mc.player.getBoundingBox().inflate(1024.0)))
            if (drone.getUUID().equals(id)) return drone;
        return Geran4RemoteViewClient.retained(id);
    }

    /**
     * Same value as fpvEnabled, exposed as a method.
     */
    public static boolean isFpvActive() { return fpvEnabled; }
}
