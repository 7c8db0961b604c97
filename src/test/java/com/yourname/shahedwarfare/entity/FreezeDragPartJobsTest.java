/*
 * Checks server-side drone rules directly: freezing, drag start, move and release through
 * DroneDragPacket and the beginPlayerDrag family, hitbox parts that follow the drone's rotation,
 * and how damage is sent to a part. drag sends a packet as the client and ticks once, so the
 * server has handled it before the assertions run. Entities are placed through Scenes and read
 * back from the level.
 */
package com.yourname.shahedwarfare.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.shahedwarfare.Scenes;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity.DroneState;
import com.yourname.shahedwarfare.network.DroneDragPacket;
import com.yourname.shahedwarfare.network.FreezeDronePacket;
import com.yourname.shahedwarfare.network.ModNetwork;
import com.yourname.shahedwarfare.registry.ModEntities;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.GameHost;

class FreezeDragPartJobsTest {
    private static void drag(GameHost host, DroneDragPacket.Action action, UUID id, Vec3 at) {
        // Every packet carries a yaw of 90 and zero for the other two angles, which is why a
        // dragged drone ends up facing 90.
        ModNetwork.CHANNEL.sendToServer(new DroneDragPacket(action, id, at.x, at.y, at.z, 90f, 0f, 0f));
        host.tick();
    }

    @Test
    void theAdminRemoteAndTheFreezePacketFreezeAFlyingDroneInTheAir() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.placeDrone(host, "geranium_2", 0, 4);
            Scenes.launchLinked(host, drone, "shahedwarfare:admin_test_remote");
            assertEquals(DroneState.FLYING, drone.getDroneState());
            host.run(5);
            // The admin remote freezes the drone, which then holds its exact position for 10
            // ticks. A FreezeDronePacket toggles it back, and it moves again.
            host.useItem();
            assertEquals("§b❄ Заморожен", host.lastChat());
            Vec3 at = drone.position();
            host.run(10);
            assertEquals(at, drone.position());
            ModNetwork.CHANNEL.sendToServer(new FreezeDronePacket());
            host.run(3);
            assertEquals("§a▶ Разморожен", host.lastChat());
            assertNotEquals(at, drone.position());
        } finally {
            host.stop();
        }
    }

    @Test
    void aGroundedDroneIsCarriedByDragPacketsAndThrownOnRelease() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.placeDrone(host, "geranium_2", 0, 3);
            AbstractShahedEntity far = Scenes.placeDrone(host, "lutik", 0, 12);
            Vec3 start = drone.position();
            // A drone 12 blocks out is refused at START.
            drag(host, DroneDragPacket.Action.START, far.getUUID(), far.position());
            assertFalse(far.isPlayerDragged());
            drag(host, DroneDragPacket.Action.START, drone.getUUID(), start);
            assertTrue(drone.isPlayerDragged());
            // Four moves of 0.4 along x and 1.5 up. Each sets the position exactly, ending at
            // +1.6.
            for (int i = 1; i <= 4; i++) drag(host, DroneDragPacket.Action.MOVE, drone.getUUID(), start.add(0.4 * i, 1.5, 0));
            assertEquals(start.add(1.6, 1.5, 0), drone.position());
            assertEquals(90f, drone.getYRot());
            // Release lands 0.4 past the last move. The drone ends further out than start+2.5 and
            // comes to rest on the ground.
            drag(host, DroneDragPacket.Action.RELEASE, drone.getUUID(), start.add(2.0, 1.5, 0));
            assertFalse(drone.isPlayerDragged());
            assertTrue(host.runUntil(() -> drone.onGround() && drone.getDeltaMovement().lengthSqr() == 0, 100));
            assertTrue(drone.getX() > start.x + 2.5, "thrown to " + drone.position());
            assertEquals(host.level.getGroundY(), drone.getY(), 1e-6);
        } finally {
            host.stop();
        }
    }

    @Test
    void aHitWingPartFallsOffAndAHitWarheadExplodesTheDrone() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.placeDrone(host, "geranium_2", 0, 4);
            // Parts are collected before the drag and must still lie within 2.5 of the drone after
            // the move and a tick.
            var parts = Scenes.all(host, ShahedHitboxPart.class);
            drag(host, DroneDragPacket.Action.START, drone.getUUID(), drone.position());
            drag(host, DroneDragPacket.Action.MOVE, drone.getUUID(), new Vec3(6.5, 66, 4.5));
            host.tick();
            for (ShahedHitboxPart p : parts) assertTrue(p.getBoundingBox().getCenter().distanceTo(drone.position()) < 2.5, p.getModelBoxName());
            ShahedHitboxPart wing = parts.stream().filter(p -> p.getPart() == AbstractShahedEntity.PartHit.LEFT_WING).findFirst().orElseThrow();
            // m_6469_ on the left-wing part removes the wing and spawns one debris entity of the
            // left-wing type.
            assertTrue(wing.m_6469_(host.level.damageSources().generic(), 4f));
            assertFalse(drone.hasLeftWing());
            ShahedPartEntity debris = Scenes.all(host, ShahedPartEntity.class).get(0);
            assertEquals(ShahedPartEntity.PartType.LEFT_WING, debris.getPartType());
            ShahedHitboxPart warhead = parts.stream().filter(p -> p.getPart() == AbstractShahedEntity.PartHit.WARHEAD).findFirst().orElseThrow();
            Vec3 at = drone.position();
            // Hitting the warhead removes the drone, and the first explosion is exactly at its
            // position. The debris still falls to the ground, and all hitbox parts are gone.
            assertTrue(warhead.m_6469_(host.level.damageSources().generic(), 4f));
            assertTrue(drone.isRemoved());
            assertEquals(at, new Vec3(host.level.explosions.get(0).x, host.level.explosions.get(0).y, host.level.explosions.get(0).z));
            assertTrue(host.runUntil(() -> debris.onGround() && debris.getDeltaMovement().lengthSqr() == 0, 200));
            assertEquals(host.level.getGroundY(), debris.getY(), 1e-6);
            assertTrue(Scenes.all(host, ShahedHitboxPart.class).isEmpty());
        } finally {
            host.stop();
        }
    }

    // Which side of the drone's heading a part lies on: the sign of (look x offset).y.
    private static double side(AbstractShahedEntity drone, ShahedHitboxPart p) {
        return Math.signum(drone.getLookAngle().cross(p.getBoundingBox().getCenter().subtract(drone.position())).y);
    }

    @Test
    void hitboxPartsTurnWithTheDroneAndItsNoseLandsOnTheLookVector() {
        GameHost host = GameHost.start();
        try {
            // The two models are placed at x 30 and 18 (id length times 3), and parts are filtered
            // by parent so they don't mix.
            for (String id : List.of("geranium_2", "geran4")) {
                AbstractShahedEntity drone = Scenes.placeDrone(host, id, id.length() * 3, 6);
                var parts = Scenes.all(host, ShahedHitboxPart.class).stream().filter(p -> p.getParentDrone() == drone).toList();
                // The left wing's side is recorded before the turn. After yaw 90, pitch -20 and a
                // tick, each wing must stay on its side, and the warhead must lie within about 18
                // degrees of the look (cosine 0.95).
                double left = side(drone, parts.stream().filter(p -> p.getPart() == AbstractShahedEntity.PartHit.LEFT_WING).findFirst().orElseThrow());
                drone.setYRot(90f);
                drone.setXRot(-20f);
                // Local (0,0,-1) must map to the position plus the look vector, so negative local
                // z is the nose.
                assertTrue(PartHitboxHelper.localToWorld(drone, new Vec3(0, 0, -1)).distanceTo(drone.position().add(drone.getLookAngle())) < 1e-6, id);
                host.tick();
                for (ShahedHitboxPart p : parts) switch (p.getPart()) {
                    case LEFT_WING, RIGHT_WING -> assertEquals(p.getPart() == AbstractShahedEntity.PartHit.LEFT_WING ? left : -left, side(drone, p), id + " " + p.getModelBoxName());
                    case WARHEAD -> assertTrue(p.getBoundingBox().getCenter().subtract(drone.position()).normalize().dot(drone.getLookAngle()) > 0.95, id + " warhead");
                    default -> { }
                }
            }
        } finally {
            host.stop();
        }
    }

    @Test
    void aHitGoesToThePartTheProjectileTouchesOrTheNearestOne() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.placeDrone(host, "geranium_2", 0, 5);
            var parts = Scenes.all(host, ShahedHitboxPart.class);
            // A non-living body stands for the projectile.
            ShahedPartEntity shot = new ShahedPartEntity(ModEntities.SHAHED_PART.get(), host.level);
            DamageSource bullet = new DamageSource("bullet", shot, host.player);
            for (AbstractShahedEntity.PartHit part : List.of(AbstractShahedEntity.PartHit.RIGHT_WING, AbstractShahedEntity.PartHit.ENGINE)) {
                shot.setPos(parts.stream().filter(p -> p.getPart() == part).findFirst().orElseThrow().getBoundingBox().getCenter());
                // Zero damage is refused. Five damage with the shot at a part's centre removes
                // that part: the right wing, then the engine.
                assertFalse(drone.m_6469_(bullet, 0f));
                assertTrue(drone.m_6469_(bullet, 5f));
            }
            assertTrue(drone.hasLeftWing());
            assertFalse(drone.hasRightWing() || drone.hasEngine());
            // A player attack carries no projectile position, and here it does not remove the
            // drone.
            assertTrue(drone.m_6469_(host.level.damageSources().playerAttack(host.player), 5f));
            assertFalse(drone.isRemoved());
            // A shot 4 blocks ahead along the look is off every part's centre, yet the hit lands
            // on the warhead, the nearest part. The drone is removed with one explosion.
            shot.setPos(drone.position().add(drone.getLookAngle().scale(4)));
            assertTrue(drone.m_6469_(bullet, 5f));
            assertTrue(drone.isRemoved());
            assertEquals(1, host.level.explosions.size());
        } finally {
            host.stop();
        }
    }

    @Test
    void dragIsRefusedOutOfRangeInFlightToAnotherPlayerAndForBrokenValues() {
        GameHost host = GameHost.start();
        try {
            AbstractShahedEntity drone = Scenes.placeDrone(host, "geranium_2", 0, 5);
            ServerPlayer other = new ServerPlayer(host.level, "Other");
            // Another player at z 15.5 is refused when trying to start a drag.
            other.setPos(0.5, 64, 15.5);
            assertFalse(drone.beginPlayerDrag(other));
            // The drag is refused while the drone is FLYING and allowed on the GROUND.
            drone.setDroneState(DroneState.FLYING);
            assertFalse(drone.beginPlayerDrag(host.player));
            drone.setDroneState(DroneState.GROUND);
            assertTrue(drone.beginPlayerDrag(host.player));
            // Once host.player holds the drone, a nearby player can neither take it, move it nor
            // release it.
            other.setPos(0.5, 64, 6.5);
            assertFalse(drone.beginPlayerDrag(other));
            Vec3 to = drone.position().add(0, 1, 0);
            assertFalse(drone.moveByPlayerDrag(other, to, 0f, 0f, 0f));
            // A NaN position, an infinite angle and a target 15 blocks further on are each
            // refused.
            assertFalse(drone.moveByPlayerDrag(host.player, new Vec3(Double.NaN, 65, 5), 0f, 0f, 0f));
            assertFalse(drone.moveByPlayerDrag(host.player, to, 0f, Float.POSITIVE_INFINITY, 0f));
            assertFalse(drone.moveByPlayerDrag(host.player, to.add(0, 0, 15), 0f, 0f, 0f));
            drone.releasePlayerDrag(other);
            assertTrue(drone.isPlayerDragged());
            // A valid move from the holder still succeeds and sets the position exactly.
            assertTrue(drone.moveByPlayerDrag(host.player, to, 0f, 0f, 0f));
            assertEquals(to, drone.position());
        } finally {
            host.stop();
        }
    }
}
