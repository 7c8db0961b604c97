package com.yourname.shahedwarfare.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.shahedwarfare.Scenes;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity.DroneState;
import com.yourname.shahedwarfare.entity.LaunchRailEntity;
import com.yourname.shahedwarfare.network.ControlInputPacket;
import com.yourname.shahedwarfare.network.ModNetwork;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.Direction;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.GameHost;

/** Placing launch pads and drones, loading rails, refuelling, linking the remotes and launching. */
class ItemUseJobsTest {
    private static final String XATRON_REFUSAL = "The Xatron has no manual control: use the coordinate-strike remote";

    private static boolean saw(GameHost host, String line) { return host.chat().stream().anyMatch(l -> l.endsWith(line)); }

    private static void hold(GameHost host, ItemStack stack) { host.player.setItemInHand(InteractionHand.MAIN_HAND, stack); host.tick(); }

    private static void lookAway(GameHost host) { host.setPlayerPos(host.player.getX(), host.player.getY(), host.player.getZ(), 180, -60); }

    @Test
    void aLaunchPadStandsOnTheBlockLaunchingAwayFromThePlayer() {
        GameHost host = GameHost.start();
        try {
            int g = host.level.getGroundY();
            host.setPlayerPos(0.5, g, 0.5, 90, 30);
            ItemStack pad = host.give("shahedwarfare:launch_pad");
            host.useItemOn(Scenes.ground(host, -4, 0), Direction.UP);
            LaunchRailEntity rail = Scenes.all(host, LaunchRailEntity.class).get(0);
            host.run(5);
            assertEquals(new Vec3(-3.5, g, 0.5), rail.position());
            assertEquals(-1.0, rail.getLaunchDir().x, 1e-6);
            assertTrue(pad.isEmpty());
            host.setCreative(true);
            ItemStack kept = host.give("shahedwarfare:launch_pad");
            host.useItemOn(Scenes.ground(host, -4, 4), Direction.UP);
            assertEquals(2, Scenes.all(host, LaunchRailEntity.class).size());
            assertEquals(1, kept.getCount());
        } finally {
            host.stop();
        }
    }

    @Test
    void eachDroneItemPlacesItsDroneOnTheGroundFacingThePlayer() {
        GameHost host = GameHost.start();
        try {
            int g = host.level.getGroundY();
            host.setPlayerPos(0.5, g, 0.5, 90, 30);
            for (String id : List.of("geranium_2", "xatron", "geran4", "lutik")) {
                AbstractShahedEntity drone = Scenes.placeDrone(host, id, -5, 0);
                host.run(20);
                assertEquals(DroneState.GROUND, drone.getDroneState(), id);
                assertEquals(new Vec3(-4.5, g, 0.5).distanceTo(drone.position()), 0.0, 0.05, id);
                assertEquals(1.0, drone.getLookAngle().x, 1e-3, id);
                drone.discard();
            }
        } finally {
            host.stop();
        }
    }

    @Test
    void aDroneItemPutOnARailSitsLockedOnItOnlyOnce() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.droneOnRail(host, "geranium_2");
            LaunchRailEntity rail = Scenes.all(host, LaunchRailEntity.class).get(0);
            assertEquals("§aБПЛА установлен на рейку", host.lastChat());
            host.give("shahedwarfare:lutik");
            host.interact(rail);
            assertEquals("§cНа рейке уже есть дрон", host.lastChat());
            host.run(20);
            assertTrue(drone.isRailLocked());
            assertSame(rail, drone.getVehicle());
            assertEquals(rail.getY() + 1.3, drone.getY(), 1e-6);
            assertEquals(1, Scenes.all(host, AbstractShahedEntity.class).size());
        } finally {
            host.stop();
        }
    }

    @Test
    void theFuelCanisterFillsTheTankUntilItIsFull() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.placeDrone(host, "geranium_2", 0, 4);
            Scenes.refuel(host, drone);
            assertEquals("§aЗаправлено +120 (сейчас 120 / 120)", host.lastChat());
            host.interact(drone);
            assertEquals("§eБак полный или канистра пуста", host.lastChat());
            assertEquals(120f, drone.getFuel());
        } finally {
            host.stop();
        }
    }

    @Test
    void theRemotesLinkRefuseAndUnlink() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity geranium = Scenes.placeDrone(host, "geranium_2", -4, 5);
            ItemStack first = null;
            for (String[] remote : new String[][] {{"remote_controller", "§aПривязан к дрону", "§aПривязан к ближайшему"},
                    {"admin_test_remote", "§d[ADMIN] Привязан", "§d[ADMIN] Привязан к ближайшему"}}) {
                AbstractShahedEntity xatron = Scenes.placeDrone(host, "xatron", 7, 5);
                host.run(5);
                ItemStack stack = host.give("shahedwarfare:" + remote[0]);
                if (first == null) first = stack;
                lookAway(host);
                host.useItem();
                assertEquals(remote[2], host.lastChat());
                assertEquals(geranium.getUUID(), RemoteControllerItem.getLinkedDrone(stack));
                Scenes.aimAndUse(host, xatron);
                assertEquals(XATRON_REFUSAL, host.lastChat(), remote[0]);
                Scenes.aimAndUse(host, geranium);
                assertEquals(remote[1], host.lastChat());
                assertEquals(geranium.getUUID(), RemoteControllerItem.getLinkedDrone(stack));
                xatron.discard();
            }
            hold(host, first);
            host.sneak(true);
            host.useItem();
            host.sneak(false);
            assertEquals("§eПульт отвязан", host.lastChat());
            assertNull(RemoteControllerItem.getLinkedDrone(first));

            ItemStack strike = host.give("shahedwarfare:coordinate_strike_remote");
            Scenes.aimAndUse(host, geranium);
            host.client.setScreen(null);
            assertEquals(geranium.getUUID(), CoordinateStrikeRemoteItem.getLinkedDrone(strike));
            LaunchRailEntity rail = Scenes.placeRail(host, 0, -5);
            hold(host, strike);
            Scenes.aimAndUse(host, rail);
            assertEquals("§aРейка добавлена в сеть (1/16)", host.lastChat());
            assertEquals(List.of(rail.getUUID()), CoordinateStrikeRemoteItem.getLinkedRails(strike));
            host.sneak(true);
            host.interact(rail);
            assertEquals("§eРейка удалена из сети", host.lastChat());
            assertTrue(CoordinateStrikeRemoteItem.getLinkedRails(strike).isEmpty());
        } finally {
            host.stop();
        }
    }

    @Test
    void aLinkedFuelledDroneLaunchesFromTheGroundOrFromItsRail() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.placeDrone(host, "geranium_2", 0, 4);
            ItemStack remote = host.give("shahedwarfare:remote_controller");
            Scenes.aimAndUse(host, drone);
            lookAway(host);
            host.useItem();
            assertEquals("§cНедостаточно топлива", host.lastChat());
            Scenes.refuel(host, drone);
            hold(host, remote);
            Vec3 start = drone.position();
            host.useItem();
            assertEquals("§aДрон запущен", host.lastChat());
            ModNetwork.CHANNEL.sendToServer(new ControlInputPacket(drone.getUUID(), 0, 0, 1));
            host.run(40);
            assertEquals(DroneState.FLYING, drone.getDroneState());
            assertTrue(drone.position().distanceTo(start) > 10, "moved " + drone.position().distanceTo(start));

            AbstractShahedEntity railed = Scenes.droneOnRail(host, "lutik");
            Scenes.refuel(host, railed);
            hold(host, ItemStack.EMPTY);
            host.interact(railed.getVehicle());
            assertEquals("§aПуск с рейки", host.lastChat());
            host.run(20);
            assertEquals(DroneState.FLYING, railed.getDroneState());
            assertFalse(railed.isRailLocked());
        } finally {
            host.stop();
        }
    }
}
