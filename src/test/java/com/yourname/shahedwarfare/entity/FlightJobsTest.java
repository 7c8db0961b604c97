/*
 * Runs drones through server-side flight: rail launch by strike command, fuel burn, a crash on
 * losing a wing or running dry, and remote detonation with its blast effects. groundBlast waits
 * for the drone to be removed. It then checks that the last explosion the level recorded came from
 * that drone at ground height.
 */
package com.yourname.shahedwarfare.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.shahedwarfare.Scenes;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity.DroneState;
import com.yourname.shahedwarfare.item.RemoteControllerItem;
import com.yourname.shahedwarfare.network.DetonatePacket;
import com.yourname.shahedwarfare.network.ModNetwork;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.GameHost;

class FlightJobsTest {
    /** Runs until the drone has blown up; the blast must sit on the ground. */
    private static void groundBlast(GameHost host, AbstractShahedEntity drone) {
        // Waits up to 90 seconds at 20 ticks a second. The failure message reports the state and
        // position where the drone got stuck.
        assertTrue(host.runUntil(drone::isRemoved, 20 * 90), "still " + drone.getDroneState() + " at " + drone.position());
        // In the first test the second call comes after an earlier blast, so only the last entry
        // belongs to this drone.
        Explosion e = host.level.explosions.get(host.level.explosions.size() - 1);
        assertEquals(drone, e.source);
        assertTrue(Math.abs(e.y - host.level.getGroundY()) <= 1.0, "blast at y " + e.y);
    }

    @Test
    void aFlyingDroneBurnsFuelAndGoesDownWhenAWingIsShotOffOrTheFuelRunsOut() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.droneOnRail(host, "geranium_2");
            Scenes.refuel(host, drone);
            Scenes.linkStrikeRemote(host, drone);
            // The strike point is 3000 blocks out, far enough for the drone to still be FLYING
            // after 100 ticks.
            host.command("/shahed strike 0 63 3000");
            Vec3 start = drone.position();
            host.run(100);
            assertEquals(DroneState.FLYING, drone.getDroneState());
            assertTrue(drone.position().distanceTo(start) > 50, "at " + drone.position());
            assertTrue(drone.getFuel() < 120f, "fuel " + drone.getFuel());

            ShahedHitboxPart wing = Scenes.all(host, ShahedHitboxPart.class).stream()
                    .filter(p -> p.getPart() == AbstractShahedEntity.PartHit.LEFT_WING).findFirst().orElseThrow();
            // m_6469_ on the left-wing part with 4 player-attack damage must succeed and switch
            // the drone to CRASHING at once.
            assertTrue(wing.m_6469_(host.level.damageSources().playerAttack(host.player), 4f));
            assertEquals(DroneState.CRASHING, drone.getDroneState());
            groundBlast(host, drone);

            // The rail is free again: a Lutik with the last 6 litres of a canister flies until the tank is dry.
            host.give("shahedwarfare:lutik");
            host.interact(Scenes.find(host, "shahedwarfare:launch_rail"));
            AbstractShahedEntity lutik = (AbstractShahedEntity) Scenes.find(host, "shahedwarfare:lutik");
            // give returns the stack, so the canister's Fuel tag is set to 6 before it is used on
            // the Lutik.
            host.give("shahedwarfare:fuel_canister").getOrCreateTag().putFloat("Fuel", 6f);
            host.interact(lutik);
            Scenes.linkStrikeRemote(host, lutik);
            host.command("/shahed strike 0 63 3000");
            // Waits up to 60 seconds for the drone to leave FLYING. Both wings remain and the tank
            // reads 0, which ties the crash to fuel.
            assertTrue(host.runUntil(() -> lutik.getDroneState() != DroneState.FLYING, 20 * 60));
            assertEquals(DroneState.CRASHING, lutik.getDroneState());
            assertEquals(0f, lutik.getFuel());
            assertTrue(lutik.hasLeftWing() && lutik.hasRightWing());
            groundBlast(host, lutik);
        } finally {
            host.stop();
        }
    }

    @Test
    void detonatingALinkedDroneBlowsItUpInFlightOnlyAndTheBlastHurtsPushesAndBreaks() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.placeDrone(host, "geranium_2", 0, 6);
            Scenes.refuel(host, drone);
            host.give("shahedwarfare:remote_controller");
            Scenes.aimAndUse(host, drone);
            // A detonate packet while the drone is grounded is refused with a chat message and
            // leaves it on the GROUND.
            ModNetwork.CHANNEL.sendToServer(new DetonatePacket());
            host.tick();
            assertEquals("§eДрон не в полёте", host.lastChat());
            assertEquals(DroneState.GROUND, drone.getDroneState());

            // Looking 10 blocks straight up and using the remote launches the linked drone.
            host.lookAt(host.player.getEyePosition().add(0, 10, 0));
            host.useItem();
            host.run(5);
            assertEquals(DroneState.FLYING, drone.getDroneState());
            // The player stands 4.5 blocks off on the negative z side, so being pushed away shows
            // as negative z motion.
            host.setPlayerPos(0.5, host.level.getGroundY(), -4.5, 0, 0);
            Vec3 at = drone.position();
            ModNetwork.CHANNEL.sendToServer(new DetonatePacket());
            host.tick();
            assertTrue(host.chat().contains("§cДрон подорван"), host.chat().toString());
            assertTrue(drone.isRemoved());
            // Detonation removes the drone and clears the remote's link.
            assertNull(RemoteControllerItem.getLinkedDrone(host.player.getMainHandItem()));

            Explosion e = host.level.explosions.get(0);
            assertTrue(e.getPosition().distanceTo(at) < 3.0, e.toString());
            assertTrue(host.player.getHealth() < host.player.getMaxHealth(), "not hurt");
            assertTrue(host.player.getDeltaMovement().z < 0, "not pushed away: " + host.player.getDeltaMovement());
            // The block under the blast must be air afterwards, while ground 12 blocks further
            // along z stays solid.
            BlockPos below = BlockPos.m_274561_(e.x, host.level.getGroundY() - 1, e.z);
            assertTrue(host.level.getBlockState(below).isAir(), "ground under the blast is intact");
            assertFalse(host.level.getBlockState(below.offset(0, 0, 12)).isAir(), "ground 12 blocks off broke");
        } finally {
            host.stop();
        }
    }
}
