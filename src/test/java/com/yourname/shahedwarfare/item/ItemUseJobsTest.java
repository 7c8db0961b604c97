/*
 * Checks what each mod item does when used in a running GameHost: launch pads, drone items, rail
 * mounting, the fuel canister, the remotes and launching. Results are read from the last chat line
 * the player got and from the entities' state. The helpers hold an item or use it while aiming at
 * the sky. The second half pins down edge rules: how fuel is split between drones and when a
 * canister is used up. It also covers the 16-rail cap and how it treats bad entries, linking
 * refusals, and the order in which launch faults are reported.
 */
package com.yourname.shahedwarfare.item;

import static org.junit.jupiter.api.Assertions.*;

import com.yourname.shahedwarfare.Scenes;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity.DroneState;
import com.yourname.shahedwarfare.entity.LaunchRailEntity;
import com.yourname.shahedwarfare.network.ControlInputPacket;
import com.yourname.shahedwarfare.network.LinkDronePacket;
import com.yourname.shahedwarfare.network.ModNetwork;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.core.Direction;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.GameHost;

class ItemUseJobsTest {
    /**
     * A tick follows so the new hand item is in place before the next use.
     */
    private static void hold(GameHost host, ItemStack stack) { host.player.setItemInHand(InteractionHand.MAIN_HAND, stack); host.tick(); }

    /**
     * The position is kept but the player turns to yaw 180, pitch -60 (looking upward), so the use
     * hits no block or entity and the item's air-use branch runs. The chat reply is returned.
     */
    private static String useInAir(GameHost host) {
        host.setPlayerPos(host.player.getX(), host.player.getY(), host.player.getZ(), 180, -60);
        host.useItem();
        return host.lastChat();
    }

    @Test
    void aLaunchPadStandsOnTheBlockLaunchingAwayFromThePlayer() {
        GameHost host = GameHost.start();
        try {
            // Yaw 90 faces -X, so the pad placed four blocks along -X lies in front of the player.
            host.setPlayerPos(0.5, 64, 0.5, 90, 30);
            ItemStack pad = host.give("shahedwarfare:launch_pad");
            host.useItemOn(Scenes.ground(host, -4, 0), Direction.UP);
            LaunchRailEntity rail = Scenes.all(host, LaunchRailEntity.class).get(0);
            host.run(5);
            // The rail stands centred on the block at x = -3.5. Its launch direction points along
            // -X, away from the player at x = 0.5.
            assertEquals(new Vec3(-3.5, 64, 0.5), rail.position());
            assertEquals(-1.0, rail.getLaunchDir().x, 1e-6);
            // In survival the single pad is used up; in creative a second rail appears but the
            // stack keeps its count of 1.
            assertTrue(pad.isEmpty());
            host.setCreative(true);
            ItemStack kept = host.give("shahedwarfare:launch_pad");
            host.useItemOn(Scenes.ground(host, -4, 4), Direction.UP);
            assertEquals(List.of(2, 1), List.of(Scenes.all(host, LaunchRailEntity.class).size(), kept.getCount()));
        } finally {
            host.stop();
        }
    }

    @Test
    void eachDroneItemPlacesItsDroneOnTheGroundFacingThePlayer() {
        GameHost host = GameHost.start();
        try {
            host.setPlayerPos(0.5, 64, 0.5, 90, 30);
            // Each drone item is placed five blocks along -X and given 20 ticks to settle.
            for (String id : List.of("geranium_2", "xatron", "geran4", "lutik")) {
                AbstractShahedEntity drone = Scenes.placeDrone(host, id, -5, 0);
                host.run(20);
                assertEquals(DroneState.GROUND, drone.getDroneState(), id);
                // The drone sits centred on the block at (-4.5, 64, 0.5) within 0.05. Its look
                // vector points along +X, back toward the player.
                assertEquals(0.0, new Vec3(-4.5, 64, 0.5).distanceTo(drone.position()), 0.05, id);
                assertEquals(1.0, drone.getLookAngle().x, 1e-3, id);
                // Discarding clears the ground for the next drone id.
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
            // The first drone is mounted and confirmed; a second drone item on the occupied rail
            // is refused.
            assertEquals("§aБПЛА установлен на рейку", host.lastChat());
            host.give("shahedwarfare:lutik");
            host.interact(rail);
            assertEquals("§cНа рейке уже есть дрон", host.lastChat());
            host.run(20);
            assertTrue(drone.isRailLocked() && drone.getVehicle() == rail);
            // The mounted drone rides 1.3 above the rail, locked to it as its vehicle, and only
            // one drone exists.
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
            // A Geranium-2 fills from 0 to its full 120. A second canister use is refused and the
            // fuel stays at 120.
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
            AbstractShahedEntity xatron = Scenes.placeDrone(host, "xatron", 7, 5);
            host.run(5);
            ItemStack first = null;
            // Each row is the remote's item id, its reply when linked by aiming, and its reply
            // when linked by air use to the nearest drone.
            for (String[] remote : new String[][] {{"remote_controller", "§aПривязан к дрону", "§aПривязан к ближайшему"},
                    {"admin_test_remote", "§d[ADMIN] Привязан", "§d[ADMIN] Привязан к ближайшему"}}) {
                ItemStack stack = host.give("shahedwarfare:" + remote[0]);
                // The first remote, the plain one, is kept for the unlink check below.
                if (first == null) first = stack;
                // Air use links the nearest drone, which must be the Geranium-2. Aiming at the
                // Xatron is refused by both remotes, and aiming at the Geranium-2 links it.
                assertEquals(remote[2], useInAir(host));
                assertEquals(geranium.getUUID(), RemoteControllerItem.getLinkedDrone(stack));
                Scenes.aimAndUse(host, xatron);
                assertEquals("The Xatron has no manual control: use the coordinate-strike remote", host.lastChat());
                Scenes.aimAndUse(host, geranium);
                assertEquals(remote[1], host.lastChat());
            }
            hold(host, first);
            // A sneaking air use unlinks the remote and removes its stored drone.
            host.sneak(true);
            assertEquals("§eПульт отвязан", useInAir(host));
            assertNull(RemoteControllerItem.getLinkedDrone(first));
            host.sneak(false);

            Scenes.linkStrikeRemote(host, geranium);
            ItemStack strike = host.player.getMainHandItem();
            assertEquals(geranium.getUUID(), CoordinateStrikeRemoteItem.getLinkedDrone(strike));
            LaunchRailEntity rail = Scenes.placeRail(host, 0, -5);
            hold(host, strike);
            Scenes.aimAndUse(host, rail);
            // The rail becomes entry 1 of the strike remote's 16-rail network and is stored by
            // UUID.
            assertEquals("§aРейка добавлена в сеть (1/16)", host.lastChat());
            assertEquals(List.of(rail.getUUID()), CoordinateStrikeRemoteItem.getLinkedRails(strike));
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
            // Launch is refused while the tank is empty, and succeeds once the drone is refuelled.
            assertEquals("§cНедостаточно топлива", useInAir(host));
            Scenes.refuel(host, drone);
            hold(host, remote);
            Vec3 start = drone.position();
            assertEquals("§aДрон запущен", useInAir(host));
            // Control input whose last value is 1 is sent. After 40 ticks the drone must be flying
            // and more than 10 blocks from where it started.
            ModNetwork.CHANNEL.sendToServer(new ControlInputPacket(drone.getUUID(), 0, 0, 1));
            host.run(40);
            assertEquals(DroneState.FLYING, drone.getDroneState());
            assertTrue(drone.position().distanceTo(start) > 10);
            // With the remote put away, control input reaches the drone no more.
            float throttle = drone.getThrottle();
            hold(host, ItemStack.EMPTY);
            ModNetwork.CHANNEL.sendToServer(new ControlInputPacket(drone.getUUID(), 0, 0, 0));
            host.tick();
            assertTrue(throttle > 0 && drone.getThrottle() == throttle);

            AbstractShahedEntity railed = Scenes.droneOnRail(host, "lutik");
            Scenes.refuel(host, railed);
            hold(host, ItemStack.EMPTY);
            // With an empty hand, interacting with the rail launches its fuelled drone, which
            // leaves the rail flying.
            host.interact(railed.getVehicle());
            assertEquals("§aПуск с рейки", host.lastChat());
            host.run(20);
            assertTrue(railed.getDroneState() == DroneState.FLYING && !railed.isRailLocked());
        } finally {
            host.stop();
        }
    }

    // ---- rules ----

    @Test
    void theCanisterPoursWhatTheTankTakesAndIsUsedUpOnceDry() {
        // The Lütik's 95-litre tank takes 95, then the Geranium-2 gets only 75 of its 120. So the
        // canister held 170 in total and is used up once it runs dry.
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity lutik = Scenes.placeDrone(host, "lutik", -3, 4);
            AbstractShahedEntity geranium = Scenes.placeDrone(host, "geranium_2", 3, 4);
            ItemStack canister = host.give("shahedwarfare:fuel_canister");
            host.interact(lutik);
            assertEquals("§aЗаправлено +95 (сейчас 95 / 95)", host.lastChat());
            host.interact(geranium);
            assertEquals("§aЗаправлено +75 (сейчас 75 / 120)", host.lastChat());
            assertTrue(canister.isEmpty());
            ItemStack dry = host.give("shahedwarfare:fuel_canister");
            // A canister whose Fuel tag is 0 is refused. It is not used up (count stays 1) and the
            // drone keeps its 75.
            dry.getOrCreateTag().putFloat("Fuel", 0);
            host.interact(geranium);
            assertEquals("§eБак полный или канистра пуста", host.lastChat());
            assertEquals(List.of(75f, 1), List.of(geranium.getFuel(), dry.getCount()));
        } finally {
            host.stop();
        }
    }

    @Test
    void theStrikeRemoteKeepsAtMostSixteenDistinctWellFormedRails() {
        GameHost host = GameHost.start();
        try {
            LaunchRailEntity rail = Scenes.placeRail(host, 0, 4);
            ItemStack remote = host.give("shahedwarfare:coordinate_strike_remote");
            // 17 random UUIDs are made, and the stored list is a malformed id, then a duplicate of
            // ids[0], then all 17: 19 entries. Reading it drops the malformed id and the duplicate
            // and caps the result at 16, leaving ids[0..15].
            List<String> ids = Stream.generate(() -> UUID.randomUUID().toString()).limit(17).toList();
            ListTag stored = new ListTag();
            Stream.concat(Stream.of("rail-7", ids.get(0)), ids.stream()).forEach(id -> stored.add(StringTag.valueOf(id)));
            remote.getOrCreateTag().put("LinkedRails", stored);
            assertEquals(ids.subList(0, 16), CoordinateStrikeRemoteItem.getLinkedRails(remote).stream().map(UUID::toString).toList());
            host.tick();
            host.interact(rail);
            // Interacting with a new rail is refused because the 16-rail network is already full.
            assertEquals("§cСеть заполнена — максимум 16 реек", host.lastChat());
            // Linking an id already present returns true but adds nothing; the raw tag still holds
            // 19 entries.
            assertTrue(CoordinateStrikeRemoteItem.linkToRail(remote, UUID.fromString(ids.get(3))));
            assertEquals(19, remote.getTag().getList("LinkedRails", 8).size());
            // A sneaking interaction with the rail rewrites the tag itself to the 16 cleaned ids,
            // in order; type 8 is the NBT string tag.
            host.sneak(true);
            host.interact(rail);
            assertEquals(ids.subList(0, 16), remote.getTag().getList("LinkedRails", 8).stream().map(Tag::getAsString).toList());
        } finally {
            host.stop();
        }
    }

    @Test
    void theRemotesLinkOnlyWhatTheyMayAndDropALostDrone() {
        GameHost host = GameHost.start();
        try {
            ItemStack remote = host.give("shahedwarfare:remote_controller");
            // With no drones placed, each remote gives its own refusal.
            assertEquals("§cНет дрона рядом", useInAir(host));
            host.give("shahedwarfare:admin_test_remote");
            assertEquals("§cНет дронов", useInAir(host));
            AbstractShahedEntity geran4 = Scenes.placeDrone(host, "geran4", 0, 4);
            AbstractShahedEntity xatron = Scenes.placeDrone(host, "xatron", 6, 6);
            hold(host, remote);
            Scenes.aimAndUse(host, geran4);
            assertEquals("§aПривязан к дрону", host.lastChat());
            // Once the linked drone is gone, air use reports the lost link and clears the stored
            // drone.
            geran4.discard();
            assertEquals("§cСвязь потеряна", useInAir(host));
            assertNull(RemoteControllerItem.getLinkedDrone(remote));
            hold(host, ItemStack.EMPTY);
            // A LinkDronePacket is refused while the player holds no remote.
            ModNetwork.CHANNEL.sendToServer(new LinkDronePacket(xatron.getUUID()));
            host.tick();
            assertEquals("§cВозьми пульт в руку", host.lastChat());
            ItemStack strike = host.give("shahedwarfare:coordinate_strike_remote");
            Vec3 at = xatron.position();
            // Moving the Xatron 30 blocks along +X puts it out of the server's reach for linking.
            // Moving it back lets the coordinate-strike remote link it.
            xatron.setPos(at.add(30, 0, 0));
            ModNetwork.CHANNEL.sendToServer(new LinkDronePacket(xatron.getUUID()));
            host.tick();
            assertEquals("§cДрон не найден", host.lastChat());
            xatron.setPos(at);
            ModNetwork.CHANNEL.sendToServer(new LinkDronePacket(xatron.getUUID()));
            host.tick();
            assertEquals("§aПульт привязан к дрону", host.lastChat());
            assertEquals(xatron.getUUID(), CoordinateStrikeRemoteItem.getLinkedDrone(strike));
        } finally {
            host.stop();
        }
    }

    @Test
    void aFailedLaunchNamesTheFirstFaultInOrder() {
        GameHost host = GameHost.start();
        try {
            // Each step adds a fault while earlier ones stay, and the newest is the one reported.
            // So the checks run in this order: drone state, engine, left wing, right wing, player
            // drag, release from the rail.
            AbstractShahedEntity drone = Scenes.droneOnRail(host, "geranium_2");
            Scenes.refuel(host, drone);
            host.give("shahedwarfare:remote_controller");
            Scenes.aimAndUse(host, drone);
            // Discarding the rail under a locked drone makes release from the rail fail.
            drone.getVehicle().discard();
            assertEquals("§cНе удалось освободить БПЛА с пусковой рейки", useInAir(host));
            // The rail lock is cleared so the next check, the player drag, is the first fault.
            drone.setRailLocked(false);
            assertTrue(drone.beginPlayerDrag(host.player));
            assertEquals("§cСначала отпустите БПЛА", useInAir(host));
            drone.releasePlayerDrag(host.player);
            drone.setRightWing(false);
            assertEquals("§cПовреждено правое крыло", useInAir(host));
            drone.setLeftWing(false);
            assertEquals("§cПовреждено левое крыло", useInAir(host));
            drone.setEngine(false);
            assertEquals("§cПовреждён двигатель", useInAir(host));
            drone.setDroneState(DroneState.CRASHING);
            assertEquals("§eДрон недоступен", useInAir(host));
            drone.setDroneState(DroneState.GROUND);
            // The admin remote replaces all these reasons with one generic failure line.
            host.give("shahedwarfare:admin_test_remote");
            Scenes.aimAndUse(host, drone);
            assertEquals("§c[ADMIN] Запуск не выполнен", useInAir(host));
        } finally {
            host.stop();
        }
    }
}
