// Stand-in for Forge's RegisterKeyMappingsEvent (net.minecraftforge.client.event): mod-bus key binding registration.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public RegisterKeyMappingsEvent() {}

    /**
     * Only listed; Forge adds it to game options.
     */
    public void register(KeyMapping key) { mappings.add(key); }
}
