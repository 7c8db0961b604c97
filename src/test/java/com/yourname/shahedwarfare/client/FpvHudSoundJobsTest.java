/*
 * Checks the client side of a launched drone: the FPV HUD lines, the loss of signal and the camera
 * shake with distance, the engine and jet flyby sounds, the interference formula and when the
 * engine sound stops. Most tests build the same scene with launchedWithRemote, read the HUD the
 * host drew last and find sounds through engine. The calculateInterference and JetFlybyAcoustics
 * checks need no scene, and the JetFlybyAcoustics one needs no host at all.
 */
package com.yourname.shahedwarfare.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.shahedwarfare.Scenes;
import com.yourname.shahedwarfare.client.camera.FpvCameraHandler;
import com.yourname.shahedwarfare.client.hud.ShahedHudOverlay;
import com.yourname.shahedwarfare.client.input.ShahedKeyBindings;
import com.yourname.shahedwarfare.client.sound.DroneFlySound;
import com.yourname.shahedwarfare.client.sound.JetFlybyAcoustics;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity.DroneState;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;
import standin.GameHost;

class FpvHudSoundJobsTest {
    /** A fuelled geranium_2 on a rail, linked to the remote controller and launched with it. */
    static AbstractShahedEntity launchedWithRemote(GameHost host) {
        AbstractShahedEntity drone = Scenes.droneOnRail(host, "geranium_2");
        Scenes.launchLinked(host, drone, "shahedwarfare:remote_controller");
        host.run(2);
        return drone;
    }

    /**
     * Takes the largest yaw gap between the main camera and the drone's client copy over five
     * ticks. A steady view stays near zero, and shaking shows as a larger gap.
     */
    static float cameraShake(GameHost host, Entity drone) {
        float most = 0;
        for (int i = 0; i < 5; i++) {
            host.tick();
            most = Math.max(most, Math.abs(host.client.gameRenderer.getMainCamera().getYRot() - host.clientCopy(drone).getYRot()));
        }
        return most;
    }

    @Test
    void inFpvTheHudShowsTheDroneAndItsSignalFadesWithDistance() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = launchedWithRemote(host);
            assertTrue(FpvCameraHandler.isFpvActive());
            // Ten held ticks of throttle-up give the 25% line checked below; the remote-view test
            // sees the same rise as about 0.25.
            host.holdKey(ShahedKeyBindings.THROTTLE_UP.getKey(), 10);
            AbstractShahedEntity copy = (AbstractShahedEntity) host.clientCopy(drone);
            List<String> hud = host.lastHud.strings();
            // The HUD lines are compared against the client copy's own values, formatted with
            // Locale.ROOT so the text does not depend on the machine's locale.
            assertEquals(String.format(Locale.ROOT, "Скорость: %.0f бл/с", copy.getCurrentSpeed() * 3.6f), hud.get(0));
            assertEquals(String.format(Locale.ROOT, "Топливо: %.0f / 120", copy.getFuel()), hud.get(1));
            assertEquals("Газ: 25%", hud.get(2));
            int near = signal(hud.get(3));
            assertTrue(near > 90, hud.get(3));
            assertTrue(host.lastHud.fills.isEmpty());
            assertTrue(cameraShake(host, drone) < 1e-4f);

            // Moving the player 800 blocks along z from the drone drops the signal under 45, turns
            // its line to 0xFF5555, adds one fill and starts the shake.
            host.setPlayerPos(0.5, 64, copy.getZ() + 800, 0, 0);
            host.tick();
            int far = signal(host.lastHud.strings().get(3));
            assertTrue(far < 45, host.lastHud.strings().get(3));
            assertEquals(0xFF5555, host.lastHud.texts.get(3).color());
            assertEquals(1, host.lastHud.fills.size());
            assertTrue(cameraShake(host, drone) > 1e-3f);
        } finally {
            host.stop();
        }
    }

    /**
     * Joins every digit in the line, so it works only while the signal line holds that one number.
     */
    static int signal(String line) { return Integer.parseInt(line.replaceAll("\\D", "")); }
    static SoundInstance engine(GameHost host, String id) {
        // Returns null when no active DroneFlySound has that location, which the tests use to
        // check that a sound has stopped.
        return host.client.getSoundManager().getActive().stream().filter(DroneFlySound.class::isInstance)
                .filter(sound -> sound.getLocation().toString().equals("shahedwarfare:" + id)).findFirst().orElse(null);
    }

    @Test
    void aFlyingDroneHumsFadingWithDistanceAndAJetShiftsAsItPasses() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity prop = launchedWithRemote(host);
            host.run(10);
            assertTrue(engine(host, "drone_fly").getVolume() > 0.05f);
            // At 121 blocks behind the drone the propeller hum is already silent, yet the sound
            // stays active until the drone is discarded.
            host.setPlayerPos(0.5, 64, prop.getZ() - 121, 0, 0);
            host.tick();
            assertEquals(0f, engine(host, "drone_fly").getVolume());
            prop.discard();
            host.tick();
            assertNull(engine(host, "drone_fly"));

            host.setPlayerPos(0.5, 64, 0.5, 0, 0);
            AbstractShahedEntity jet = Scenes.droneOnRail(host, "xatron");
            Scenes.refuel(host, jet);
            Scenes.linkStrikeRemote(host, jet);
            host.command("/shahed strike 0 63 900");
            // The player waits at x 10.5, z 300.5, beside the straight line from the rail at x 0
            // to the target at 0, 900, so the jet first closes in and then moves away.
            host.setPlayerPos(10.5, 64, 300.5, 0, 0);
            float approaching = 0, receding = 2;
            boolean heardBeyondPropellerRange = false;
            // The loop ends when the jet is removed or its sound disappears, so it never runs past
            // the flight.
            while (!jet.isRemoved()) {
                host.tick();
                SoundInstance sound = engine(host, "geranium4_fly");
                if (sound == null) break;
                double distance = host.client.gameRenderer.getMainCamera().getPosition().distanceTo(host.clientCopy(jet).position());
                // At 320 blocks or more the jet must be silent. Between 130 and 300 blocks it must
                // be heard, which the propeller sound at 121 blocks was not.
                if (distance >= 320) assertEquals(0f, sound.getVolume());
                if (distance > 130 && distance < 300 && sound.getVolume() > 0) heardBeyondPropellerRange = true;
                // Within 100 blocks the test keeps the highest pitch while the jet is still short
                // of z 300 and the lowest pitch after it has passed. The starting values of 0 and
                // 2 mean any real pitch replaces them.
                if (distance < 100) {
                    if (jet.getZ() < 300) approaching = Math.max(approaching, sound.getPitch());
                    else receding = Math.min(receding, sound.getPitch());
                }
            }
            assertTrue(heardBeyondPropellerRange);
            assertTrue(approaching > receding + 0.1f, approaching + " " + receding);
            host.run(2);
            assertNull(engine(host, "geranium4_fly"));
        } finally {
            host.stop();
        }
    }

    @Test
    void interferenceGrowsFromZeroNearToOneAtTrackingRangeWithJammingAddedAndClamped() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity jet = (AbstractShahedEntity) GameHost.entityType("shahedwarfare:xatron").create(host.level);
            // The divisor behind these values is the tracking range. At 512 blocks the result is
            // 0.5 with no drone, so that range is 1024; it is 1/3 with the xatron, so its range is
            // 1536. Distances at or below zero give 0.
            assertEquals(0f, ShahedHudOverlay.calculateInterference(0, 0, null));
            assertEquals(0f, ShahedHudOverlay.calculateInterference(-5, 0, null));
            assertEquals(0.5f, ShahedHudOverlay.calculateInterference(512, 0, null));
            assertEquals(1f / 3f, ShahedHudOverlay.calculateInterference(512, 0, jet), 1e-6f);
            assertEquals(1f, ShahedHudOverlay.calculateInterference(5000, 0, jet));
            // Jamming is added to the distance part and the sum is clamped. 0 + 0.3 gives 0.3, 0.5
            // + 0.8 is clamped to 1, and 100/1024 − 0.5 is clamped to 0.
            assertEquals(0.3f, ShahedHudOverlay.calculateInterference(0, 0.3f, null), 1e-6f);
            assertEquals(1f, ShahedHudOverlay.calculateInterference(512, 0.8f, null));
            assertEquals(0f, ShahedHudOverlay.calculateInterference(100, -0.5f, null));
        } finally {
            host.stop();
        }
    }

    @Test
    void jetFlybyRaisesPitchApproachingLowersItRecedingAndBoostsOnlyACloseFastPass() {
        // A zero sixth argument, all-zero first three arguments or a NaN input all give the
        // neutral Result(1, 1).
        assertEquals(new JetFlybyAcoustics.Result(1f, 1f), JetFlybyAcoustics.evaluate(0, 0, 50, 0, 0, 0));
        assertEquals(new JetFlybyAcoustics.Result(1f, 1f), JetFlybyAcoustics.evaluate(0, 0, 0, 0, 0, 100));
        assertEquals(new JetFlybyAcoustics.Result(1f, 1f), JetFlybyAcoustics.evaluate(Double.NaN, 0, 50, 0, 0, 100));
        JetFlybyAcoustics.Result approaching = JetFlybyAcoustics.evaluate(0, 0, 50, 0, 0, -125);
        assertEquals(1.16f, approaching.pitchMultiplier(), 1e-5f);
        assertTrue(approaching.volumeMultiplier() > 1.1f, approaching.toString());
        JetFlybyAcoustics.Result receding = JetFlybyAcoustics.evaluate(0, 0, 50, 0, 0, 500);
        assertEquals(0.68f, receding.pitchMultiplier(), 1e-5f);
        JetFlybyAcoustics.Result alongside = JetFlybyAcoustics.evaluate(10, 0, 0, 0, 0, 140);
        assertEquals(1f, alongside.pitchMultiplier(), 1e-6f);
        // The expected volume for the pass at 10 is 1 + 1.2 × 0.875 × (1 − 10/180), about 1.99. At
        // 200 the boost is gone.
        assertEquals(1 + 1.2f * (1 - 10 / 80f) * (1 - 10 / 180f), alongside.volumeMultiplier(), 1e-5f);
        assertEquals(new JetFlybyAcoustics.Result(1f, 1f), JetFlybyAcoustics.evaluate(200, 0, 0, 0, 0, 140));
    }

    @Test
    void theEngineSoundStopsWithoutAnEngineOrOutOfFlightAndComesBackWithTheEngine() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = launchedWithRemote(host);
            assertNotNull(engine(host, "drone_fly"));
            // setEngine(false) and the CRASHING state each end the sound within one tick, and
            // turning the engine on again starts a new one.
            drone.setEngine(false);
            host.tick();
            assertNull(engine(host, "drone_fly"));
            drone.setEngine(true);
            host.tick();
            assertNotNull(engine(host, "drone_fly"));
            drone.setDroneState(DroneState.CRASHING);
            host.tick();
            assertNull(engine(host, "drone_fly"));
        } finally {
            host.stop();
        }
    }
}
