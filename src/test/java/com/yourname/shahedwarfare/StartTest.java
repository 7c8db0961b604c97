/*
 * Starts the game host once and checks that the mod's registries, network channel, compat hook and
 * command are all in place. ids keeps only keys in the shahedwarfare namespace, so entries from
 * vanilla or other mods never affect the comparisons.
 */
package com.yourname.shahedwarfare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.shahedwarfare.compat.SuperbWarfareCompat;
import com.yourname.shahedwarfare.network.ModNetwork;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import org.junit.jupiter.api.Test;
import standin.GameHost;

class StartTest {
    private static Set<String> ids(IForgeRegistry<?> registry) {
        Set<String> out = new TreeSet<>();
        // TreeSet sorts the paths, so a failure message lists them in order; Set.equals ignores
        // order anyway.
        for (ResourceLocation id : registry.getKeys()) if (id.getNamespace().equals("shahedwarfare")) out.add(id.getPath());
        return out;
    }

    @Test
    void theModWiresUpItsRegistriesChannelAndCommand() {
        GameHost host = GameHost.start();
        try {
            assertEquals(Set.of("geranium_2", "xatron", "lutik", "geran4", "remote_controller", "admin_test_remote",
                    "fuel_canister", "coordinate_strike_remote", "launch_pad"), ids(ForgeRegistries.ITEMS));
            assertEquals(Set.of("geranium_2", "xatron", "geran4", "lutik", "shahed_part", "shahed_hitbox", "launch_rail"),
                    ids(ForgeRegistries.ENTITY_TYPES));
            assertEquals(Set.of("geranium4_fly", "drone_fly"), ids(ForgeRegistries.SOUND_EVENTS));
            assertEquals(Set.of("shahed_tab"), ids(ForgeRegistries.CREATIVE_MODE_TABS));
            // Seventeen message types with a smallest id of 0 and a largest of 16 can only be the
            // ids 0 through 16 with no gap. Adding or removing a packet therefore changes these
            // numbers.
            assertEquals(17, ModNetwork.CHANNEL.messageTypes().size());
            assertEquals(List.of(0, 16), List.of(ModNetwork.CHANNEL.messageTypes().keySet().stream().min(Integer::compare).get(),
                    ModNetwork.CHANNEL.messageTypes().keySet().stream().max(Integer::compare).get()));
            assertTrue(SuperbWarfareCompat.isLoaded());
            assertNotNull(host.commands.getRoot().getChild("shahed"));
            // The command is expected to return 1 and to answer in chat with the radius line that
            // is checked next.
            assertEquals(1, host.command("/shahed fpvchunks"));
            assertTrue(host.lastChat().startsWith("Geran-4 remote view radius:"), host.lastChat());
        } finally {
            host.stop();
        }
    }
}
