/*
 * Collects a strike target for one drone from text boxes, a speed slider and a list of saved
 * presets, and sends it to the server over ModNetwork.CHANNEL. Setup fills the coordinates from
 * the player's position and then asks the server for the drone's settings with
 * RequestStrikeSettingsPacket. applySyncedSettings handles each reply: it takes the target,
 * altitude, scatter and speed only the first time, and it replaces the preset list every time.
 * Saving a preset sends SaveStrikePresetPacket and remembers the name so that the next reply can
 * select it, while launching sends SetStrikeTargetPacket and closes the screen. Both paths share
 * the parsing helpers, and any RuntimeException from them is shown to the player as a message,
 * with nothing sent.
 */
package com.yourname.shahedwarfare.client.gui;

import com.yourname.shahedwarfare.entity.StrikePreset;
import com.yourname.shahedwarfare.network.ModNetwork;
import com.yourname.shahedwarfare.network.RequestStrikeSettingsPacket;
import com.yourname.shahedwarfare.network.SaveStrikePresetPacket;
import com.yourname.shahedwarfare.network.SetStrikeTargetPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/** Coordinate strike controls for a single drone, with presets that can be cycled and loaded. */
public class CoordinateStrikeScreen extends Screen {
    /**
     * The boxes, slider and buttons stay null until setup runs, so applySyncedSettings checks them
     * before use.
     */
    private final UUID droneId; private final List<UUID> linkedRails; private EditBox coordinatesBox, altitudeBox, scatterRadiusBox, presetNameBox; private SpeedSlider speedSlider; private Button terrainButton, presetLabelButton;
    /**
     * minSpeed and maxSpeed start at 10 and 300 until a reply gives the drone's range.
     * selectedPreset indexes presets and is clamped after each reply. pendingSavedPresetName holds
     * a just-saved name until the next reply.
     */
    private boolean isLutik, railLocked, terrainFollowing, autopilot, settingsLoaded; private double minSpeed = 10.0, maxSpeed = 300.0; private final List<StrikePreset> presets = new ArrayList<>(); private int selectedPreset; private String pendingSavedPresetName;

    public CoordinateStrikeScreen(UUID droneId) { this(droneId, List.of()); }
    /**
     * List.copyOf keeps later changes to the caller's list out of this screen.
     */
    public CoordinateStrikeScreen(UUID droneId, List<UUID> linkedRails) { super(Component.m_237115_("screen.shahedwarfare.strike.title")); this.droneId = droneId; this.linkedRails = List.copyOf(linkedRails); }

    /**
     * Lays widgets out around cx, cy and fills defaults. The settings request is sent last, after
     * every widget exists, because a reply that finds the boxes still null is dropped.
     */
    @Override protected void m_7856_() {
        int cx = f_96543_ / 2, cy = f_96544_ / 2;
        ModernButton singleTab = new ModernButton(cx - 140, cy - 108, 136, 18, Component.m_237115_("screen.shahedwarfare.strike.single"), button -> {}, ModernButton.TEAL);
        // This tab stands for the current screen. It is drawn as selected, its handler is empty,
        // and it is inactive.
        singleTab.setSelected(true); singleTab.f_93623_ = false; m_142416_(singleTab);
        // The multi tab replaces this screen with CoordinateStrikeNetworkScreen for the rails
        // given at construction.
        m_142416_(new ModernButton(cx + 4, cy - 108, 136, 18, Component.m_237115_("screen.shahedwarfare.strike.multi"), button -> f_96541_.m_91152_(new CoordinateStrikeNetworkScreen(linkedRails)), ModernButton.BLUE));

        coordinatesBox = new EditBox(f_96547_, cx - 140, cy - 68, 280, 20, Component.m_237115_("screen.shahedwarfare.strike.coords"));
        coordinatesBox.m_94199_(96); coordinatesBox.m_257771_(Component.m_237113_("-120 64 350"));
        // Formats with Locale.ROOT so the decimal mark is always a dot, e.g. position 12.34, 70,
        // -5.66 gives "12.3 70.0 -5.7".
        coordinatesBox.m_94144_(String.format(Locale.ROOT, "%.1f %.1f %.1f", f_96541_.f_91074_.m_20185_(), f_96541_.f_91074_.m_20186_(), f_96541_.f_91074_.m_20189_()));
        m_142416_(coordinatesBox);
        presetNameBox = new EditBox(f_96547_, cx - 140, cy - 30, 176, 20, Component.m_237115_("screen.shahedwarfare.strike.preset_name"));
        // The default name is the localized label plus " 1", and names are capped at 32
        // characters.
        presetNameBox.m_94199_(32); presetNameBox.m_257771_(Component.m_237115_("screen.shahedwarfare.strike.preset_hint")); presetNameBox.m_94144_(Component.m_237115_("screen.shahedwarfare.strike.preset_name").getString() + " 1"); m_142416_(presetNameBox);
        m_142416_(new ModernButton(cx + 42, cy - 30, 98, 20, Component.m_237115_("screen.shahedwarfare.strike.save_coords"), button -> savePreset(), ModernButton.TEAL));

        // The filter allows an optional minus, digits and one dot or comma, so "12,5" can be typed
        // and is read as 12.5. Partial input such as "-" passes the filter but fails on parse.
        altitudeBox = new EditBox(f_96547_, cx - 140, cy + 8, 48, 20, Component.m_237115_("screen.shahedwarfare.strike.altitude")); altitudeBox.m_94199_(8); altitudeBox.m_94153_(value -> value.isEmpty() || value.matches("-?[0-9]*([.,][0-9]*)?")); altitudeBox.m_94144_("100"); m_142416_(altitudeBox);
        // Only up to four digits, so no sign or fraction. parseScatterRadius still enforces 0 to
        // 256.
        scatterRadiusBox = new EditBox(f_96547_, cx - 86, cy + 8, 50, 20, Component.m_237115_("screen.shahedwarfare.strike.scatter_radius")); scatterRadiusBox.m_94199_(4); scatterRadiusBox.m_94153_(value -> value.isEmpty() || value.matches("[0-9]*")); scatterRadiusBox.m_94144_("50"); m_142416_(scatterRadiusBox);
        // The initial 20 is clamped into 10..300 and snapped to the 5-unit grid until the server's
        // range arrives.
        speedSlider = new SpeedSlider(cx - 140, cy + 34, 280, 20, minSpeed, maxSpeed, 20.0); m_142416_(speedSlider);
        m_142416_(new ModernButton(cx + 20, cy + 8, 56, 20, Component.m_237115_("screen.shahedwarfare.strike.look"), button -> fillLook(), ModernButton.BLUE));
        m_142416_(new ModernButton(cx + 82, cy + 8, 58, 20, Component.m_237115_("screen.shahedwarfare.strike.position"), button -> fillSelf(), ModernButton.BLUE));
        // The arrows step the selection by -1 and +1 with wraparound.
        m_142416_(new ModernButton(cx - 140, cy + 62, 24, 20, Component.m_237113_("‹"), button -> cyclePreset(-1), ModernButton.BLUE));
        // Clicking the label loads the selected preset. updatePresetButton keeps it inactive while
        // the list is empty.
        presetLabelButton = new ModernButton(cx - 112, cy + 62, 224, 20, Component.m_237115_("screen.shahedwarfare.strike.no_presets"), button -> loadSelectedPreset(), ModernButton.BLUE); m_142416_(presetLabelButton);
        m_142416_(new ModernButton(cx + 116, cy + 62, 24, 20, Component.m_237113_("›"), button -> cyclePreset(1), ModernButton.BLUE));
        // The handler rechecks isLutik on top of the button's own active flag.
        terrainButton = new ModernButton(cx - 140, cy + 88, 280, 20, terrainLabel(), button -> { if (isLutik) { terrainFollowing = !terrainFollowing; button.m_93666_(terrainLabel()); } }, ModernButton.AMBER);
        // Stays inactive until a reply reports isLutik.
        terrainButton.f_93623_ = false; m_142416_(terrainButton);
        m_142416_(new ModernButton(cx - 140, cy + 116, 190, 22, Component.m_237115_("screen.shahedwarfare.strike.save_launch"), button -> sendStrike(), ModernButton.TEAL));
        m_142416_(new ModernButton(cx + 56, cy + 116, 84, 22, Component.m_237115_("screen.shahedwarfare.strike.close"), button -> m_7379_(), ModernButton.RED));
        m_264313_(coordinatesBox);
        ModNetwork.CHANNEL.sendToServer(new RequestStrikeSettingsPacket(droneId));
    }

    /**
     * Non-Lutik drones get a fixed label whatever terrainFollowing holds.
     */
    private Component terrainLabel() { if (!isLutik) return Component.m_237115_("screen.shahedwarfare.strike.terrain_lutik_only"); return Component.m_237115_(terrainFollowing ? "screen.shahedwarfare.strike.terrain_on" : "screen.shahedwarfare.strike.terrain_off"); }

    public void applySyncedSettings(UUID id, boolean hasTarget, double x, double y, double z, double cruiseAltitude, double scatterRadius, double cruiseSpeed, double minSpeed, double maxSpeed, boolean terrainFollowing, boolean isLutik, boolean railLocked, boolean autopilot, List<StrikePreset> syncedPresets) {
        // Replies for another drone, or replies that arrive before setup built the widgets, are
        // ignored.
        if (!droneId.equals(id) || coordinatesBox == null || altitudeBox == null || scatterRadiusBox == null || speedSlider == null) return;
        this.isLutik = isLutik; this.minSpeed = minSpeed; this.maxSpeed = maxSpeed; this.railLocked = railLocked;
        // firstSettings is true only for the first reply handled. Later replies keep what the
        // player has typed or toggled.
        boolean firstSettings = !settingsLoaded;
        if (firstSettings) this.terrainFollowing = terrainFollowing;
        this.autopilot = autopilot; settingsLoaded = true;
        // The range always updates. Only the first reply sets the speed; otherwise the current
        // speed is re-clamped into the new range, e.g. 150 with a new max of 120 becomes 120.
        speedSlider.setRange(minSpeed, maxSpeed, firstSettings ? cruiseSpeed : speedSlider.getSpeed());
        if (firstSettings) {
            // Without a target the box keeps the player's position written during setup.
            if (hasTarget) coordinatesBox.m_94144_(String.format(Locale.ROOT, "%.1f %.1f %.1f", x, y, z));
            altitudeBox.m_94144_(String.format(Locale.ROOT, "%.1f", cruiseAltitude));
            scatterRadiusBox.m_94144_(String.format(Locale.ROOT, "%.0f", scatterRadius));
        }
        presets.clear(); presets.addAll(syncedPresets);
        // The name match ignores case. If no name matches, the selection is left unchanged, and
        // the pending name is cleared either way.
        if (pendingSavedPresetName != null) {
            // Select the preset that was just saved, matched by name.
            for (int i = 0; i < presets.size(); i++) if (presets.get(i).name().equalsIgnoreCase(pendingSavedPresetName)) { selectedPreset = i; break; }
            pendingSavedPresetName = null;
        }
        // With 3 presets an index of 4 becomes 2. With none it becomes 0, which updatePresetButton
        // never reads because it checks for empty first.
        if (selectedPreset >= presets.size()) selectedPreset = Math.max(0, presets.size() - 1);
        terrainButton.f_93623_ = isLutik; terrainButton.m_93666_(terrainLabel()); updatePresetButton();
    }

    /**
     * A blank name, a bad coordinate string, unparseable altitude, scatter outside 0..256 or a
     * speed outside the range all throw. Any of these ends in one message to the player, and no
     * packet is sent.
     */
    private void savePreset() {
        try {
            String name = presetNameBox.m_94155_().trim(); if (name.isEmpty()) throw new IllegalArgumentException();
            // A comma in the altitude is read as a decimal point ("99,5" gives 99.5). The finite
            // check rejects NaN and Infinity, which parseDouble accepts.
            double[] coords = parseCoordinates(coordinatesBox.m_94155_()); double cruiseAltitude = Double.parseDouble(altitudeBox.m_94155_().trim().replace(',', '.')), scatterRadius = parseScatterRadius(), cruiseSpeed = parseSpeed(); if (!Double.isFinite(cruiseAltitude)) throw new IllegalArgumentException();
            // The name is stored only after the send, so a failed parse never leaves a pending
            // selection.
            ModNetwork.CHANNEL.sendToServer(new SaveStrikePresetPacket(droneId, name, coords[0], coords[1], coords[2], cruiseAltitude, terrainFollowing, scatterRadius, cruiseSpeed)); pendingSavedPresetName = name;
        } catch (RuntimeException exception) { if (f_96541_ != null && f_96541_.f_91074_ != null) f_96541_.f_91074_.m_5661_(Component.m_237115_("screen.shahedwarfare.strike.name_coords_altitude"), true); }
    }
    /**
     * Wraps both ways: with 3 presets, index 0 and -1 gives (0-1+3)%3 = 2, and index 2 and +1
     * gives 0.
     */
    private void cyclePreset(int direction) { if (presets.isEmpty()) return; selectedPreset = (selectedPreset + direction + presets.size()) % presets.size(); updatePresetButton(); }
    /**
     * Writes every field of the preset back into the inputs.
     */
    private void loadSelectedPreset() {
        if (presets.isEmpty()) return;
        StrikePreset preset = presets.get(selectedPreset);
        coordinatesBox.m_94144_(String.format(Locale.ROOT, "%.1f %.1f %.1f", preset.x(), preset.y(), preset.z()));
        altitudeBox.m_94144_(String.format(Locale.ROOT, "%.1f", preset.cruiseAltitude()));
        scatterRadiusBox.m_94144_(String.format(Locale.ROOT, "%.0f", preset.scatterRadius()));
        // setSpeed clamps and snaps into the current range, so a preset saved under a wider range
        // can load a different speed.
        speedSlider.setSpeed(preset.cruiseSpeed());
        presetNameBox.m_94144_(preset.name());
        // Terrain following is kept only when this drone is a Lutik.
        terrainFollowing = preset.terrainFollowing() && isLutik;
        terrainButton.m_93666_(terrainLabel());
    }
    private void updatePresetButton() {
        // Guards calls that arrive before setup created the label button.
        if (presetLabelButton == null) return;
        if (presets.isEmpty()) { presetLabelButton.m_93666_(Component.m_237115_("screen.shahedwarfare.strike.no_presets")); presetLabelButton.f_93623_ = false; return; }
        StrikePreset preset = presets.get(selectedPreset);
        // Names over 18 characters are cut to 18 plus an ellipsis, and the label reads like "2/5 ·
        // name" inside the localized template.
        String name = preset.name().length() > 18 ? preset.name().substring(0, 18) + "…" : preset.name();
        presetLabelButton.m_93666_(Component.m_237110_("screen.shahedwarfare.strike.preset_load", (selectedPreset + 1) + "/" + presets.size() + " · " + name)); presetLabelButton.f_93623_ = true;
    }

    private void fillSelf() { if (f_96541_ != null && f_96541_.f_91074_ != null) coordinatesBox.m_94144_(String.format(Locale.ROOT, "%.1f %.1f %.1f", f_96541_.f_91074_.m_20185_(), f_96541_.f_91074_.m_20186_(), f_96541_.f_91074_.m_20189_())); }
    /**
     * Casts up to 128 blocks along the player's view. Only a block hit fills the box, at the
     * block's horizontal centre and on its top, e.g. block 10, 64, -3 gives "10.5 65.0 -2.5".
     */
    private void fillLook() { if (f_96541_ != null && f_96541_.f_91074_ != null) { HitResult hit = f_96541_.f_91074_.m_19907_(128.0, 0.0f, false); if (hit.m_6662_() == HitResult.Type.BLOCK) { BlockPos p = ((BlockHitResult) hit).m_82425_(); coordinatesBox.m_94144_(String.format(Locale.ROOT, "%.1f %.1f %.1f", p.m_123341_() + 0.5, p.m_123342_() + 1.0, p.m_123343_() + 0.5)); } } }
    /**
     * Uses the same parsing as savePreset but needs no name. On success it sends the target and
     * then calls m_7379_, as the close button does.
     */
    private void sendStrike() {
        try {
            double[] coords = parseCoordinates(coordinatesBox.m_94155_()); double cruiseAltitude = Double.parseDouble(altitudeBox.m_94155_().trim().replace(',', '.')), scatterRadius = parseScatterRadius(), cruiseSpeed = parseSpeed();
            if (!Double.isFinite(cruiseAltitude)) throw new IllegalArgumentException();
            ModNetwork.CHANNEL.sendToServer(new SetStrikeTargetPacket(droneId, coords[0], coords[1], coords[2], cruiseAltitude, terrainFollowing, scatterRadius, cruiseSpeed)); m_7379_();
        } catch (RuntimeException exception) { if (f_96541_ != null && f_96541_.f_91074_ != null) f_96541_.f_91074_.m_5661_(Component.m_237115_("screen.shahedwarfare.strike.enter_coords_altitude"), true); }
    }
    /**
     * Bounds are inclusive, so 0 and 256 pass and 257 throws.
     */
    private double parseScatterRadius() { double radius = Double.parseDouble(scatterRadiusBox.m_94155_().trim()); if (!Double.isFinite(radius) || radius < 0.0 || radius > 256.0) throw new IllegalArgumentException(); return radius; }
    /**
     * Rejects any slider speed outside the range from the last reply.
     */
    private double parseSpeed() { double speed = speedSlider.getSpeed(); if (!Double.isFinite(speed) || speed < minSpeed || speed > maxSpeed) throw new IllegalArgumentException(); return speed; }
    /**
     * Removes "XYZ:" and "X:"/"Y:"/"Z:" labels in any case, and turns brackets and slashes into
     * spaces. For example, "X: 10, Y: 64, Z: -3" becomes "10,  64,  -3", and "(1.5/2/3)" becomes
     * "1.5 2 3".
     */
    private static double[] parseCoordinates(String value) {
        String normalized = value.trim()
                .replaceAll("(?i)\\bXYZ\\s*:", "")
                .replaceAll("(?i)\\b[XYZ]\\s*:", "")
                .replace('(', ' ').replace(')', ' ').replace('/', ' ').trim();
        String[] parts;
        // When there is any whitespace, commas count as decimal marks inside tokens, so "1,5 64
        // 2,25" gives 1.5, 64, 2.25. Without whitespace they separate values, as in "1.5,64,2.25".
        if (normalized.matches(".*\\s+.*")) {
            parts = normalized.trim().split("[\\s;]+");
            for (int i = 0; i < parts.length; i++) {
                // Trailing or leading commas and semicolons are stripped first, so "10, 64, -3"
                // splits into "10," etc. and yields 10, 64, -3.
                parts[i] = parts[i].replaceAll("^[,;]+|[,;]+$", "").replace(',', '.');
            }
        } else {
            parts = normalized.split("[,;]+");
        }
        // Anything other than three parts fails, e.g. "10 64" or "10,5,64,1".
        if (parts.length != 3) throw new IllegalArgumentException("Expected three coordinates");
        double[] result = new double[3];
        for (int i = 0; i < 3; i++) {
            result[i] = Double.parseDouble(parts[i].trim());
            // parseDouble accepts "NaN" and "Infinity", and this check rejects them.
            if (!Double.isFinite(result[i])) throw new IllegalArgumentException("Non-finite coordinate");
        }
        return result;
    }
    @Override public boolean m_7043_() { return false; }

    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws the panel and labels first, and super draws the widgets on top of them at the end.
        m_280273_(graphics); int cx = f_96543_ / 2, cy = f_96544_ / 2, left = cx - 152, top = cy - 132;
        graphics.m_280509_(left, top, cx + 152, cy + 143, 0xE9101720); graphics.m_280509_(left, top, cx + 152, top + 2, 0xFF43B8A5); graphics.m_280509_(left, top, left + 2, cy + 143, 0xFF43B8A5);
        graphics.m_280653_(f_96547_, Component.m_237115_("screen.shahedwarfare.strike.title"), cx, cy - 124, 0xFFE8F1F4); graphics.m_280430_(f_96547_, Component.m_237115_("screen.shahedwarfare.strike.coords_hint"), cx - 140, cy - 81, 0xFFB5C7CE); graphics.m_280430_(f_96547_, Component.m_237115_("screen.shahedwarfare.strike.preset_name"), cx - 140, cy - 43, 0xFFB5C7CE); graphics.m_280653_(f_96547_, Component.m_237115_("screen.shahedwarfare.strike.altitude"), cx - 116, cy - 5, 0xFFB5C7CE); graphics.m_280653_(f_96547_, Component.m_237115_("screen.shahedwarfare.strike.scatter_radius"), cx - 59, cy - 5, 0xFFB5C7CE);
        graphics.m_280653_(f_96547_, Component.m_237115_("screen.shahedwarfare.strike.speed"), cx, cy + 22, 0xFF77D7C2);
        // Shows loading until the first reply, then rail or ground mode. Its colour follows
        // railLocked even while loading.
        Component state = !settingsLoaded ? Component.m_237115_("screen.shahedwarfare.strike.loading") : railLocked ? Component.m_237115_("screen.shahedwarfare.strike.rail_auto") : Component.m_237115_("screen.shahedwarfare.strike.ground_manual");
        graphics.m_280653_(f_96547_, state, cx, cy + 106, railLocked ? 0xFF58D68D : 0xFFF0C674);
        if (autopilot && settingsLoaded) graphics.m_280430_(f_96547_, Component.m_237115_("screen.shahedwarfare.strike.autopilot"), cx + 78, cy + 22, 0xFF79C8FF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Maps the slider fraction f_93577_ onto min..max in 5-unit steps. The far right end always
     * gives max, even when max - min is not a multiple of 5.
     */
    private static final class SpeedSlider extends AbstractSliderButton {
        private double min, max; private SpeedSlider(int x, int y, int width, int height, double min, double max, double initialSpeed) { super(x, y, width, height, Component.m_237119_(), 0.0); setRange(min, max, initialSpeed); }
        /**
         * With 10..300, fraction 0.5 gives 10 + round(145/5)*5 = 155. With 10..302, fraction 0.99
         * gives 10 + 58*5 = 300, and only the end gives 302.
         */
        private double getSpeed() { if (f_93577_ >= 0.999999999) return max; return Math.max(min, Math.min(max, min + Math.round(f_93577_ * (max - min) / 5.0) * 5.0)); }
        private void setSpeed(double speed) { setRange(min, max, speed); }
        /**
         * Swapped bounds are reordered, and equal bounds pin the fraction at 0. For example, speed
         * 123 in 10..300 gives (113/5) = 22.6, which rounds to 23, giving 125 and fraction
         * 115/290.
         */
        private void setRange(double min, double max, double speed) { this.min = Math.min(min, max); this.max = Math.max(min, max); double clamped = Math.max(this.min, Math.min(this.max, speed)), snapped = this.min + Math.round((clamped - this.min) / 5.0) * 5.0; if (clamped == this.max) snapped = this.max; snapped = Math.max(this.min, Math.min(this.max, snapped)); f_93577_ = this.max <= this.min ? 0.0 : (snapped - this.min) / (this.max - this.min); m_5695_(); }
        @Override protected void m_5695_() { m_93666_(Component.m_237113_(String.format(Locale.ROOT, "%.0f", getSpeed()))); }
        /**
         * After a drag, the fraction is snapped to the nearest step. A fraction at the very end is
         * pinned to 1 so that max stays reachable.
         */
        @Override protected void m_5697_() { if (f_93577_ >= 0.999999999) { f_93577_ = 1.0; m_5695_(); return; } double stepIndex = Math.round(f_93577_ * (max - min) / 5.0); f_93577_ = max <= min ? 0.0 : Math.max(0.0, Math.min(1.0, stepIndex * 5.0 / (max - min))); m_5695_(); }
    }
}
