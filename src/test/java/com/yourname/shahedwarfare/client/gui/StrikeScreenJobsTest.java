/*
 * Drives the coordinate-strike screens through a GameHost client by placing rails, mounting and
 * fuelling drones, using the strike remote, and clicking and typing into widgets found by their
 * labels. railDrones builds the scene, and fill and value overwrite and read text fields. Each
 * test starts its own host and stops it in finally, so a failed assertion still shuts it down. The
 * checks cover the one-tick delay before drone settings load, refusal of bad input with no
 * SetStrikeTargetPacket sent, saving, loading and cycling presets, moving to the network screen
 * and back, and the launch that follows a target.
 */
package com.yourname.shahedwarfare.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.shahedwarfare.Scenes;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity.DroneState;
import com.yourname.shahedwarfare.entity.LaunchRailEntity;
import com.yourname.shahedwarfare.entity.StrikePreset;
import com.yourname.shahedwarfare.network.SetStrikeTargetPacket;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.network.StandInNetwork;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.GameHost;

class StrikeScreenJobsTest {
    /** Rails at these x (z = 4), linked to the coordinate-strike remote in the main hand, each with a fuelled geranium_2 put on from the offhand. */
    static List<AbstractShahedEntity> railDrones(GameHost host, int... xs) {
        // Every rail is placed before the remote is given, so the loop below finds all of them
        // through Scenes.all and links each one in turn with the remote in the main hand.
        for (int x : xs) Scenes.placeRail(host, x, 4);
        host.give("shahedwarfare:coordinate_strike_remote");
        List<AbstractShahedEntity> drones = new ArrayList<>();
        for (LaunchRailEntity rail : Scenes.all(host, LaunchRailEntity.class)) {
            // The remote is used on the rail from the main hand, then the drone item is given to
            // the offhand and used on the same rail.
            host.interact(rail);
            host.give("shahedwarfare:geranium_2", InteractionHand.OFF_HAND);
            host.interact(rail, InteractionHand.OFF_HAND);
            // The drone is looked up through the rail's attached id, so the list holds the
            // entities the rails actually carry, in the order Scenes.all returns the rails.
            AbstractShahedEntity drone = (AbstractShahedEntity) host.level.getEntity(rail.getAttachedDroneId());
            host.give("shahedwarfare:fuel_canister", InteractionHand.OFF_HAND);
            host.interact(drone, InteractionHand.OFF_HAND);
            drones.add(drone);
        }
        return drones;
    }

    static void fill(GameHost host, String label, String text) {
        // Asserts that the labelled field exists, using the label as the failure message. The 40
        // backspace presses assume the field holds at most 40 characters. An empty text leaves the
        // field cleared.
        assertTrue(host.clickWidget(label), label);
        for (int i = 0; i < 40; i++) { host.pressKey(GLFW.GLFW_KEY_BACKSPACE); host.releaseKey(GLFW.GLFW_KEY_BACKSPACE); }
        host.type(text);
    }

    /**
     * Throws if no widget has the label, and the cast assumes that widget is a text field.
     */
    static String value(GameHost host, String label) { return ((EditBox) host.screen().widget(label).orElseThrow()).getValue(); }

    @Test
    void theStrikeScreenLoadsTheDroneSavesPresetsAndLaunchesIt() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = railDrones(host, 0).get(0);
            // Using the remote aimed at the drone opens the single-target screen.
            Scenes.aimAndUse(host, drone);
            assertInstanceOf(CoordinateStrikeScreen.class, host.screen());
            // The first frame renders before any tick, so the screen still shows its loading text.
            // The drone's values appear only after one tick.
            host.renderFrame(1f);
            assertTrue(host.lastScreen.hasText("Loading settings"));
            host.tick();
            // Values loaded from the drone: an altitude of 100 shown as a double, and a slider
            // labelled 50 for the strike speed.
            assertEquals("100.0", value(host, "Altitude"));
            assertTrue(host.screen().widget("50").isPresent(), "speed slider shows the drone's strike speed");
            assertTrue(host.lastScreen.hasText("On a rail: launches when the target is set"), host.lastScreen.strings().toString());

            // The packet count is taken first, so the test can show that an empty coordinate field
            // is refused on the client, with no packet sent and the screen left open.
            long sent = StandInNetwork.deliveredCount(SetStrikeTargetPacket.class);
            fill(host, "Coordinates X Y Z", "");
            host.clickWidget("Save and launch");
            host.tick();
            assertTrue(host.lastChat().contains("Enter coordinates and altitude"), host.lastChat());
            assertEquals(sent, StandInNetwork.deliveredCount(SetStrikeTargetPacket.class));
            assertInstanceOf(CoordinateStrikeScreen.class, host.screen());

            // Two presets are saved, Bravo first and then Alpha, each followed by a tick.
            fill(host, "Coordinates X Y Z", "300 63 40");
            fill(host, "Target", "Bravo");
            host.clickWidget("Save");
            host.tick();
            fill(host, "Coordinates X Y Z", "200 63 -40");
            fill(host, "Target", "Alpha");
            host.clickWidget("Save");
            host.tick();
            // One step back with ‹ shows Bravo as entry 1 of 2. Loading it writes its coordinates
            // back as doubles, so 300 63 40 becomes 300.0 63.0 40.0.
            assertTrue(host.clickWidget("‹"));
            assertTrue(host.screen().widget("Load 1/2 · Bravo").isPresent());
            host.clickWidget("Load 1/2 · Bravo");
            assertEquals("300.0 63.0 40.0", value(host, "Coordinates X Y Z"));

            // Going to the network screen and back through Single gives a new single screen, which
            // again needs a tick to load.
            host.clickWidget("Network");
            assertInstanceOf(CoordinateStrikeNetworkScreen.class, host.screen());
            host.tick();
            host.clickWidget("Single");
            assertInstanceOf(CoordinateStrikeScreen.class, host.screen());
            host.tick();

            fill(host, "Coordinates X Y Z", "160 63 40");
            fill(host, "Altitude", "90");
            fill(host, "Scatter", "12");
            // The speed slider is the first slider among the screen's children.
            AbstractWidget slider = host.screen().children().stream().filter(AbstractSliderButton.class::isInstance)
                    .map(AbstractWidget.class::cast).findFirst().orElseThrow();
            // The click x is m_252754_ plus 4 plus half of (m_5711_ minus 8), the midpoint between
            // two 4-pixel insets. That position must set the label to 30.
            host.screen().clickAt(slider.m_252754_() + 4 + (slider.m_5711_() - 8) * 0.5, slider.centerY());
            assertEquals("30", slider.m_6035_().getString());
            // Save and launch closes the screen at once, but the target reaches the drone only
            // after the next tick.
            host.clickWidget("Save and launch");
            assertNull(host.screen());
            host.tick();
            assertTrue(drone.hasStrikeTarget());
            assertEquals(160.0, drone.getStrikeTargetX());
            assertEquals(40.0, drone.getStrikeTargetZ());
            assertEquals(90.0, drone.getCruiseAltitude());
            assertEquals(12.0, drone.getScatterRadius());
            assertEquals(30.0, drone.getStrikeSpeed());
            // The expected chat line is the server's confirmation for an automatic rail launch,
            // quoting the typed coordinates. Five more ticks put the drone in FLYING.
            assertTrue(host.chat().contains("§aЦель назначена — автоматический пуск с рейки (160 63 40)"), host.chat().toString());
            host.run(5);
            assertEquals(DroneState.FLYING, drone.getDroneState());
        } finally {
            host.stop();
        }
    }

    @Test
    void theNetworkScreenListsRailsAssignsASelectionAndLaunchesInTurn() {
        GameHost host = GameHost.start();
        try {
            List<AbstractShahedEntity> drones = railDrones(host, 0, 6);
            // With the player behind the rails and looking steeply up, the remote is used with no
            // drone in sight and opens the network screen.
            host.setPlayerPos(0.5, host.level.getGroundY(), -10.5, 0, -80);
            host.useItem();
            assertInstanceOf(CoordinateStrikeNetworkScreen.class, host.screen());
            host.tick();
            // Both rails are listed by block position, grounded and without a target, and both
            // start selected.
            assertTrue(host.lastScreen.hasText("Rail 0 64 4"), host.lastScreen.strings().toString());
            assertTrue(host.lastScreen.hasText("Rail 6 64 4"));
            assertTrue(host.lastScreen.hasText("on ground · no"));
            assertTrue(host.lastScreen.hasText("Selected: 2"));

            // f_96543_ and f_96544_ set the click point: half the first value across, and half the
            // second less 18, plus 16 and 8, down. Going by the asserts below, that click toggles
            // one rail, so the assignment reaches only the drone on rail 0.
            int cx = host.screen().f_96543_ / 2, rowTop = host.screen().f_96544_ / 2 - 18;
            host.screen().clickAt(cx, rowTop + 16 + 8);
            fill(host, "Coordinates X Y Z", "160 63 40");
            // An interval of 1 second between launches in the queue.
            fill(host, "Interval", "1");
            host.clickWidget("Assign target");
            host.tick();
            assertEquals("§aЦель назначена дронам: 1", host.lastChat());
            assertTrue(drones.get(0).hasStrikeTarget());
            assertFalse(drones.get(1).hasStrikeTarget());

            // All rails selects both again, so the second assignment reaches drone 1 and the rows
            // then show a target.
            host.clickWidget("All rails");
            host.clickWidget("Assign target");
            host.tick();
            assertTrue(drones.get(1).hasStrikeTarget());
            assertTrue(host.lastScreen.hasText("on ground · цель"));

            // Launch queues both drones. The first flies at once, and the second flies after the
            // 1-second interval, which 20 ticks cover.
            host.clickWidget("Launch");
            host.tick();
            assertEquals("§aОчередь пусков создана: 2, интервал 1.0 с", host.lastChat());
            assertEquals(DroneState.FLYING, drones.get(0).getDroneState());
            assertNotEquals(DroneState.FLYING, drones.get(1).getDroneState());
            host.run(20);
            assertEquals(DroneState.FLYING, drones.get(1).getDroneState());
        } finally {
            host.stop();
        }
    }

    /**
     * Ticks after the click so the server's answer (chat or saved presets) is in place before the
     * next assertion.
     */
    static void clickAndTick(GameHost host, String label) { host.clickWidget(label); host.tick(); }

    @Test
    void coordinatesMustBeThreeFiniteNumbersWithAnAltitudeAndAcceptLabelledOrCommaForms() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = railDrones(host, 0).get(0);
            Scenes.aimAndUse(host, drone);
            host.tick();
            long sent = StandInNetwork.deliveredCount(SetStrikeTargetPacket.class);
            // Both a non-numeric value and a non-finite value must be refused.
            for (String bad : new String[] {"10 abc 5", "Infinity 64 0"}) {
                fill(host, "Coordinates X Y Z", bad);
                clickAndTick(host, "Save and launch");
                assertTrue(host.lastChat().contains("Enter coordinates and altitude"), bad);
            }
            // Valid coordinates with an empty altitude are refused too. Across all three attempts
            // no packet is sent and the drone gets no target.
            fill(host, "Coordinates X Y Z", "10 64 20");
            fill(host, "Altitude", "");
            clickAndTick(host, "Save and launch");
            assertTrue(host.lastChat().contains("Enter coordinates and altitude"));
            assertEquals(sent, StandInNetwork.deliveredCount(SetStrikeTargetPacket.class));
            assertFalse(drone.hasStrikeTarget());

            fill(host, "Altitude", "80");
            // Three accepted forms: labelled fields with a decimal comma (-3,5 read as -3.5),
            // slash-separated values in brackets, and bare comma-separated values. Presets keep
            // their save order.
            fill(host, "Coordinates X Y Z", "X: 10, Y: 64, Z: -3,5");
            fill(host, "Target", "Labelled");
            clickAndTick(host, "Save");
            fill(host, "Coordinates X Y Z", "(7/64/-2)");
            fill(host, "Target", "Slashed");
            clickAndTick(host, "Save");
            fill(host, "Coordinates X Y Z", "10,64,20");
            fill(host, "Target", "Commas");
            clickAndTick(host, "Save");
            assertEquals(List.of("Labelled 10.0 64.0 -3.5", "Slashed 7.0 64.0 -2.0", "Commas 10.0 64.0 20.0"),
                    drone.getStrikePresets().stream().map(p -> p.name() + " " + p.x() + " " + p.y() + " " + p.z()).toList());
        } finally {
            host.stop();
        }
    }

    @Test
    void presetCyclingWrapsAtBothEndsAndDoesNothingWithoutPresets() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = railDrones(host, 0).get(0);
            Scenes.aimAndUse(host, drone);
            host.tick();
            // With no presets, › shows a No presets widget that cannot be clicked.
            host.clickWidget("›");
            assertTrue(host.screen().widget("No presets").isPresent());
            assertFalse(host.clickWidget("No presets"));
            // The screen is closed before presets are written straight into the drone, so
            // reopening it with useItem loads all three.
            host.client.setScreen(null);
            for (String name : new String[] {"A", "B", "A very long preset name"})
                drone.saveStrikePreset(new StrikePreset(name, 1, 64, 1, 100, false, 10, 30));
            host.useItem();
            host.tick();
            // From the start, ‹ wraps to the last of three, whose long name is cut short with an
            // ellipsis. › from there wraps back to the first.
            assertTrue(host.clickWidget("‹"));
            assertTrue(host.screen().widget("Load 3/3 · A very long preset…").isPresent());
            assertTrue(host.clickWidget("›"));
            assertTrue(host.screen().widget("Load 1/3 · A").isPresent());
        } finally {
            host.stop();
        }
    }
}
