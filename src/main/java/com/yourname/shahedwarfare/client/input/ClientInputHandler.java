/*
 * Runs the client side of flying a linked drone. Each client tick it finds the drone named by the
 * held remote, steps a shared throttle from key state and sends a ControlInputPacket. With FPV
 * enabled a packet goes out every tick carrying the FPV camera's pitch and yaw, with yaw also
 * turned by keys. Without FPV a packet goes out only while a throttle key is held. The same tick
 * handles the admin freeze key, and a movement-input listener blanks the player's own keyboard
 * movement while flying in FPV.
 */
package com.yourname.shahedwarfare.client.input;

import com.yourname.shahedwarfare.client.camera.FpvCameraHandler;
import com.yourname.shahedwarfare.client.camera.Geran4RemoteViewClient;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.item.AdminTestRemoteItem;
import com.yourname.shahedwarfare.network.ControlInputPacket;
import com.yourname.shahedwarfare.network.FreezeDronePacket;
import com.yourname.shahedwarfare.network.ModNetwork;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side drone control: throttle, keyboard yaw, the admin freeze key and
 * blocking player movement while flying in FPV.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ClientInputHandler {
    /**
     * Throttle between 0 and 1, kept between ticks and sent in every control packet; it drops to 0
     * when the link changes or the drone is not FLYING.
     */
    private static float currentThrottle = 0f;
    /**
     * Applied once per tick while a key is held, so a full sweep from 0 to 1 takes 40 ticks; 0.99
     * + 0.025 is capped to 1 by Math.min.
     */
    private static final float THROTTLE_STEP = 0.025f;

    /**
     * Set to null whenever no remote or link is found, so picking the remote back up counts as a
     * new link and zeroes the throttle.
     */
    private static UUID lastLinkedId = null;

    public static void resetThrottle() {
        currentThrottle = 0f;
    }

    public static void syncThrottleFromDrone(float serverThrottle) {
        // Passes the server's value through Mth.m_14036_ with bounds 0 and 1, so later key steps
        // continue from the drone's throttle.
        currentThrottle = Mth.m_14036_(serverThrottle, 0f, 1f);
    }

    public static float getCurrentThrottle() { return currentThrottle; }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // While controlling a drone, prevent the player from moving by keyboard
        if (!FpvCameraHandler.isControllingDrone()) return;
        // Only block movement when FPV is actually enabled for this controller
        if (!FpvCameraHandler.fpvEnabled) return;

        // Both float fields are zeroed and all six boolean fields cleared on every update.
        event.getInput().f_108566_ = 0f;
        event.getInput().f_108567_ = 0f;
        event.getInput().f_108572_ = false;
        event.getInput().f_108573_ = false;
        event.getInput().f_108568_ = false;
        event.getInput().f_108569_ = false;
        event.getInput().f_108570_ = false;
        event.getInput().f_108571_ = false;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (mc.f_91080_ != null) return;

        // Admin freeze toggle — only while holding an admin remote in either hand.
        if (ShahedKeyBindings.FREEZE_DRONE.m_90859_()) {
            // m_21205_ is checked before m_21206_. The packet carries no drone id, and this runs
            // before the remote lookup, so it does not need a linked remote.
            ItemStack adminRemote = null;
            if (mc.f_91074_.m_21205_().m_41720_()
                    instanceof AdminTestRemoteItem)
                adminRemote = mc.f_91074_.m_21205_();
            else if (mc.f_91074_.m_21206_().m_41720_()
                    instanceof AdminTestRemoteItem)
                adminRemote = mc.f_91074_.m_21206_();
            if (adminRemote != null)
                ModNetwork.CHANNEL.sendToServer(
                        new FreezeDronePacket());
        }

        ItemStack remote = FpvCameraHandler.getAnyRemote(mc.f_91074_);
        if (remote == null) { lastLinkedId = null; return; }

        UUID linkedId = FpvCameraHandler.getLinkedId(remote);
        if (linkedId == null) { lastLinkedId = null; return; }

        // Link changed — reset throttle
        if (lastLinkedId == null || !lastLinkedId.equals(linkedId)) {
            // A new or changed id restarts the throttle at 0, so a value built up for one drone
            // never carries over to another.
            lastLinkedId = linkedId;
            currentThrottle = 0f;
        }

        AbstractShahedEntity drone = findDrone(mc, linkedId);
        if (drone == null) return;

        // Only send inputs when drone is actually flying
        if (drone.getDroneState() != AbstractShahedEntity.DroneState.FLYING) {
            // Any non-FLYING state zeroes the throttle, so the next flight starts from 0. A frozen
            // drone below keeps its throttle but gets no packets.
            currentThrottle = 0f;
            return;
        }

        // Frozen drones take no operator input.
        if (drone.isFrozen()) return;

        // Throttle (available with or without FPV)
        boolean throttleKey = ShahedKeyBindings.THROTTLE_UP.m_90857_() || ShahedKeyBindings.THROTTLE_DOWN.m_90857_();
        // When both keys are held the two steps cancel, except at a limit: at 1.0, up stays at 1
        // and down then leaves 0.975.
        if (ShahedKeyBindings.THROTTLE_UP.m_90857_())
            currentThrottle = Math.min(1f, currentThrottle + THROTTLE_STEP);
        if (ShahedKeyBindings.THROTTLE_DOWN.m_90857_())
            currentThrottle = Math.max(0f, currentThrottle - THROTTLE_STEP);

        // Yaw and attitude input is only sent while FPV is enabled. Without it a held throttle key
        // sends the throttle with the drone's own attitude.
        if (!FpvCameraHandler.fpvEnabled) {
            // The drone's own m_146909_ and m_146908_ fill the pitch and yaw slots, in the same
            // order as the FPV packet below.
            if (throttleKey) ModNetwork.CHANNEL.sendToServer(
                    new ControlInputPacket(linkedId, drone.m_146909_(), drone.m_146908_(), currentThrottle));
            return;
        }

        // Yaw from keyboard.
        float yawAdd = 0f;
        // Each key adds 2.2 per tick. Holding both gives 0, which leaves fpvYaw untouched.
        if (ShahedKeyBindings.YAW_LEFT.m_90857_())  yawAdd -= 2.2f;
        if (ShahedKeyBindings.YAW_RIGHT.m_90857_()) yawAdd += 2.2f;
        if (yawAdd != 0f) FpvCameraHandler.fpvYaw = Mth.m_14177_(FpvCameraHandler.fpvYaw + yawAdd);

        float targetYaw   = FpvCameraHandler.fpvYaw;
        float targetPitch = FpvCameraHandler.fpvPitch;

        // Sent every FPV tick, even with no key held.
        ModNetwork.CHANNEL.sendToServer(
            new ControlInputPacket(linkedId, targetPitch, targetYaw, currentThrottle));
    }

    /**
     * Returns the first match from three stages: the m_104735_ entity list, then an m_45976_ query
     * for AbstractShahedEntity in the player's m_20191_ box grown by 512.0, then
     * Geran4RemoteViewClient.retained(id).
     */
    private static AbstractShahedEntity findDrone(Minecraft mc, UUID id) {
        if (mc.f_91073_ == null || mc.f_91074_ == null) return null;
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (e.m_20148_().equals(id) && e instanceof AbstractShahedEntity d) return d;
        }
        // Fallback: search wider AABB
        for (AbstractShahedEntity d : mc.f_91073_.m_45976_(AbstractShahedEntity.class,
                mc.f_91074_.m_20191_().m_82400_(512.0))) {
            if (d.m_20148_().equals(id)) return d;
        }
        return Geran4RemoteViewClient.retained(id);
    }
}
