/*
 * Drives FPV mode through keys and the mouse on a drone launched with Scenes.launchLinked, reading
 * FpvCameraHandler's static fields together with the host's camera, shader and hand flags. The
 * tests cover entering and leaving FPV, the bank and pitch of the view, the detonate, freeze and
 * unlink keys, and which events end FPV. Each test starts a new host and a fresh launch.
 */
package com.yourname.shahedwarfare.client.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.shahedwarfare.Scenes;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.GameHost;

class FpvJobsTest {
    @Test
    void aTakeOffEntersFpvAndTheMouseKeysAndDroneLossLeaveIt() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.launchLinked(host, "remote_controller");
            Entity view = host.clientCopy(drone);
            // Taking off switches the camera to the drone's client copy, loads the fpv_camera post
            // shader, posts the hint line and hides the hand.
            assertTrue(FpvCameraHandler.fpvEnabled);
            assertSame(view, host.client.getCameraEntity());
            assertEquals("shahedwarfare:shaders/post/fpv_camera.json", host.client.gameRenderer.currentEffect().getName());
            assertTrue(host.chat().contains("§aFPV — мышь, ПКМ выход, F снова, Пробел подрыв"), host.chat().toString());
            assertTrue(host.handHidden);

            // F switches the view back to the player and clears the shader, and a second F brings
            // it back. Releasing the right mouse button ends FPV on the next tick with its own
            // chat line.
            host.tapKey(GLFW.GLFW_KEY_F);
            assertSame(host.localPlayer, host.client.getCameraEntity());
            assertNull(host.client.gameRenderer.currentEffect());
            assertFalse(host.handHidden);
            host.tapKey(GLFW.GLFW_KEY_F);
            assertSame(view, host.client.getCameraEntity());
            host.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, true);
            host.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, false);
            host.tick();
            assertFalse(FpvCameraHandler.fpvEnabled);
            assertEquals("§7Выход из монитора (F — снова)", host.lastChat());
            host.tapKey(GLFW.GLFW_KEY_F);
            assertTrue(FpvCameraHandler.fpvEnabled);

            // A turn banks the drone, and the camera rolls with it.
            host.holdKey(GLFW.GLFW_KEY_D, 6);
            float bank = ((AbstractShahedEntity) view).getBank();
            assertNotEquals(0f, bank);
            assertEquals(bank, host.client.gameRenderer.getMainCamera().getRoll(), 1e-4);

            // 100 pixels down tip the view 15° at the default sensitivity.
            float pitch = FpvCameraHandler.fpvPitch;
            host.moveMouse(427, 340);
            host.tick();
            assertEquals(pitch + 15f, FpvCameraHandler.fpvPitch, 1e-3);
            // With no throttle the drone sinks into the ground; losing it leaves FPV.
            assertTrue(host.runUntil(drone::isRemoved, 200), "drone still flying at " + drone.position());
            host.tick();
            assertFalse(FpvCameraHandler.fpvEnabled);
            assertSame(host.localPlayer, host.client.getCameraEntity());
        } finally {
            host.stop();
        }
    }

    @Test
    void spaceDetonatesHFreezesOnlyWithTheAdminRemoteAndUUnlinks() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.launchLinked(host, "remote_controller");
            // H with the plain remote only prints a refusal and leaves the drone unfrozen. Space
            // removes the drone with exactly one explosion and ends FPV.
            host.tapKey(GLFW.GLFW_KEY_H);
            assertEquals("§cНужен Админ-Тестовый пульт в руке", host.lastChat());
            assertFalse(drone.isFrozen());
            host.tapKey(GLFW.GLFW_KEY_SPACE);
            host.tick();
            assertTrue(drone.isRemoved());
            assertEquals(1, host.level.explosions.size());
            assertTrue(host.chat().contains("§cДрон подорван"), host.chat().toString());
            assertFalse(FpvCameraHandler.fpvEnabled);

            // A second launch, this time with the admin remote, enters FPV again, so H can freeze
            // that drone.
            AbstractShahedEntity admin = Scenes.launchLinked(host, "admin_test_remote");
            assertTrue(FpvCameraHandler.fpvEnabled);
            host.tapKey(GLFW.GLFW_KEY_H);
            host.tick();
            assertTrue(admin.isFrozen());
            assertEquals("§b❄ Заморожен", host.lastChat());
            // U clears the link on the client's copy of the remote and leaves FPV.
            // UnlinkRemotePacket does the same on the server, and a /shahed cancel result of 0
            // confirms it.
            host.tapKey(GLFW.GLFW_KEY_U);
            host.tick();
            assertNull(FpvCameraHandler.getLinkedId(host.localPlayer.getMainHandItem()));
            assertFalse(FpvCameraHandler.fpvEnabled);
            assertSame(host.localPlayer, host.client.getCameraEntity());
            assertEquals("§eПульт отвязан", host.lastChat());
            assertEquals(0, host.command("/shahed cancel"), "the server's remote is still linked");
        } finally {
            host.stop();
        }
    }

    @Test
    void thePitchStopsAt55AndOnlyTheUserOrTheFeedEndsFpv() {
        GameHost host = GameHost.start();
        try {
            Scenes.launchLinked(host, "admin_test_remote");
            host.tapKey(GLFW.GLFW_KEY_H);
            // At sensitivity 1.0 a 120-pixel move in either direction goes past the limit, so the
            // pitch is held at exactly +55 when moving down and −55 when moving up.
            host.client.options.sensitivity().set(1.0);
            host.moveMouse(427, 360);
            host.tick();
            assertEquals(55f, FpvCameraHandler.fpvPitch);
            host.moveMouse(427, 120);
            host.tick();
            assertEquals(-55f, FpvCameraHandler.fpvPitch);

            // Putting the remote away keeps FPV; leaving by key is not undone while the drone flies on.
            ItemStack remote = host.player.getMainHandItem();
            host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            host.run(3);
            assertTrue(FpvCameraHandler.fpvEnabled);
            host.player.setItemInHand(InteractionHand.MAIN_HAND, remote);
            host.tick();
            // With the remote back in hand, F is pressed and five more ticks pass; FPV stays off.
            host.tapKey(GLFW.GLFW_KEY_F);
            host.run(5);
            assertFalse(FpvCameraHandler.fpvEnabled);
        } finally {
            host.stop();
        }
    }
}
