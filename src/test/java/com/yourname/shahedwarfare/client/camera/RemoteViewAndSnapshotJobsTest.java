/*
 * Covers how the client follows a drone the server moves: the geran4 view kept alive past tracking
 * range, the client copy easing halfway toward each new position, and the rules
 * acceptFlightSnapshot applies to samples. sample builds a DroneFlightSnapshotPacket in which only
 * tick, x and state vary, with y fixed at 70 and the rest zeroed, so each case changes one thing.
 */
package com.yourname.shahedwarfare.client.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.shahedwarfare.Scenes;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity.DroneState;
import com.yourname.shahedwarfare.network.DroneFlightSnapshotPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.GameHost;

class RemoteViewAndSnapshotJobsTest {
    @Test
    void pastTrackingRangeTheGeran4FramesKeepFpvAndControlsGoing() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.launchWithRemote(host, "geran4");
            host.pressKey(GLFW.GLFW_KEY_W);
            host.run(5);
            assertTrue(FpvCameraHandler.isFpvActive());
            // 1600 blocks is past the geran4's tracking range of 96 chunks: the host drops its client copy.
            host.setPlayerPos(1600, host.level.getGroundY(), 0, 90, 0);
            host.run(2);
            assertNull(host.clientCopy(drone));
            Entity view = host.client.getCameraEntity();
            // The camera entity still carries the drone's UUID and is the entity the client level
            // returns for the drone's network id, so the view survives without the tracked copy.
            assertEquals(drone.getUUID(), view.getUUID());
            assertSame(view, host.clientLevel.getEntity(drone.getId()));
            float throttle = drone.getThrottle();
            host.run(10);
            host.releaseKey(GLFW.GLFW_KEY_W);
            assertTrue(FpvCameraHandler.isFpvActive());
            // Ten held ticks of W raise the server drone's throttle by 0.25 within 0.03, and the
            // view stays within one block of the server position.
            assertEquals(throttle + 0.25F, drone.getThrottle(), 0.03F);
            assertFalse(view.isRemoved());
            assertTrue(view.position().distanceTo(drone.position()) < 1.0, view.position() + " vs " + drone.position());
        } finally {
            host.stop();
        }
    }

    @Test
    void aFlyingDronesClientCopyCoversHalfTheGapToEachNewSample() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.launchWithRemote(host, "geran4");
            host.pressKey(GLFW.GLFW_KEY_W);
            Entity copy = host.clientCopy(drone);
            host.tick();
            for (int i = 0; i < 20; i++) {
                Vec3 before = copy.position();
                host.tick();
                // Each tick the copy covers half the remaining gap: moving from 0 toward 4 it
                // reaches 2, then 3 if the drone holds still. With the throttle held the drone
                // keeps moving, so the gap is still above 0.05 after 20 ticks.
                Vec3 expected = before.add(drone.position().subtract(before).scale(0.5));
                assertEquals(0, expected.distanceTo(copy.position()), 1e-6, "tick " + i);
            }
            assertTrue(drone.position().distanceTo(copy.position()) > 0.05);
        } finally {
            host.stop();
        }
    }

    private static DroneFlightSnapshotPacket sample(Entity drone, long tick, double x, int state) {
        return new DroneFlightSnapshotPacket(drone.getId(), drone.getUUID(), tick, new Vec3(x, 70, 0), Vec3.ZERO, 0, 0, 0, 0, 0, state);
    }

    @Test
    void snapshotRules() {
        GameHost host = GameHost.start();
        try {
            // This geran4 exists only in the client level, so acceptFlightSnapshot acts on it; the
            // server entity placed later gets the same call and ignores it.
            AbstractShahedEntity drone = (AbstractShahedEntity) GameHost.entityType("shahedwarfare:geran4").create(host.clientLevel);
            drone.moveTo(0, 70, 0, 0, 0);
            host.clientLevel.putNonPlayerEntity(drone.getId(), drone);
            drone.acceptFlightSnapshot(sample(drone, 10, 10, 0));
            host.tick();
            // The first sample jumps straight to x 10. The tick-20 sample at x 20 is reached
            // halfway, at 15, after one tick and fully after two.
            assertEquals(10, drone.getX(), 1e-9, "the first sample is taken at once");
            drone.acceptFlightSnapshot(sample(drone, 20, 20, 0));
            host.tick();
            assertEquals(15, drone.getX(), 1e-9, "a later one is approached over two ticks");
            host.tick();
            assertEquals(20, drone.getX(), 1e-9);
            // A repeat of tick 20, an older tick 15, and states equal to values().length or −1 are
            // all dropped, so x stays at 20 and the state stays GROUND.
            drone.acceptFlightSnapshot(sample(drone, 20, 50, 0));
            drone.acceptFlightSnapshot(sample(drone, 15, 50, 0));
            drone.acceptFlightSnapshot(sample(drone, 30, 50, DroneState.values().length));
            drone.acceptFlightSnapshot(sample(drone, 30, 50, -1));
            host.run(2);
            assertEquals(20, drone.getX(), 1e-9, "older samples and out-of-range states are ignored");
            assertEquals(DroneState.GROUND, drone.getDroneState());
            AbstractShahedEntity onServer = Scenes.placeDrone(host, "geran4", 0, 6);
            onServer.acceptFlightSnapshot(sample(onServer, 99, 50, DroneState.CRASHING.ordinal()));
            assertEquals(DroneState.GROUND, onServer.getDroneState(), "the server ignores samples");
        } finally {
            host.stop();
        }
    }
}
