// Stand-in for Forge's RegisterGuiOverlaysEvent (net.minecraftforge.client.event): mod-bus HUD overlay registration.
package net.minecraftforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();

    public RegisterGuiOverlaysEvent() {}

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        if (overlays.putIfAbsent(id, overlay) != null) throw new IllegalStateException("Overlay already registered: " + id);
    }

    // Overlay id to overlay, drawn in this order (last on top).
    public Map<String, IGuiOverlay> getOverlays() { return Collections.unmodifiableMap(overlays); }
}
