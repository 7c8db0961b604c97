/*
 * Runs one full strike: a Geranium-2 is put on a rail, fuelled, linked to the coordinate-strike
 * remote and sent off by the /shahed strike command. The test then waits for the first explosion
 * and checks where it landed.
 */
package com.yourname.shahedwarfare;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import net.minecraft.world.level.Explosion;
import org.junit.jupiter.api.Test;
import standin.GameHost;

class StrikeExampleTest {
    @Test
    void aRailDroneStruckByCommandExplodesWithinItsScatterRadius() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.droneOnRail(host, "geranium_2");
            Scenes.refuel(host, drone);
            Scenes.linkStrikeRemote(host, drone);
            host.command("/shahed strike 160 63 40");
            assertTrue(host.chat().contains("§aПуск с рейки и назначение цели: 160.0 63.0 40.0"), host.chat().toString());
            // 20 * 120 allows 2400 ticks, which is two minutes of game time at twenty ticks a
            // second.
            assertTrue(host.runUntil(() -> !host.level.explosions.isEmpty(), 20 * 120), "no explosion");
            Explosion e = host.level.explosions.get(0);
            // The aim point is scattered within the radius; the dive ends up to some 15 blocks short of it.
            assertTrue(Math.hypot(e.x - 160, e.z - 40) <= drone.getScatterRadius() + 20.0, "explosion at " + e.x + " " + e.z);
            assertTrue(drone.isRemoved());
        } finally {
            host.stop();
        }
    }
}
