/*
 * Screen for aiming and launching drones from a group of linked rails. init builds the controls
 * and asks the server for status, and each status list handed to applyNetworkStatus replaces the
 * rows and reconciles the launch queue and the selection. Drawing and mouse handling share
 * entries, selectedRails, launchOrder and scrollOffset. Row clicks toggle selection or swap queue
 * positions. The Assign and Launch buttons parse the edit boxes and send packets that list the
 * selected rails in queue order, and any parse failure is shown to the player as a red message.
 */
package com.yourname.shahedwarfare.client.gui;

import com.yourname.shahedwarfare.client.ClientScreens;
import com.yourname.shahedwarfare.entity.RailStrikeStatus;
import com.yourname.shahedwarfare.item.CoordinateStrikeRemoteItem;
import com.yourname.shahedwarfare.network.AssignStrikeNetworkTargetPacket;
import com.yourname.shahedwarfare.network.LaunchStrikeNetworkPacket;
import com.yourname.shahedwarfare.network.ModNetwork;
import com.yourname.shahedwarfare.network.RequestStrikeNetworkPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CoordinateStrikeNetworkScreen extends Screen {
    /**
     * With 16-pixel rows, 8 visible rows and a top 18 pixels above the vertical centre, the list
     * spans cy-18 to cy+110. Drawing and click hit-testing both use these values.
     */
    private static final int ROW_HEIGHT = 16;
    private static final int VISIBLE_ROWS = 8;
    private static final int ROW_TOP = -18;

    /**
     * Passed unchanged to the single-strike screen, so switching modes keeps the same rail group.
     */
    private final List<UUID> railIds;
    /**
     * Rows are drawn in this order, and row indices in clicks and moveInQueue index into this
     * list.
     */
    private final List<RailStrikeStatus> entries = new ArrayList<>();
    private final Set<UUID> selectedRails = new LinkedHashSet<>();
    /**
     * Launch queue, kept apart from entries so that reordering changes the queue numbers without
     * moving rows on screen.
     */
    private final List<UUID> launchOrder = new ArrayList<>();
    private EditBox coordinatesBox;
    private EditBox altitudeBox;
    private EditBox scatterRadiusBox;
    private EditBox delayBox;
    private Button terrainButton;
    private boolean terrainFollowing;
    /**
     * Only the first status list selects every rail. Later lists keep the user's choice and only
     * drop rails that are gone.
     */
    private boolean firstSync = true;
    /**
     * Index into entries of the top visible row.
     */
    private int scrollOffset;

    public CoordinateStrikeNetworkScreen(List<UUID> railIds) {
        super(Component.m_237115_("screen.shahedwarfare.network.title"));
        // Keeps at most MAX_LINKED_RAILS ids. List.copyOf makes the copy unmodifiable and rejects
        // null ids.
        this.railIds = List.copyOf(railIds.subList(0, Math.min(railIds.size(), CoordinateStrikeRemoteItem.MAX_LINKED_RAILS)));
    }

    @Override
    protected void m_7856_() {
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;
        this.m_142416_(new ModernButton(cx - 166, cy - 145, 160, 18,
            Component.m_237115_("screen.shahedwarfare.strike.single"), b -> openSingle(), ModernButton.BLUE));
        ModernButton multi = new ModernButton(cx + 2, cy - 145, 164, 18,
            Component.m_237115_("screen.shahedwarfare.strike.multi"), b -> {}, ModernButton.TEAL);
        // This screen is the multi mode, so its button is shown selected and given an empty
        // action.
        multi.setSelected(true);
        multi.f_93623_ = false;
        this.m_142416_(multi);

        coordinatesBox = new EditBox(this.f_96547_, cx - 166, cy - 105, 174, 20, Component.m_237115_("screen.shahedwarfare.network.coords"));
        coordinatesBox.m_94199_(96);
        coordinatesBox.m_257771_(Component.m_237113_("X Y Z"));
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            // Prefills the player's position with one decimal. Locale.ROOT forces dot decimals,
            // for example "12.5 64.0 -3.2", which parseCoordinates splits on spaces.
            coordinatesBox.m_94144_(String.format(Locale.ROOT, "%.1f %.1f %.1f",
                this.f_96541_.f_91074_.m_20185_(), this.f_96541_.f_91074_.m_20186_(), this.f_96541_.f_91074_.m_20189_()));
        }
        this.m_142416_(coordinatesBox);

        altitudeBox = new EditBox(this.f_96547_, cx + 12, cy - 105, 42, 20, Component.m_237115_("screen.shahedwarfare.network.altitude"));
        altitudeBox.m_94199_(8);
        // Allows an optional minus sign, digits and one dot or comma, so "12,5" can be typed and
        // parseNumber later reads it as 12.5. An empty field passes the filter but fails when
        // parsed.
        altitudeBox.m_94153_(s -> s.isEmpty() || s.matches("-?[0-9]*([.,][0-9]*)?"));
        altitudeBox.m_94144_("100");
        this.m_142416_(altitudeBox);

        scatterRadiusBox = new EditBox(this.f_96547_, cx + 60, cy - 105, 48, 20, Component.m_237115_("screen.shahedwarfare.strike.scatter_radius"));
        scatterRadiusBox.m_94199_(3);
        // Digits only, at most three, so up to 999 can be typed even though parseScatterRadius
        // rejects anything above 256.
        scatterRadiusBox.m_94153_(s -> s.isEmpty() || s.matches("[0-9]*"));
        scatterRadiusBox.m_94144_("50");
        this.m_142416_(scatterRadiusBox);

        delayBox = new EditBox(this.f_96547_, cx + 116, cy - 105, 50, 20, Component.m_237115_("screen.shahedwarfare.network.interval"));
        delayBox.m_94199_(5);
        // No minus sign is allowed, so a negative interval cannot be typed; launchNetwork still
        // range-checks the value.
        delayBox.m_94153_(s -> s.isEmpty() || s.matches("[0-9]*([.,][0-9]*)?"));
        delayBox.m_94144_("0");
        this.m_142416_(delayBox);

        this.m_142416_(new ModernButton(cx - 166, cy - 74, 76, 18,
            Component.m_237115_("screen.shahedwarfare.network.all_rails"), b -> selectAll(), ModernButton.TEAL));
        this.m_142416_(new ModernButton(cx - 86, cy - 74, 86, 18,
            Component.m_237115_("screen.shahedwarfare.network.clear_selection"), b -> selectedRails.clear(), ModernButton.RED));
        this.m_142416_(new ModernButton(cx + 4, cy - 74, 74, 18,
            Component.m_237115_("screen.shahedwarfare.network.refresh"), b -> requestStatus(), ModernButton.BLUE));
        // The flag only takes effect when assignTarget sends it; the label is rebuilt on each
        // toggle.
        terrainButton = this.m_142416_(new ModernButton(cx + 82, cy - 74, 84, 18,
            terrainLabel(), b -> {
                terrainFollowing = !terrainFollowing;
                b.m_93666_(terrainLabel());
            }, ModernButton.AMBER));

        this.m_142416_(new ModernButton(cx - 166, cy + 119, 160, 20,
            Component.m_237115_("screen.shahedwarfare.network.assign"), b -> assignTarget(), ModernButton.BLUE));
        this.m_142416_(new ModernButton(cx + 2, cy + 119, 100, 20,
            Component.m_237115_("screen.shahedwarfare.network.launch"), b -> launchNetwork(), ModernButton.TEAL));
        this.m_142416_(new ModernButton(cx + 108, cy + 119, 58, 20,
            Component.m_237115_("screen.shahedwarfare.network.close"), b -> m_7379_(), ModernButton.RED));
        m_264313_(coordinatesBox);
        // Rows stay empty until a status list is applied.
        requestStatus();
    }

    private Component terrainLabel() {
        return Component.m_237115_(terrainFollowing ? "screen.shahedwarfare.network.terrain_on" : "screen.shahedwarfare.network.terrain_off");
    }

    /**
     * Opens the single-strike screen for the first row, in entry order, that has a drone. If no
     * row has one, it shows a message instead.
     */
    private void openSingle() {
        for (RailStrikeStatus status : entries) {
            if (status.droneId() != null) {
                ClientScreens.openCoordinateStrike(status.droneId(), railIds);
                return;
            }
        }
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_5661_(Component.m_237115_("screen.shahedwarfare.network.no_drones"), true);
        }
    }

    private void requestStatus() {
        ModNetwork.CHANNEL.sendToServer(new RequestStrikeNetworkPacket());
    }

    /**
     * Example: with queue [A,B,C] and new entries [B,D], removeIf leaves [B] and the loop appends
     * D, giving [B,D]. Surviving rails keep their queue order and new rails join at the end in
     * entry order. After the first sync, new rails start unselected. The scroll clamp turns offset
     * 5 with 10 entries into 2.
     */
    public void applyNetworkStatus(List<RailStrikeStatus> currentEntries) {
        entries.clear();
        entries.addAll(currentEntries);
        List<UUID> currentIds = entries.stream().map(RailStrikeStatus::railId).toList();
        launchOrder.removeIf(id -> !currentIds.contains(id));
        for (UUID id : currentIds) {
            if (!launchOrder.contains(id)) launchOrder.add(id);
        }
        if (firstSync) {
            for (RailStrikeStatus status : entries) selectedRails.add(status.railId());
            firstSync = false;
        } else {
            selectedRails.retainAll(entries.stream().map(RailStrikeStatus::railId).toList());
        }
        scrollOffset = Math.max(0, Math.min(scrollOffset, Math.max(0, entries.size() - VISIBLE_ROWS)));
    }

    private void selectAll() {
        selectedRails.clear();
        for (RailStrikeStatus status : entries) selectedRails.add(status.railId());
    }

    // Selected rails in launch queue order
    private List<UUID> getSelectedIds() {
        // Example: queue [B,A,C] with A and B selected yields [B,A].
        List<UUID> ids = new ArrayList<>();
        for (UUID id : launchOrder) if (selectedRails.contains(id)) ids.add(id);
        return ids;
    }

    /**
     * index is a row index and direction is -1 or 1. The method swaps the queue slots of this
     * row's rail and the adjacent row's rail, not adjacent queue slots. With rows [A,B,C] and
     * queue [C,A,B], moving row 0 down gives [C,B,A]. Rows never move.
     */
    private void moveInQueue(int index, int direction) {
        int target = index + direction;
        if (index < 0 || index >= entries.size() || target < 0 || target >= entries.size()) return;
        UUID id = entries.get(index).railId();
        UUID other = entries.get(target).railId();
        int from = launchOrder.indexOf(id);
        int to = launchOrder.indexOf(other);
        if (from >= 0 && to >= 0) Collections.swap(launchOrder, from, to);
    }

    private void assignTarget() {
        // An empty selection, a malformed coordinate string, a bad number or an out-of-range
        // radius all end in the same catch and the same error message. Altitude is only checked
        // for being finite.
        try {
            List<UUID> selected = getSelectedIds();
            if (selected.isEmpty()) throw new IllegalArgumentException();
            double[] coords = parseCoordinates(coordinatesBox.m_94155_());
            double altitude = parseNumber(altitudeBox.m_94155_());
            double scatterRadius = parseScatterRadius();
            ModNetwork.CHANNEL.sendToServer(new AssignStrikeNetworkTargetPacket(selected, coords[0], coords[1], coords[2], altitude, terrainFollowing, scatterRadius));
        } catch (RuntimeException ex) {
            showError(Component.m_237115_("screen.shahedwarfare.network.select_coords").getString());
        }
    }

    private void launchNetwork() {
        try {
            List<UUID> selected = getSelectedIds();
            if (selected.isEmpty()) throw new IllegalArgumentException();
            double seconds = parseNumber(delayBox.m_94155_());
            if (seconds < 0.0D || seconds > 60.0D) throw new IllegalArgumentException();
            // Seconds become 20 ticks each, rounded: 1.23 s gives 24.6, sent as 25 ticks. The 0–60
            // s bound caps this at 1200 ticks.
            int intervalTicks = (int) Math.round(seconds * 20.0D);
            ModNetwork.CHANNEL.sendToServer(new LaunchStrikeNetworkPacket(selected, intervalTicks));
        } catch (RuntimeException ex) {
            showError(Component.m_237115_("screen.shahedwarfare.network.select_interval").getString());
        }
    }

    private void showError(String message) {
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            // The section-sign prefix is the formatting code that colours the text red.
            this.f_96541_.f_91074_.m_5661_(Component.m_237113_("§c" + message), true);
        }
    }

    private static double parseNumber(String value) {
        // Commas become dots first, so "2,5" parses as 2.5. Empty text throws
        // NumberFormatException, and the finiteness check rejects "NaN" and "Infinity", which
        // parseDouble would accept.
        double number = Double.parseDouble(value.trim().replace(',', '.'));
        if (!Double.isFinite(number)) throw new IllegalArgumentException();
        return number;
    }

    private double parseScatterRadius() {
        double radius = parseNumber(scatterRadiusBox.m_94155_());
        if (radius < 0.0D || radius > 256.0D) throw new IllegalArgumentException();
        return radius;
    }

    // Accepts "X Y Z", "x, y, z", "X: .. Y: .. Z: ..", "(x/y/z)" and similar forms
    private static double[] parseCoordinates(String value) {
        // Strips "XYZ:" and single-axis labels like "y:" in any case, and turns parentheses and
        // slashes into spaces, so "(1/2/3)" becomes "1 2 3".
        String normalized = value.trim()
            .replaceAll("(?i)\\bXYZ\\s*:", "")
            .replaceAll("(?i)\\b[XYZ]\\s*:", "")
            .replace('(', ' ')
            .replace(')', ' ')
            .replace('/', ' ')
            .trim();
        String[] parts;
        // If any whitespace remains, the text splits on whitespace and semicolons. Trailing commas
        // are stripped and inner ones become decimal points, so "10, 64, -5" gives 10, 64, -5 and
        // "1,5 2 3" gives 1.5. Without whitespace, commas separate values, so "1,5,2,5,3,5" yields
        // six parts and is rejected.
        if (normalized.matches(".*\\s+.*")) {
            parts = normalized.trim().split("[\\s;]+");
            for (int i = 0; i < parts.length; i++) parts[i] = parts[i].replaceAll("^[,;]+|[,;]+$", "").replace(',', '.');
        } else {
            parts = normalized.split("[,;]+");
        }
        if (parts.length != 3) throw new IllegalArgumentException();
        return new double[] { parseNumber(parts[0]), parseNumber(parts[1]), parseNumber(parts[2]) };
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;
        int left = cx - 178;
        int top = cy - 169;
        int right = cx + 178;
        int bottom = cy + 150;
        g.m_280509_(left, top, right, bottom, 0xEE111A23);
        g.m_280509_(left, top, right, top + 2, 0xFF43B8A5);
        g.m_280509_(left, top, left + 2, bottom, 0xFF43B8A5);
        g.m_280653_(this.f_96547_, Component.m_237115_("screen.shahedwarfare.network.title"), cx, cy - 163, 0xFFE8F1F4);
        g.m_280430_(this.f_96547_, Component.m_237115_("screen.shahedwarfare.network.coords"), cx - 166, cy - 118, 0xFFB5C7CE);
        g.m_280430_(this.f_96547_, Component.m_237115_("screen.shahedwarfare.strike.altitude"), cx + 12, cy - 118, 0xFFB5C7CE);
        g.m_280430_(this.f_96547_, Component.m_237115_("screen.shahedwarfare.strike.scatter_radius"), cx + 60, cy - 118, 0xFFB5C7CE);
        g.m_280430_(this.f_96547_, Component.m_237115_("screen.shahedwarfare.network.interval"), cx + 118, cy - 118, 0xFFB5C7CE);
        // Shows how many rails are currently selected.
        g.m_280430_(this.f_96547_, Component.m_237110_("screen.shahedwarfare.network.interval_info", selectedRails.size()), cx - 166, cy - 52, 0xFF80A0AD);

        int rowTop = cy + ROW_TOP;
        g.m_280509_(cx - 166, rowTop - 2, cx + 166, rowTop + VISIBLE_ROWS * ROW_HEIGHT + 1, 0xAA080D12);
        g.m_280430_(this.f_96547_, Component.m_237115_("screen.shahedwarfare.network.queue_order"),
            cx + 120, rowTop - 12, 0xFF80A0AD);
        if (entries.isEmpty()) {
            g.m_280653_(this.f_96547_, Component.m_237115_("screen.shahedwarfare.network.connect_rails"), cx, rowTop + 12, 0xFFB5C7CE);
        } else {
            // Draws at most VISIBLE_ROWS rows starting at scrollOffset.
            int end = Math.min(entries.size(), scrollOffset + VISIBLE_ROWS);
            for (int i = scrollOffset; i < end; i++) {
                RailStrikeStatus status = entries.get(i);
                int y = rowTop + (i - scrollOffset) * ROW_HEIGHT;
                boolean selected = selectedRails.contains(status.railId());
                g.m_280509_(cx - 164, y, cx + 164, y + ROW_HEIGHT - 1, selected ? 0xCC1B3A42 : 0x88303A42);
                g.m_280488_(this.f_96547_, selected ? "[×]" : "[ ]", cx - 158, y + 4, selected ? 0xFF70E0BA : 0xFF9AAAB1);
                String railName = status.railLoaded()
                    ? Component.m_237110_("screen.shahedwarfare.network.rail", status.railX(), status.railY(), status.railZ()).getString()
                    : Component.m_237110_("screen.shahedwarfare.network.rail_unloaded", status.railId().toString().substring(0, 8)).getString();
                g.m_280488_(this.f_96547_, railName, cx - 130, y + 4, 0xFFE1E9EC);
                // Details are cut to 112 pixels so they end before the queue number at cx+128.
                String details = this.f_96547_.m_92834_(rowDetails(status), 112);
                g.m_280488_(this.f_96547_, details, cx + 6, y + 4, status.droneId() == null ? 0xFFF0C674 : 0xFF9AC7D5);
                // Queue positions are shown 1-based. applyNetworkStatus puts every entry into
                // launchOrder, so the number is never 0 for a shown row.
                int queueNumber = launchOrder.indexOf(status.railId()) + 1;
                g.m_280488_(this.f_96547_, Integer.toString(queueNumber), cx + 128, y + 4, 0xFF80A0AD);
                // The arrows sit 309 and 320 pixels from the list's left edge, matching the click
                // zones in m_6375_. They are greyed by row position, not queue position.
                g.m_280488_(this.f_96547_, "↑", cx + 143, y + 3, i > 0 ? 0xFFE1E9EC : 0xFF59636A);
                g.m_280488_(this.f_96547_, "↓", cx + 154, y + 3, i + 1 < entries.size() ? 0xFFE1E9EC : 0xFF59636A);
            }
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private static String rowDetails(RailStrikeStatus status) {
        if (!status.railLoaded()) return Component.m_237115_("screen.shahedwarfare.network.waiting").getString();
        if (status.droneId() == null) return Component.m_237115_("screen.shahedwarfare.network.no_drone").getString();
        String[] states = new String[] {
            Component.m_237115_("screen.shahedwarfare.network.state_ground").getString(),
            Component.m_237115_("screen.shahedwarfare.network.state_ready").getString(),
            Component.m_237115_("screen.shahedwarfare.network.state_flying").getString(),
            Component.m_237115_("screen.shahedwarfare.network.state_damaged").getString(),
            Component.m_237115_("screen.shahedwarfare.network.state_destroyed").getString()
        };
        int state = status.droneState();
        // droneState indexes the five state labels, and values outside 0–4 get a fixed fallback
        // label.
        String stateName = state >= 0 && state < states.length ? states[state] : "состояние?";
        String point = status.hasTarget()
            ? String.format(Locale.ROOT, "цель %.0f %.0f %.0f", status.x(), status.y(), status.z())
            : Component.m_237115_("screen.shahedwarfare.network.target_unset").getString();
        return stateName + " · " + point;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && !entries.isEmpty()) {
            int cx = this.f_96543_ / 2;
            int cy = this.f_96544_ / 2;
            double top = cy + ROW_TOP;
            if (mouseX >= cx - 166 && mouseX <= cx + 166
                && mouseY >= top && mouseY < top + VISIBLE_ROWS * ROW_HEIGHT) {
                // Example: with cy = 200, the list top is 182, so a click at y = 215 hits visible
                // row (215-182)/16 = 2, which is entry scrollOffset+2.
                int visibleRow = (int) ((mouseY - top) / ROW_HEIGHT);
                int index = scrollOffset + visibleRow;
                if (index < entries.size()) {
                    double localX = mouseX - (cx - 166);
                    // Up/down arrows at the right edge of the row
                    if (localX >= 306.0D && localX < 319.0D) {
                        moveInQueue(index, -1);
                        return true;
                    }
                    if (localX >= 319.0D) {
                        moveInQueue(index, 1);
                        return true;
                    }
                    UUID id = entries.get(index).railId();
                    // remove returns false when the rail was not selected, so the same click adds
                    // it, toggling the selection.
                    if (!selectedRails.remove(id)) selectedRails.add(id);
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (entries.size() > VISIBLE_ROWS) {
            // Each wheel event moves exactly one row whatever its size, and a positive delta
            // scrolls up. With 12 entries, the offset stays within 0 to 4.
            scrollOffset = Math.max(0, Math.min(entries.size() - VISIBLE_ROWS, scrollOffset - (int) Math.signum(delta)));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
