/*
 * Checks four jobs of the drone mod against a running GameHost. A flying drone, a held lutik and
 * the rail holding it must keep their state through a save and reload. Drone save data must be
 * read back within its limits, with one old id remapped. The creative tab must list its items in a
 * fixed order, and the remotes must show their tooltip lines. A slow server tick must log the
 * performance warning at most once in five seconds. Each test starts its own host and stops it in
 * finally. Only the static slowTicks flag and the tick listener that reads it are shared between
 * tests.
 */
package com.yourname.shahedwarfare.registry;

import static org.junit.jupiter.api.Assertions.*;

import com.yourname.shahedwarfare.Scenes;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity.DroneState;
import com.yourname.shahedwarfare.entity.LaunchRailEntity;
import com.yourname.shahedwarfare.entity.StrikePreset;
import com.yourname.shahedwarfare.network.ModNetwork;
import com.yourname.shahedwarfare.network.SaveStrikePresetPacket;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.GameHost;

class SaveLoadAndTabJobsTest {
    // Some other busy part of the server, slowing its ticks on request.
    private static volatile boolean slowTicks;
    static {
        // Registered once when the class loads and never removed, so it runs in every test's host.
        // It only sleeps while slowTicks is on, and then adds 110 ms to the end phase of each
        // server tick.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ServerTickEvent.class, e -> {
            if (slowTicks && e.phase == TickEvent.Phase.END) {
                try { Thread.sleep(110); } catch (InterruptedException ignored) { }
            }
        });
    }

    /**
     * Entity.save writes nothing and returns false for an entity riding something, so this suits
     * only a drone that isn't riding, like the placed one it is used on. The tag it fills carries
     * the "id" that EntityType.create and ItemStack.of read.
     */
    private static CompoundTag save(Entity e) { CompoundTag tag = new CompoundTag(); e.save(tag); return tag; }

    /**
     * Ticks once, then reads the main-hand stack's normal tooltip as plain strings. Literal §
     * codes in the text stay, as the remote-controller check expects.
     */
    private static List<String> tooltip(GameHost host) {
        host.tick();
        return host.localPlayer.getMainHandItem().getTooltipLines(host.localPlayer, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    @Test
    void aFlyingDroneAndALoadedRailComeBackTheSameAfterReloading() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.droneOnRail(host, "geranium_2");
            LaunchRailEntity rail = (LaunchRailEntity) drone.getVehicle();
            Scenes.refuel(host, drone);
            Scenes.linkStrikeRemote(host, drone);
            ModNetwork.CHANNEL.sendToServer(new SaveStrikePresetPacket(drone.getUUID(), "depot", -90, 63, 200, 90, false, 12, 25));
            // The strike command sets the target to x 160, z 40. After 30 ticks the drone must be
            // flying on autopilot, which the reload check relies on.
            host.command("/shahed strike 160 63 40");
            host.run(30);
            // The drone has left the rail by now, so using the rail with a lutik in hand loads
            // that lutik onto it. This is why the rail is later expected to name the lutik's UUID.
            host.give("shahedwarfare:lutik");
            host.interact(rail);
            AbstractShahedEntity held = (AbstractShahedEntity) Scenes.find(host, "shahedwarfare:lutik");
            // The right wing and engine are taken off before saving, so their loss must survive
            // the reload as well.
            held.setRightWing(false);
            held.setEngine(false);
            // Fuel is read before the reload because reloading gives new entity objects;
            // assertNotSame below proves the old drone isn't reused.
            float fuel = drone.getFuel();

            host.reload();
            AbstractShahedEntity back = (AbstractShahedEntity) host.level.getEntity(drone.getUUID());
            AbstractShahedEntity heldBack = (AbstractShahedEntity) host.level.getEntity(held.getUUID());
            LaunchRailEntity railBack = (LaunchRailEntity) host.level.getEntity(rail.getUUID());
            assertNotSame(drone, back);
            // Packing the values into one list lets a single assertEquals report every mismatch at
            // once. Fuel must come back as the same float, the target as the doubles 160.0 and
            // 40.0, and the preset as an equal StrikePreset.
            assertEquals(List.of(DroneState.FLYING, fuel, true, 160.0, 40.0, List.of(new StrikePreset("depot", -90, 63, 200, 90, false, 12, 25))),
                    List.of(back.getDroneState(), back.getFuel(), back.isAutopilot(), back.getStrikeTargetX(), back.getStrikeTargetZ(), back.getStrikePresets()));
            assertEquals(List.of(DroneState.GROUND, true, false, false),
                    List.of(heldBack.getDroneState(), heldBack.hasLeftWing(), heldBack.hasRightWing(), heldBack.hasEngine()));
            // Straight after reload, the rail only has to hold the lutik's UUID. Riding and the
            // rail lock are checked after one more tick, so restoring them may take that tick.
            assertEquals(held.getUUID(), railBack.getAttachedDroneId());
            host.tick();
            assertTrue(heldBack.getVehicle() == railBack && heldBack.isRailLocked());

        } finally {
            host.stop();
        }
    }

    @Test
    void aDroneSaveIsReadWithinItsLimitsAndOnlyTheOldXatronIdIsRemapped() {
        GameHost host = GameHost.start();
        try {
            CompoundTag tag = save(Scenes.placeDrone(host, "geranium_2", 0, 4));
            ListTag presets = new ListTag();
            for (int i = 0; i < 15; i++) {
                CompoundTag preset = new CompoundTag();
                // Of the 15 presets, the first has a blank name and the second a 33-character
                // name; the rest are "p2" to "p14". Dropping the two odd names leaves 13, which
                // the cap cuts to 12, starting at "p2".
                preset.putString("Name", i == 0 ? " " : i == 1 ? "n".repeat(33) : "p" + i);
                presets.add(preset);
            }
            tag.put("StrikePresets", presets);
            // None of these three values comes back as written: autopilot and terrain following
            // load as false, and a scatter radius of 900 is capped at 256.
            tag.putBoolean("StrikeAutopilot", true);
            tag.putDouble("StrikeScatterRadius", 900);
            tag.putBoolean("TerrainFollowing", true);
            AbstractShahedEntity loaded = (AbstractShahedEntity) EntityType.create(tag, host.level).orElseThrow();
            List<StrikePreset> kept = loaded.getStrikePresets();
            assertEquals(List.of(12, "p2", 50.0, loaded.getDefaultStrikeSpeed()),
                    List.of(kept.size(), kept.get(0).name(), kept.get(0).scatterRadius(), kept.get(0).cruiseSpeed()));
            assertEquals(List.of(false, 256.0, false), List.of(loaded.isAutopilot(), loaded.getScatterRadius(), loaded.isTerrainFollowingEnabled()));
            // The same tag is read both as an entity and as an item stack, so the old geranium_4
            // id must become xatron in both cases.
            tag.putString("id", "shahedwarfare:geranium_4");
            assertSame(GameHost.entityType("shahedwarfare:xatron"), EntityType.create(tag, host.level).orElseThrow().getType());
            assertSame(GameHost.item("shahedwarfare:xatron"), ItemStack.of(tag).getItem());
            // geranium_3 is not remapped, so it gives neither an entity nor a non-empty stack.
            tag.putString("id", "shahedwarfare:geranium_3");
            assertTrue(EntityType.create(tag, host.level).isEmpty() && ItemStack.of(tag).isEmpty());
        } finally {
            host.stop();
        }
    }

    @Test
    void theTabListsTheNineItemsInOrderAndTheRemotesShowTheirLines() {
        GameHost host = GameHost.start();
        try {
            CreativeModeTab tab = ForgeRegistries.CREATIVE_MODE_TABS.getValue(new ResourceLocation("shahedwarfare", "shahed_tab"));
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
            // Registry paths must come in exactly this order; note that the tab item is geran4,
            // not geranium_4.
            assertEquals(List.of("geranium_2", "xatron", "geran4", "lutik", "remote_controller", "admin_test_remote",
                    "fuel_canister", "coordinate_strike_remote", "launch_pad"),
                    tab.getDisplayItems().stream().map(s -> ForgeRegistries.ITEMS.getKey(s.getItem()).getPath()).toList());

            AbstractShahedEntity drone = Scenes.droneOnRail(host, "geranium_2");
            Scenes.linkStrikeRemote(host, drone);
            // Using the strike remote on the rail links that rail, which the tooltip reports as
            // "Rails linked: 1".
            host.interact(drone.getVehicle());
            assertEquals(List.of("Coordinate Strike Remote", "Drone linked", "Rails linked: 1"), tooltip(host).subList(0, 3));
            host.give("shahedwarfare:remote_controller");
            Scenes.aimAndUse(host, drone);
            // The bound line shows the first 8 characters of the drone's UUID string, the hex
            // before its first dash, followed by an ellipsis.
            assertEquals(List.of("Remote Controller", "§7Привязан: §f" + drone.getUUID().toString().substring(0, 8) + "…"), tooltip(host).subList(0, 2));
            host.give("shahedwarfare:admin_test_remote");
            assertEquals(List.of("Admin Test Remote", "§dАдмин / тест"), tooltip(host).subList(0, 2));
        } finally {
            host.stop();
        }
    }

    @Test
    void aSlowTickWithDronesLogsThePerformanceWarningOnceInFiveSeconds() {
        GameHost host = GameHost.start();
        // The real stderr is kept so that finally can put it back even when an assertion fails.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        try {
            Scenes.placeDrone(host, "geranium_2", 0, 4);
            // Redirected only after the drone is placed, with autoflush on so each warning reaches
            // the buffer as soon as it is printed.
            System.setErr(new PrintStream(log, true));
            slowTicks = true;
            // An earlier warning in this run may still hold the five seconds; wait it out.
            assertTrue(host.runUntil(() -> log.toString().contains("Drone performance: serverMs="), 60), log.toString());
            // runUntil allows up to 60 slow steps, well over five seconds at 110 ms or more each,
            // so a warning still held from earlier runs out. The next two slow ticks stay far
            // inside five seconds, so the count must remain 1. Splitting with limit -1 keeps
            // trailing empty pieces, so pieces minus one equals the number of matches, even at the
            // very end.
            host.run(2);
            assertEquals(1, log.toString().split("Drone performance:", -1).length - 1, log.toString());
        } finally {
            // Slow ticks are switched off before the host stops, so the shutdown and later tests
            // run at normal speed.
            slowTicks = false;
            System.setErr(err);
            host.stop();
        }
    }
}
