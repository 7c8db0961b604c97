package com.yourname.shahedwarfare;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import org.junit.jupiter.api.Test;
import standin.GameHost;

class StrikeExampleTest {
    @Test
    void aRailDroneStruckByCommandExplodesWithinItsScatterRadius() {
        GameHost host = GameHost.start();
        try {
            int ground = host.level.getGroundY() - 1;
            host.give("shahedwarfare:launch_pad");
            host.useItemOn(new BlockPos(0, ground, 4), Direction.UP);
            Entity rail = host.level.entities().stream().filter(e -> e.getType() == GameHost.entityType("shahedwarfare:launch_rail")).findFirst().orElseThrow();
            host.give("shahedwarfare:geranium_2");
            host.interact(rail);
            Entity drone = host.level.entities().stream().filter(e -> e.getType() == GameHost.entityType("shahedwarfare:geranium_2")).findFirst().orElseThrow();
            host.give("shahedwarfare:fuel_canister");
            host.interact(drone);
            host.give("shahedwarfare:coordinate_strike_remote");
            host.lookAt(drone.getBoundingBox().getCenter());
            host.tick();
            host.useItem();
            host.client.setScreen(null);
            host.command("/shahed strike 160 " + ground + " 40");
            assertTrue(host.chat().contains("§aПуск с рейки и назначение цели: 160.0 63.0 40.0"), host.chat().toString());
            assertTrue(host.runUntil(() -> !host.level.explosions.isEmpty(), 20 * 120), "no explosion");
            Explosion e = host.level.explosions.get(0);
            assertTrue(Math.hypot(e.x - 160, e.z - 40) <= 50.0 + 4.0, "explosion at " + e.x + " " + e.z);
            assertTrue(drone.isRemoved());
        } finally {
            host.stop();
        }
    }
}
