/*
 * Keeps one looping flight sound per drone on the client and reshapes it on each update from the
 * drone's speed, its dive angle and its distance to the listener. ensurePlaying is the entry
 * point: it reuses a live instance from the static ACTIVE map, keyed by drone UUID, or starts a
 * new one. m_7788_ stops the sound and drops its map entry once the drone is gone, leaves FLYING
 * or has no engine. Jet-powered drones get a longer hearing range, a camera-based listener
 * position and an extra flyby pitch and gain pass from JetFlybyAcoustics, smoothed across updates
 * by the listener fields.
 */
package com.yourname.shahedwarfare.client.sound;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.registry.ModSounds;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class DroneFlySound extends AbstractTickableSoundInstance {

    private static final float PROPELLER_MAX_HEAR_DIST = 120.0F;
    private static final float JET_MAX_HEAR_DIST = 320.0F;

    /**
     * Shared by every instance and keyed by drone UUID, so repeated ensurePlaying calls for one
     * drone do not stack sounds.
     */
    private static final Map<UUID, DroneFlySound> ACTIVE = new HashMap<>();

    private final AbstractShahedEntity drone;
    /**
     * Listener-tracking state that only the jet branch of m_7788_ reads and writes; it lets
     * listener velocity and the flyby multipliers carry over from one update to the next.
     */
    private Vec3 previousListenerPosition;
    private Vec3 listenerVelocity = Vec3.f_82478_;
    private int previousCameraId = Integer.MIN_VALUE;
    private float flybyPitch = 1.0F;
    private float flybyGain = 1.0F;

    private DroneFlySound(AbstractShahedEntity drone) {
        // The sound event is chosen once here from isJetPowered. Later updates re-read
        // isJetPowered for the jet branch but never swap the event.
        super((drone.isJetPowered() ? ModSounds.GERANIUM4_FLY : ModSounds.DRONE_FLY).get(), SoundSource.NEUTRAL, SoundInstance.m_235150_());
        this.drone = drone;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = 0.01F;
        this.f_119574_ = 1.0F;

        // Copies the drone's current coordinates so the instance starts where the drone is, before
        // any update runs.
        this.f_119575_ = (float) drone.m_20185_();
        this.f_119576_ = (float) drone.m_20186_();
        this.f_119577_ = (float) drone.m_20189_();
        this.f_119580_ = SoundInstance.Attenuation.NONE;
        this.f_119582_ = false;
    }

    public static void ensurePlaying(AbstractShahedEntity drone) {
        if (drone == null || drone.m_213877_()) return;
        UUID id = drone.m_20148_();
        DroneFlySound existing = ACTIVE.get(id);

        // An existing entry is kept only if m_7801_ is false and the sound manager still reports
        // it through m_120403_; otherwise it is replaced by a fresh instance.
        if (existing != null && !existing.m_7801_() && Minecraft.m_91087_().m_91106_().m_120403_(existing)) {
            return;
        }

        ACTIVE.remove(id);
        DroneFlySound sound = new DroneFlySound(drone);
        ACTIVE.put(id, sound);
        Minecraft.m_91087_().m_91106_().m_120367_(sound);

        // Sweeps the whole map after each start and drops every entry whose sound reports m_7801_,
        // including entries of other drones.
        Iterator<Map.Entry<UUID, DroneFlySound>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().m_7801_()) it.remove();
        }
    }

    @Override
    public boolean m_7784_() {
        return true;
    }

    @Override
    public void m_7788_() {
        // Calls m_119609_ and removes its own ACTIVE entry, so the next ensurePlaying for this
        // drone builds a new instance.
        if (drone.m_213877_() || drone.getDroneState() != AbstractShahedEntity.DroneState.FLYING || !drone.hasEngine()) {
            m_119609_();
            ACTIVE.remove(drone.m_20148_());
            return;
        }

        f_119575_ = (float) drone.m_20185_();
        f_119576_ = (float) drone.m_20186_();
        f_119577_ = (float) drone.m_20189_();
        // The 0.01 floor keeps the division defined when the max speed is zero or negative; the
        // ratio is then clamped to 0..1.
        float maxSpd = Math.max(0.01f, drone.getMaxSpeedPublic());
        float speedRatio = Mth.m_14036_(drone.getCurrentSpeed() / maxSpd, 0.0F, 1.0F);

        float distFactor = 1.0F;

        boolean jet = drone.isJetPowered();

        float maxHearDist = jet ? JET_MAX_HEAR_DIST : PROPELLER_MAX_HEAR_DIST;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;

        // The jet listener is the camera position from mc.f_91063_. The propeller listener is the
        // player, or the drone itself when there is no player.
        Vec3 listenerPosition = jet
                ? mc.f_91063_.m_109153_().m_90583_()
                : (player != null ? player.m_20182_() : drone.m_20182_());

        // With no player, distFactor stays 1. Falloff is quadratic: at 60 blocks within a 120
        // range, t is 0.5 and distFactor is 0.25; at or past the range it is 0.
        if (player != null) {
            double dist = jet ? listenerPosition.m_82554_(drone.m_20182_()) : player.m_20270_(drone);
            if (dist >= maxHearDist) {
                distFactor = 0.0f;
            } else {
                float t = 1.0f - (float)(dist / maxHearDist);
                distFactor = t * t;
            }
        }

        float dive;
        float diveVol;
        float divePitch;
        // Only m_146909_ above 5 counts as a dive, and the dive reaches 1 at 70. For example, 35
        // gives dive 0.5, diveVol 1.425 and divePitch 1.225.
        if (drone.m_146909_() > 5.0F) {
            dive = Mth.m_14036_(drone.m_146909_() / 70.0F, 0.0F, 1.0F);
            diveVol = 1.0F + dive * 0.85F;
            divePitch = 1.0F + dive * 0.45F;
        } else {
            dive = 0.0F;
            diveVol = 1.0F;
            divePitch = 1.0F;
        }

        // Example: at full speed, with distFactor 1 and no dive, f_119573_ is 1 and f_119574_ is
        // 1.2; at zero speed f_119574_ is 0.85.
        f_119573_ = Mth.m_14036_(speedRatio * distFactor * diveVol, 0.0F, 1.5F);
        f_119574_ = (0.85F + speedRatio * 0.35F) * divePitch;

        if (jet) {
            int cameraId = mc.m_91288_() != null ? mc.m_91288_().m_19879_() : Integer.MIN_VALUE;
            Vec3 movement = previousListenerPosition == null ? Vec3.f_82478_ : listenerPosition.m_82546_(previousListenerPosition);
            // Any of these discards the tracked velocity and returns the flyby multipliers to 1: a
            // first update, a change of camera entity, or a jump where movement.m_82556_() exceeds
            // 4096. This keeps a teleport or camera switch from reading as a huge listener speed.
            boolean reset = previousListenerPosition == null
                    || cameraId != previousCameraId
                    || movement.m_82556_() > 4096.0;
            if (reset) {
                listenerVelocity = Vec3.f_82478_;
                flybyGain = 1.0F;
                flybyPitch = 1.0F;
            } else {
                // Movement per update is scaled by 20 and passed with factor 0.5 to m_165921_
                // together with the previous listenerVelocity.
                listenerVelocity = listenerVelocity.m_165921_(movement.m_82490_(20.0), 0.5);
            }
            previousCameraId = cameraId;
            previousListenerPosition = listenerPosition;

            JetFlybyAcoustics.Result effect = new JetFlybyAcoustics.Result(1.0F, 1.0F);
            // Skipped on reset and when the camera entity is the drone itself, which leaves the
            // neutral 1, 1 result.
            if (!reset && mc.m_91288_() != drone) {
                Vec3 offset = drone.m_20182_().m_82546_(listenerPosition);
                Vec3 relativeVelocity = drone.m_20184_().m_82490_(20.0).m_82546_(listenerVelocity);
                effect = JetFlybyAcoustics.evaluate(
                        offset.f_82479_, offset.f_82480_, offset.f_82481_,
                        relativeVelocity.f_82479_, relativeVelocity.f_82480_, relativeVelocity.f_82481_);
            }

            // The stored multipliers are moved toward the new result through Mth.m_14179_ with
            // 0.35 and 0.4 instead of being replaced outright. The products are then clamped,
            // f_119574_ to 0.5..2 and f_119573_, after a further 0.8 factor, to 0..1.5.
            flybyPitch = Mth.m_14179_(0.35F, flybyPitch, effect.pitchMultiplier());
            flybyGain = Mth.m_14179_(0.4F, flybyGain, effect.volumeMultiplier());
            f_119574_ = Mth.m_14036_(f_119574_ * flybyPitch, 0.5F, 2.0F);
            f_119573_ = Mth.m_14036_(f_119573_ * 0.8F * flybyGain, 0.0F, 1.5F);
        }
    }
}
