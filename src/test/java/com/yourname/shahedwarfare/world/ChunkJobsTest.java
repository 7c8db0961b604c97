/*
 * Checks how drones keep the world loaded around them. A flying drone force-loads the chunks
 * around it and holds a ticket on a chunk ahead that is still loading; it must release both when
 * removed or when the server stops. The Geran4 remote view must stream chunk packets to the player
 * ring by ring. It must re-centre the client's chunk cache only while enabled and while the drone
 * exists. Two tests call Geran4ChunkPlan and ChunkRequestBudget directly, without a host, to pin
 * the chunk order and the request caps.
 */
package com.yourname.shahedwarfare.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.shahedwarfare.Scenes;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.network.DetonatePacket;
import com.yourname.shahedwarfare.network.Geran4ViewPacket;
import com.yourname.shahedwarfare.network.ModNetwork;
import com.yourname.shahedwarfare.client.camera.Geran4RemoteViewClient;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundSetChunkCacheCenterPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.common.world.ForgeChunkManager;
import org.junit.jupiter.api.Test;
import standin.GameHost;

class ChunkJobsTest {
    /**
     * Keeps only ticking forced chunks of this mod owned by the entity's UUID. An empty set
     * therefore means the entity force-loads nothing, whatever other owners hold.
     */
    private static Set<ChunkPos> forced(GameHost host, Entity owner) {
        return ForgeChunkManager.getForcedChunks(host.level).stream()
                .filter(c -> c.modId().equals("shahedwarfare") && c.owner().equals(owner.getUUID()) && c.ticking())
                .map(c -> new ChunkPos(c.x(), c.z())).collect(Collectors.toSet());
    }

    /**
     * Tickets keyed by the entity's UUID. The first test expects the still-loading chunk here, not
     * in the forced set.
     */
    private static Set<ChunkPos> tickets(GameHost host, Entity owner) {
        return host.level.getChunkSource().getTickets().stream().filter(t -> owner.getUUID().equals(t.key()))
                .map(t -> t.pos()).collect(Collectors.toSet());
    }

    /**
     * Counts cache-centre packets sent to the player; the Geran4 test compares this count across
     * ticks to see whether streaming still runs.
     */
    private static long centers(GameHost host) {
        return host.player.connection.sentPackets.stream().filter(p -> p instanceof ClientboundSetChunkCacheCenterPacket).count();
    }

    @Test
    void aFlyingDroneHoldsChunksAroundItselfUntilItIsGoneOrTheServerStops() {
        GameHost host = GameHost.start();
        try {
            // The chunk three ahead of the drones' heading (-Z) is still loading.
            host.level.getChunk(0, -3).setLightCorrect(false);
            AbstractShahedEntity drone = Scenes.placeDrone(host, "geranium_2", 0, 4);
            Scenes.launchLinked(host, drone, "shahedwarfare:remote_controller");
            // After 11 ticks of flight, the full 3 by 3 square around the drone's current chunk
            // must be forced. So must chunk (0,-2), ahead on the -Z heading.
            host.run(11);
            ChunkPos at = drone.chunkPosition();
            for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++)
                assertTrue(forced(host, drone).contains(new ChunkPos(at.x + dx, at.z + dz)), dx + " " + dz);
            assertTrue(forced(host, drone).contains(new ChunkPos(0, -2)));
            // The unlit chunk (0,-3) is held by the drone's only ticket rather than being forced.
            assertEquals(Set.of(new ChunkPos(0, -3)), tickets(host, drone));
            // Once the drone has detonated, both its forced chunks and its tickets must be gone on
            // the same tick.
            ModNetwork.CHANNEL.sendToServer(new DetonatePacket());
            host.tick();
            assertTrue(drone.isRemoved());
            assertEquals(Set.of(), forced(host, drone));
            assertEquals(Set.of(), tickets(host, drone));

            // The lutik gets the same ticket. Stopping the host must then leave no ticket in the
            // chunk source at all.
            AbstractShahedEntity lutik = Scenes.placeDrone(host, "lutik", 0, 4);
            Scenes.launchLinked(host, lutik, "shahedwarfare:remote_controller");
            host.run(11);
            assertEquals(Set.of(new ChunkPos(0, -3)), tickets(host, lutik));
            host.stop();
            assertEquals(List.of(), host.level.getChunkSource().getTickets());
        } finally {
            host.stop();
        }
    }

    @Test
    void theGeran4RemoteViewStreamsTheChunksAroundTheDroneNearestRingFirst() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.placeDrone(host, "geran4", 0, 4);
            Scenes.launchLinked(host, drone, "shahedwarfare:remote_controller");
            var sent = host.player.connection.sentPackets;
            // Clearing first means every chunk packet counted below comes from the view request,
            // not from the launch.
            sent.clear();
            ModNetwork.CHANNEL.sendToServer(new Geran4ViewPacket(drone.getUUID(), true));
            host.run(12);
            assertTrue(Geran4RemoteViewClient.isFresh(drone.getUUID()));
            ChunkPos at = drone.chunkPosition();
            // Each chunk maps to its ring, the larger of its x and z distances from the drone's
            // chunk. For example, dx 3 and dz -5 give ring 5.
            List<Integer> rings = sent.stream().filter(p -> p instanceof ClientboundLevelChunkWithLightPacket)
                    .map(p -> ((ClientboundLevelChunkWithLightPacket) p).getChunk().getPos())
                    .map(c -> Math.max(Math.abs(c.x - at.x), Math.abs(c.z - at.z))).toList();
            // Rings 0 to 6 make a 13 by 13 square, 169 chunks. The order must start at ring 0 and
            // never fall back to an inner ring.
            assertEquals(13 * 13, rings.size());
            assertEquals(0, rings.get(0));
            for (int i = 1; i < rings.size(); i++) assertTrue(rings.get(i - 1) <= rings.get(i) && rings.get(i) <= 6, "ring order at " + i);

            // Streaming re-centres the client's chunk cache on the drone every tick; disabling or losing the drone stops it.
            ModNetwork.CHANNEL.sendToServer(new Geran4ViewPacket(drone.getUUID(), false));
            // Two ticks let the disable take effect; the centre count must then stay flat for
            // three more ticks.
            host.run(2);
            long before = centers(host);
            host.run(3);
            assertEquals(before, centers(host));
            ModNetwork.CHANNEL.sendToServer(new Geran4ViewPacket(drone.getUUID(), true));
            host.run(2);
            assertTrue(centers(host) > before);
            // Losing the drone must end streaming just as disabling does, and the client must stop
            // seeing the view as fresh.
            ModNetwork.CHANNEL.sendToServer(new DetonatePacket());
            host.run(2);
            assertFalse(Geran4RemoteViewClient.isFresh(drone.getUUID()));
            before = centers(host);
            host.run(3);
            assertEquals(before, centers(host));
        } finally {
            host.stop();
        }
    }

    @Test
    void theChunkPlanGoesRingByRingAheadOfTheHeadingFirst() {
        // A small and a large third argument are both pinned: 2 still yields 13 by 13 chunks, and
        // 40 yields 65 by 65.
        assertEquals(13 * 13, Geran4ChunkPlan.square(0, 0, 2, 0, 0).size());
        assertEquals(65 * 65, Geran4ChunkPlan.square(0, 0, 40, 0, 0).size());
        var north = Geran4ChunkPlan.square(10, -5, 6, 0, -0.5);
        // The heading (0,-0.5) points to -Z. After the centre, ring 1 starts with the three chunks
        // one row ahead at z -6, then the two beside the centre.
        assertEquals(List.of(new Geran4ChunkPlan.Chunk(10, -5), new Geran4ChunkPlan.Chunk(9, -6), new Geran4ChunkPlan.Chunk(10, -6),
                new Geran4ChunkPlan.Chunk(11, -6), new Geran4ChunkPlan.Chunk(9, -5), new Geran4ChunkPlan.Chunk(11, -5)), north.subList(0, 6));
        var still = Geran4ChunkPlan.square(0, 0, 6, 0, 0);
        // With no heading, ring 1 runs column by column from x -1, z ascending. Index 9 is the
        // first chunk of ring 2, after 1 + 8 chunks of rings 0 and 1.
        assertEquals(List.of(new Geran4ChunkPlan.Chunk(-1, -1), new Geran4ChunkPlan.Chunk(-1, 0), new Geran4ChunkPlan.Chunk(-1, 1)), still.subList(1, 4));
        assertEquals(new Geran4ChunkPlan.Chunk(-2, -2), still.get(9));
    }

    @Test
    void theChunkBudgetCapsNewChunksAndOperations() {
        ChunkRequestBudget budget = new ChunkRequestBudget(2, 4);
        // New-chunk requests also count as operations. Two new chunks use the new-chunk cap of 2,
        // the third is refused, and two more plain operations reach the total of 4.
        assertTrue(budget.tryAcquire(true) && budget.tryAcquire(true));
        assertFalse(budget.tryAcquire(true));
        assertTrue(budget.tryAcquire(false) && budget.tryAcquire(false));
        assertFalse(budget.tryAcquire(false));
        assertEquals(List.of(2, 4), List.of(budget.newChunks(), budget.operations()));
        // Zero caps refuse every request, while a negative cap is rejected at construction.
        assertFalse(new ChunkRequestBudget(0, 0).tryAcquire(false));
        assertThrows(IllegalArgumentException.class, () -> new ChunkRequestBudget(-1, 4));
    }
}
