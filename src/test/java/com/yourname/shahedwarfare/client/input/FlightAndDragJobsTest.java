/*
 * Checks client input for drones: keyboard throttle and yaw through ClientInputHandler and
 * FpvCameraHandler, and mouse dragging of grounded drones, which the client turns into
 * DroneDragPacket traffic. Each test counts delivered packets before an action to prove whether
 * the input reached the server. Where both exist, it reads the client-side value and the drone
 * entity to show they agree. Every host is stopped in finally.
 */
package com.yourname.shahedwarfare.client.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.shahedwarfare.Scenes;
import com.yourname.shahedwarfare.client.camera.FpvCameraHandler;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.network.ControlInputPacket;
import com.yourname.shahedwarfare.network.DroneDragPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.StandInNetwork;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.GameHost;

class FlightAndDragJobsTest {
    @Test
    void throttleAndYawKeysFlyTheDroneWhileThePlayerStandsStill() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.launchLinked(host, "remote_controller");
            assertTrue(FpvCameraHandler.fpvEnabled);
            long sent = StandInNetwork.deliveredCount(ControlInputPacket.class);
            float throttle = ClientInputHandler.getCurrentThrottle();
            // Four ticks with W held raise the throttle by 0.1 in total, 0.025 a tick. The
            // player's own movement input stays at zero, so the key steers only the drone.
            host.pressKey(GLFW.GLFW_KEY_W);
            host.run(4);
            assertEquals(throttle + 0.1f, ClientInputHandler.getCurrentThrottle(), 1e-5);
            assertEquals(0f, host.localPlayer.input.forwardImpulse());
            assertFalse(host.localPlayer.input.up());
            host.releaseKey(GLFW.GLFW_KEY_W);
            host.tick();
            // After release and one tick, at least one ControlInputPacket has been delivered, and
            // the drone's throttle matches the client's.
            assertTrue(StandInNetwork.deliveredCount(ControlInputPacket.class) > sent);
            assertEquals(ClientInputHandler.getCurrentThrottle(), drone.getThrottle(), 1e-5);

            // 2.2° a tick to the right; the drone turns after the view.
            float yaw = drone.getYRot();
            // Ten ticks at 2.2 degrees give the 22-degree view turn.
            host.holdKey(GLFW.GLFW_KEY_D, 10);
            assertEquals(yaw + 22f, FpvCameraHandler.fpvYaw, 1e-3f);
            host.run(10);
            // Ten more ticks let the drone follow more than half of that 22-degree turn.
            assertTrue(drone.getYRot() > yaw + 11f, "drone yaw " + drone.getYRot());

            // Without FPV the throttle keys still reach the drone.
            host.tapKey(GLFW.GLFW_KEY_F);
            assertFalse(FpvCameraHandler.fpvEnabled);
            // Four ticks of S take away the same 0.1, so both the client and the drone end back at
            // the starting throttle.
            host.holdKey(GLFW.GLFW_KEY_S, 4);
            host.tick();
            assertEquals(throttle, ClientInputHandler.getCurrentThrottle(), 1e-5);
            assertEquals(throttle, drone.getThrottle(), 1e-5);
        } finally {
            host.stop();
        }
    }

    @Test
    void anEmptyHandCarriesAGroundedDroneWithTheMouseAndDropsItWhereItIs() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.placeDrone(host, "geranium_2", 0, 2);
            // The main hand is empty and the crosshair is on the drone's centre. Holding right
            // click for 2 ticks starts the drag.
            host.lookAt(drone.getBoundingBox().getCenter());
            host.tick();
            host.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, true);
            host.run(2);
            assertTrue(drone.isPlayerDragged());

            // 100 pixels right and up turn the player 15° each way; the drone keeps its place on the turning look ray.
            float turn = host.localPlayer.getYRot(), tilt = host.localPlayer.getXRot();
            Vec3 look = host.player.getLookAngle(), at = drone.position();
            // Moves the cursor to 527,140. The asserted 15-degree turn and 15-degree tilt are the
            // effect of those 100 pixels.
            host.moveMouse(527, 140);
            host.run(2);
            assertEquals(turn + 15f, host.player.getYRot(), 1e-3f);
            assertEquals(tilt - 15f, host.player.getXRot(), 1e-3f);
            Vec3 moved = drone.position().subtract(at), swept = host.player.getLookAngle().subtract(look);
            // The drone's displacement must be parallel to the change in the look vector. Scaling
            // the look change to the displacement's length and subtracting leaves zero. The
            // minimum of 0.2 rules out passing with no motion.
            assertEquals(0.0, moved.subtract(swept.scale(moved.length() / swept.length())).length(), 1e-3);
            assertTrue(moved.length() > 0.2, "moved " + moved.length());

            // A scroll down pushes it 0.6 further along the look.
            Vec3 before = drone.position();
            host.scroll(-1.0);
            host.run(2);
            assertEquals(0.0, before.add(host.player.getLookAngle().scale(0.6)).distanceTo(drone.position()), 1e-3);

            // Tab holds the camera while the cursor turns the drone.
            float view = host.localPlayer.getYRot(), yaw = drone.getYRot();
            // With Tab held, moving the cursor back 100 pixels leaves both player and camera yaw
            // unchanged and turns the drone by 15 degrees instead.
            host.pressKey(GLFW.GLFW_KEY_TAB);
            host.tick();
            host.moveMouse(427, 140);
            host.run(2);
            assertEquals(view, host.localPlayer.getYRot());
            assertEquals(view, host.client.gameRenderer.getMainCamera().getYRot());
            assertEquals(yaw + 15f, drone.getYRot(), 1e-3f);
            host.releaseKey(GLFW.GLFW_KEY_TAB);

            // After release, 40 ticks let the drone settle. It drops nearly straight down, staying
            // within 0.3 horizontally of where it was held, and rests at ground height.
            Vec3 held = drone.position();
            host.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, false);
            host.run(40);
            assertFalse(drone.isPlayerDragged());
            assertEquals(held.x, drone.getX(), 0.3);
            assertEquals(held.z, drone.getZ(), 0.3);
            assertEquals(host.level.getGroundY(), drone.getY(), 0.01);
        } finally {
            host.stop();
        }
    }

    @Test
    void theThrottleStaysWithinZeroAndOneAndAFrozenDroneTakesNoInput() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.launchLinked(host, "admin_test_remote");
            // At 0.025 a tick, 42 ticks of W would pass 1.0, so the result shows the upper clamp.
            // The same holds for S at 0.
            host.holdKey(GLFW.GLFW_KEY_W, 42);
            assertEquals(1f, ClientInputHandler.getCurrentThrottle());
            host.holdKey(GLFW.GLFW_KEY_S, 42);
            assertEquals(0f, ClientInputHandler.getCurrentThrottle());

            // H freezes the drone. Afterwards W leaves the throttle at 0 and sends no control
            // packet.
            host.tapKey(GLFW.GLFW_KEY_H);
            host.tick();
            assertTrue(drone.isFrozen());
            long sent = StandInNetwork.deliveredCount(ControlInputPacket.class);
            host.holdKey(GLFW.GLFW_KEY_W, 5);
            host.tick();
            assertEquals(0f, ClientInputHandler.getCurrentThrottle());
            assertEquals(sent, StandInNetwork.deliveredCount(ControlInputPacket.class));
        } finally {
            host.stop();
        }
    }

    @Test
    void aHeldItemOrARailLockRefusesThePickUp() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity grounded = Scenes.placeDrone(host, "lutik", 0, 2);
            // With a fuel canister in hand, right click refuels instead of dragging, as the chat
            // line shows.
            host.give("shahedwarfare:fuel_canister");
            host.lookAt(grounded.getBoundingBox().getCenter());
            host.tick();
            host.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, true);
            host.run(2);
            host.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, false);
            assertFalse(grounded.isPlayerDragged());
            assertTrue(host.lastChat().startsWith("§aЗаправлено"), host.lastChat());

            // A drone item used on a rail mounts there rail-locked. Holding right click on it from
            // close by sends no drag packet, and the lock holds.
            Scenes.placeRail(host, 6, 0);
            host.give("shahedwarfare:xatron");
            host.interact(Scenes.find(host, "shahedwarfare:launch_rail"));
            AbstractShahedEntity locked = (AbstractShahedEntity) Scenes.find(host, "shahedwarfare:xatron");
            assertTrue(locked.isRailLocked());
            host.setPlayerPos(6.5, host.level.getGroundY(), 4.2, 0, 0);
            host.lookAt(locked.getBoundingBox().getCenter());
            host.tick();
            long sent = StandInNetwork.deliveredCount(DroneDragPacket.class);
            host.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, true);
            host.run(2);
            assertEquals(sent, StandInNetwork.deliveredCount(DroneDragPacket.class));
            assertTrue(locked.isRailLocked());
        } finally {
            host.stop();
        }
    }

    @Test
    void aFlyingDroneIsNotPickedUpAndFpvEndsADrag() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity flying = Scenes.launchLinked(host, "admin_test_remote");
            // H freezes the flying drone, F leaves FPV, and the remote moves to the offhand so the
            // main hand is empty, as a drag requires.
            host.tapKey(GLFW.GLFW_KEY_H);
            host.tapKey(GLFW.GLFW_KEY_F);
            host.player.setItemInHand(InteractionHand.OFF_HAND, host.player.getMainHandItem());
            host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            host.setPlayerPos(0.5, host.level.getGroundY(), 2.0, 0, 0);
            host.lookAt(flying.getBoundingBox().getCenter());
            host.tick();
            long sent = StandInNetwork.deliveredCount(DroneDragPacket.class);
            // A flying drone under the crosshair gets no drag packet.
            host.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, true);
            host.run(2);
            host.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, false);
            assertEquals(sent, StandInNetwork.deliveredCount(DroneDragPacket.class));

            AbstractShahedEntity grounded = Scenes.placeDrone(host, "lutik", -3, 2);
            host.lookAt(grounded.getBoundingBox().getCenter());
            host.tick();
            host.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, true);
            host.run(2);
            assertTrue(grounded.isPlayerDragged());
            // Turning FPV back on with F during a drag ends the drag.
            host.tapKey(GLFW.GLFW_KEY_F);
            host.tick();
            assertTrue(FpvCameraHandler.fpvEnabled);
            assertFalse(grounded.isPlayerDragged());
        } finally {
            host.stop();
        }
    }
}
