/*
 * Sends strike-control messages and /shahed commands the way a client does, ticks the server once,
 * and reads back the chat line it answers with. It builds rail networks of fuelled drones linked
 * to a coordinate-strike remote held in the off hand. It checks target and preset rules, the
 * network status screen, and simultaneous and queued launches, including duplicates and drones
 * that change while waiting. The last test encodes and decodes one sample of every registered
 * channel message and checks that the bytes are fully consumed and the fields come back equal.
 */
package com.yourname.shahedwarfare.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.shahedwarfare.Scenes;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity.DroneState;
import com.yourname.shahedwarfare.entity.LaunchRailEntity;
import com.yourname.shahedwarfare.entity.RailStrikeStatus;
import com.yourname.shahedwarfare.entity.StrikePreset;
import io.netty.buffer.Unpooled;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.StandInNetwork;
import org.junit.jupiter.api.Test;
import standin.GameHost;

class StrikeJobsTest {
    /** Sent from the client as the screens do; returns the chat line the server answered with. */
    private static String send(GameHost host, Object message) {
        // One tick lets the server handle the message before its chat reply is read.
        ModNetwork.CHANNEL.sendToServer(message);
        host.tick();
        return host.lastChat();
    }

    /** Rails linked to a coordinate-strike remote in the off hand, each with a fuelled Geranium-2. */
    private static List<AbstractShahedEntity> railNetwork(GameHost host, int count) {
        // The remote goes in the off hand, leaving the main hand free for launch pads and drone
        // items.
        host.give("shahedwarfare:coordinate_strike_remote", InteractionHand.OFF_HAND);
        List<AbstractShahedEntity> drones = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            host.give("shahedwarfare:launch_pad");
            // Rails go on ground 8 blocks apart along X starting at -4, so two rails stand at x =
            // -4 and x = 4.
            host.useItemOn(Scenes.ground(host, -4 + 8 * i, 5), Direction.UP);
            // get(i) relies on Scenes.all listing rails in placement order.
            LaunchRailEntity rail = Scenes.all(host, LaunchRailEntity.class).get(i);
            host.lookAt(rail.getBoundingBox().getCenter());
            host.tick();
            host.useItem(InteractionHand.OFF_HAND);
            // Each off-hand use on a rail adds it to the network, and the count in the reply grows
            // by one.
            assertEquals("§aРейка добавлена в сеть (" + (i + 1) + "/16)", host.lastChat());
            host.give("shahedwarfare:geranium_2");
            host.interact(rail);
            // The mounted drone is found through the rail's attached drone id.
            drones.add((AbstractShahedEntity) host.level.getEntity(rail.getAttachedDroneId()));
            Scenes.refuel(host, drones.get(i));
        }
        return drones;
    }

    private static List<UUID> railIds(GameHost host) {
        // The order follows Scenes.all, matching the drones list from railNetwork.
        return Scenes.all(host, LaunchRailEntity.class).stream().map(LaunchRailEntity::getUUID).toList();
    }

    @Test
    void shahedCommandsTargetCancelAndSetTheRemoteViewRadius() {
        GameHost host = GameHost.start();
        try {
            // Without a linked remote the command returns 0 and the chat explains the refusal.
            assertEquals(0, host.command("/shahed strike 10 63 10"));
            assertEquals("§cПривяжи дрон пультом", host.lastChat());
            assertEquals(0, host.command("/shahed cancel"));
            assertEquals("Нет дрона", host.lastChat());

            AbstractShahedEntity drone = Scenes.placeDrone(host, "geranium_2", 0, 6);
            Scenes.linkStrikeRemote(host, drone);
            host.setPlayerPos(20.5, 64, -10.5, 0, 0);
            // strikehere takes the player's position as the target. The drone is on the ground and
            // not on a rail, so the target is only stored and the drone stays GROUND.
            assertEquals(1, host.command("/shahed strikehere"));
            assertEquals("§eЦель сохранена; запустите БПЛА вручную: 20.5 64.0 -10.5", host.lastChat());
            assertEquals(new Vec3(20.5, 64, -10.5), new Vec3(drone.getStrikeTargetX(), drone.getStrikeTargetY(), drone.getStrikeTargetZ()));
            assertEquals(DroneState.GROUND, drone.getDroneState());
            // Cancel clears both the strike target and the autopilot.
            assertEquals(1, host.command("/shahed cancel"));
            assertEquals("§eАвтопилот сброшен", host.lastChat());
            assertFalse(drone.hasStrikeTarget() || drone.isAutopilot());

            // A radius of 12 loads (2 × 12 + 1)² = 625 chunks.
            String radius = "Geran-4 remote view radius: 12 chunks (625 chunks loaded)";
            assertEquals(1, host.command("/shahed fpvchunks 12"));
            assertEquals(radius, host.lastChat());
            // The argument is capped at 32, so 40 is rejected by the argument parser with status
            // 0.
            assertEquals(0, host.command("/shahed fpvchunks 40"));
            assertTrue(host.lastChat().startsWith("Integer must not be more than 32, found 40"), host.lastChat());
            // Without an argument the current radius is reported, still 12.
            assertEquals(1, host.command("/shahed fpvchunks"));
            assertEquals(radius, host.lastChat());
        } finally {
            host.stop();
        }
    }

    @Test
    void strikeSettingsFromTheClientSaveAPresetSyncItBackAndLaunchFromTheRail() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.droneOnRail(host, "geranium_2");
            Scenes.refuel(host, drone);
            Scenes.linkStrikeRemote(host, drone);
            host.tick();
            // Sync packets delivered so far are counted, so the save must add exactly one.
            long synced = StandInNetwork.deliveredCount(StrikeSettingsSyncPacket.class);
            assertEquals("§aТочка «Base» сохранена",
                    send(host, new SaveStrikePresetPacket(drone.getUUID(), " Base ", 100, 63, 50, 90, false, 5, 30)));
            assertEquals(List.of(new StrikePreset("Base", 100, 63, 50, 90, false, 5, 30)), drone.getStrikePresets());
            assertEquals(synced + 1, StandInNetwork.deliveredCount(StrikeSettingsSyncPacket.class));

            assertEquals("§aЦель назначена — автоматический пуск с рейки (200 63 -40)",
                    send(host, new SetStrikeTargetPacket(drone.getUUID(), 200, 63, -40, 90, false, 10, 30)));
            assertEquals(DroneState.FLYING, drone.getDroneState());
            assertFalse(drone.isRailLocked());
            assertEquals(List.of(200.0, -40.0, 90.0, 10.0, 30.0), List.of(drone.getStrikeTargetX(), drone.getStrikeTargetZ(),
                    drone.getCruiseAltitude(), drone.getScatterRadius(), drone.getStrikeSpeed()));
        } finally {
            host.stop();
        }
    }

    @Test
    void railsLinkedToTheRemoteReportTakeTargetsAndLaunchOneAfterAnother() {
        GameHost host = GameHost.start();
        try {
            List<AbstractShahedEntity> drones = railNetwork(host, 2);
            List<UUID> rails = railIds(host);
            // Looking straight up makes the off-hand use hit nothing, which opens the network
            // screen listing both rails.
            host.lookAt(host.player.getEyePosition().add(0, 10, 0));
            host.useItem(InteractionHand.OFF_HAND);
            host.tick();
            assertTrue(host.lastScreen.hasText("Rail -4 64 5") && host.lastScreen.hasText("Rail 4 64 5"));
            assertTrue(host.lastScreen.hasText("on ground · no"));

            // Both rails get the target and a scatter radius of 8, and the screen then shows them
            // as targeted.
            assertEquals("§aЦель назначена дронам: 2", send(host, new AssignStrikeNetworkTargetPacket(rails, 300, 63, 0, 90, false, 8)));
            host.tick();
            assertTrue(host.lastScreen.hasText("on ground · цель"));
            assertTrue(drones.stream().allMatch(d -> d.hasStrikeTarget() && d.getScatterRadius() == 8.0));

            // An interval of 30 ticks is reported as 1.5 s (30 / 20). The first drone launches at
            // once and the second one 30 ticks later.
            assertEquals("§aОчередь пусков создана: 2, интервал 1.5 с", send(host, new LaunchStrikeNetworkPacket(rails, 30)));
            assertEquals(List.of(DroneState.FLYING, DroneState.GROUND), drones.stream().map(AbstractShahedEntity::getDroneState).toList());
            host.run(30);
            assertEquals(DroneState.FLYING, drones.get(1).getDroneState());
        } finally {
            host.stop();
        }
    }

    @Test
    void theLaunchQueueTakesARailOnceAndSkipsADroneThatChangedMeanwhile() {
        GameHost host = GameHost.start();
        try {
            List<AbstractShahedEntity> drones = railNetwork(host, 2);
            List<UUID> rails = railIds(host);
            // Before targets are assigned, no drone is ready and the launch is refused.
            assertEquals("§cНет готовых дронов с назначенными целями", send(host, new LaunchStrikeNetworkPacket(rails, 0)));
            send(host, new AssignStrikeNetworkTargetPacket(rails, 300, 63, 0, 90, false, 8));

            assertEquals("§aОдновременный пуск сети: 1/2",
                    send(host, new LaunchStrikeNetworkPacket(List.of(rails.get(0), rails.get(0)), 0)));
            assertEquals(DroneState.FLYING, drones.get(0).getDroneState());

            // The second drone loses its target while it waits in the queue.
            assertTrue(send(host, new LaunchStrikeNetworkPacket(rails, 20)).startsWith("§aОчередь пусков создана: 1"));
            AbstractShahedEntity waiting = drones.get(1);
            host.lookAt(waiting.getBoundingBox().getCenter());
            host.tick();
            // The off-hand remote is used on the waiting drone and the screen that opens is
            // closed, so /shahed cancel then clears that drone's target.
            host.useItem(InteractionHand.OFF_HAND);
            host.client.setScreen(null);
            assertEquals(1, host.command("/shahed cancel"));
            // 40 ticks passes the 20-tick interval; the queue must skip the changed drone, leaving
            // it grounded and rail-locked.
            host.run(40);
            assertEquals(DroneState.GROUND, waiting.getDroneState());
            assertTrue(waiting.isRailLocked());
        } finally {
            host.stop();
        }
    }

    @Test
    void setStrikeTargetAndSavePresetRefuseBadInputAndKeepTwelvePresets() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.placeDrone(host, "geranium_2", 0, 6);
            Scenes.linkStrikeRemote(host, drone);
            UUID id = drone.getUUID();
            // An unknown drone, a NaN coordinate and a speed of 60 are each refused, and none of
            // them stores a target.
            assertEquals("§cНет привязанного дрона", send(host, new SetStrikeTargetPacket(UUID.randomUUID(), 1, 63, 1, 90, false, 5, 20)));
            assertEquals("§cНекорректные координаты или высота", send(host, new SetStrikeTargetPacket(id, Double.NaN, 63, 1, 90, false, 5, 20)));
            assertEquals("§cСкорость вне диапазона этого БПЛА", send(host, new SetStrikeTargetPacket(id, 1, 63, 1, 90, false, 5, 60)));
            assertFalse(drone.hasStrikeTarget());
            // A valid target is stored, but the drone is off-rail, so it must be launched by hand.
            assertEquals("§eЦель сохранена — запустите БПЛА вручную (1 63 1)", send(host, new SetStrikeTargetPacket(id, 1, 63, 1, 90, false, 5, 20)));
            assertTrue(drone.hasStrikeTarget());

            assertEquals("§cНет привязанного дрона", send(host, new SaveStrikePresetPacket(UUID.randomUUID(), "A", 1, 63, 1, 90, false, 5, 20)));
            // A blank name, a height of 400 and a speed of 60 are each refused before any preset
            // is saved.
            assertEquals("§cПроверь название и координаты", send(host, new SaveStrikePresetPacket(id, "  ", 1, 63, 1, 90, false, 5, 20)));
            assertEquals("§cВысота точки вне мира", send(host, new SaveStrikePresetPacket(id, "A", 1, 400, 1, 90, false, 5, 20)));
            assertEquals("§cСкорость вне диапазона этого БПЛА", send(host, new SaveStrikePresetPacket(id, "A", 1, 63, 1, 90, false, 5, 60)));
            // Twelve presets fill the list, and a thirteenth is refused.
            for (int i = 1; i <= 12; i++) send(host, new SaveStrikePresetPacket(id, "P" + i, i, 63, 1, 90, false, 5, 20));
            assertEquals("§cСписок заполнен (максимум 12 точек)", send(host, new SaveStrikePresetPacket(id, "P13", 1, 63, 1, 90, false, 5, 20)));
            // "p1" matches "P1" without regard to case, so it updates that preset in place: it
            // keeps index 0, takes the new spelling and coordinates, and the count stays 12.
            assertEquals("§aТочка «p1» обновлена", send(host, new SaveStrikePresetPacket(id, "p1", 7, 63, 7, 90, false, 5, 20)));
            List<StrikePreset> presets = drone.getStrikePresets();
            assertEquals(12, presets.size());
            assertEquals(new StrikePreset("p1", 7, 63, 7, 90, false, 5, 20), presets.get(0));
        } finally {
            host.stop();
        }
    }

    /**
     * A record is compared whole, through its generated equals. Any other class is compared field
     * by field, reading non-static declared fields by reflection in declaration order.
     */
    private static List<Object> fields(Object message) throws IllegalAccessException {
        if (message.getClass().isRecord()) return List.of(message);
        List<Object> values = new ArrayList<>();
        for (Field f : message.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            values.add(f.get(message));
        }
        return values;
    }

    @Test
    void everyMessageOfTheChannelComesBackFromItsBytesWithTheSameFields() throws Exception {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.placeDrone(host, "lutik", 0, 6);
            // A target and a preset give StrikeSettingsSyncPacket non-empty data to carry.
            drone.setStrikeTarget(12.5, 70, -8, 95, false, 14, 9);
            drone.saveStrikePreset(new StrikePreset("Север", 1, 64, -2, 80, true, 3, 7));
            UUID a = UUID.randomUUID(), b = UUID.randomUUID();
            DroneFlightSnapshotPacket snapshot = new DroneFlightSnapshotPacket(7, a, 99L, new Vec3(1, 2, 3), new Vec3(-0.5, 0.25, 2), 10f, -5f, 3f, 45f, 12f, 2);
            // One sample per message type. The second RailStrikeStatus uses a null id and -1 to
            // cover the empty case, and the frame packet embeds the snapshot to cover a nested
            // message.
            List<Object> samples = List.of(
                    new ControlInputPacket(a, -12.5f, 30f, 0.75f), new LinkDronePacket(a), new DetonatePacket(), new FreezeDronePacket(), new UnlinkRemotePacket(),
                    new SetStrikeTargetPacket(a, 1.5, 70, -3.25, 110, true, 12, 33), new RequestStrikeSettingsPacket(a),
                    new SaveStrikePresetPacket(a, "Точка 1", 1, 2, 3, 4, true, 5, 6), new StrikeSettingsSyncPacket(drone),
                    new DroneDragPacket(DroneDragPacket.Action.MOVE, a, 1, 2, 3, 4f, 5f, 6f), new RequestStrikeNetworkPacket(),
                    new StrikeNetworkSyncPacket(List.of(new RailStrikeStatus(a, true, 1, 64, -3, b, 1, 55.5f, true, 4, 5, 6, 90, true, false),
                            new RailStrikeStatus(b, false, 0, 0, 0, null, -1, 0f, false, 0, 0, 0, 0, false, false))),
                    new AssignStrikeNetworkTargetPacket(List.of(a, b), 1, 2, 3, 4, true, 5), new LaunchStrikeNetworkPacket(List.of(b, a), 60),
                    snapshot, new Geran4ViewPacket(a, true),
                    new Geran4RemoteFramePacket(a, false, snapshot, 80f, 0.5f, true, false, true, 4), Geran4RemoteFramePacket.ended(b));
            // The samples' classes must equal the set of registered message types, so a newly
            // registered type without a sample fails here.
            assertEquals(new HashSet<>(ModNetwork.CHANNEL.messageTypes().values()), new HashSet<>(samples.stream().map(Object::getClass).toList()));
            for (Object message : samples) {
                Class<?> type = message.getClass();
                FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
                // Static encode(message, buf) and decode(buf) are called by reflection on each
                // type.
                type.getMethod("encode", type, FriendlyByteBuf.class).invoke(null, message, buf);
                Object back = type.getMethod("decode", FriendlyByteBuf.class).invoke(null, buf);
                // No bytes may be left over, so decode reads exactly what encode wrote.
                assertEquals(0, buf.readableBytes(), type.getSimpleName() + " left bytes unread");
                assertEquals(fields(message), fields(back), type.getSimpleName());
            }
        } finally {
            host.stop();
        }
    }
}
