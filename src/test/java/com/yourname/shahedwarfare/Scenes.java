/*
 * Builds test scenes by driving GameHost as a player would: giving items, aiming, using them and
 * ticking. The placement helpers use the item on a ground block and then fetch the new entity by
 * type with find, which returns the first match, so each scene assumes there is only one entity of
 * that type in the level. The launch helpers run refuel, link and launch in that order, because
 * the first use of the remote links it and the second use launches.
 */
package com.yourname.shahedwarfare;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.LaunchRailEntity;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import standin.GameHost;

/** Short player actions the job tests share: each goes through the host as a player's input. */
public final class Scenes {
    private Scenes() {}

    /**
     * Filters the host level's entities by class and casts them; the list comes from toList and
     * cannot be changed.
     */
    public static <T extends Entity> List<T> all(GameHost host, Class<T> type) {
        return host.level.entities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    public static Entity find(GameHost host, String typeId) {
        // orElseThrow throws when nothing of that type exists, so a failed placement fails the
        // test here rather than at a later check.
        return host.level.entities().stream().filter(e -> e.getType() == GameHost.entityType(typeId)).findFirst().orElseThrow();
    }

    /**
     * Takes the block one below getGroundY, which the placement helpers then use from above with
     * Direction.UP.
     */
    public static BlockPos ground(GameHost host, int x, int z) { return new BlockPos(x, host.level.getGroundY() - 1, z); }

    /** Places a launch pad on the ground block at x, z with the player standing where it is. */
    public static LaunchRailEntity placeRail(GameHost host, int x, int z) {
        host.give("shahedwarfare:launch_pad");
        host.useItemOn(ground(host, x, z), Direction.UP);
        return (LaunchRailEntity) find(host, "shahedwarfare:launch_rail");
    }

    /** Places a drone item (geranium_2, xatron, geran4, lutik) on the ground block at x, z. */
    public static AbstractShahedEntity placeDrone(GameHost host, String id, int x, int z) {
        host.give("shahedwarfare:" + id);
        host.useItemOn(ground(host, x, z), Direction.UP);
        return (AbstractShahedEntity) find(host, "shahedwarfare:" + id);
    }

    /** A rail four blocks ahead with a drone put on it by hand. */
    public static AbstractShahedEntity droneOnRail(GameHost host, String id) {
        LaunchRailEntity rail = placeRail(host, 0, 4);
        host.give("shahedwarfare:" + id);
        host.interact(rail);
        return (AbstractShahedEntity) find(host, "shahedwarfare:" + id);
    }

    public static void refuel(GameHost host, Entity drone) {
        host.give("shahedwarfare:fuel_canister");
        host.interact(drone);
    }

    /** Aims at the drone and uses the held remote on it (the remote must be in the main hand). */
    public static void aimAndUse(GameHost host, Entity target) {
        // One tick passes between turning and using, so the use is made with the new look already
        // in place.
        host.lookAt(target.getBoundingBox().getCenter());
        host.tick();
        host.useItem();
    }

    /** Links the coordinate-strike remote to the drone and closes the screen it opens. */
    public static void linkStrikeRemote(GameHost host, Entity drone) {
        host.give("shahedwarfare:coordinate_strike_remote");
        aimAndUse(host, drone);
        host.client.setScreen(null);
    }

    /** Fuels the drone, links the remote (aimed at the drone) and launches it with a second use, looking up. */
    public static void launchLinked(GameHost host, Entity drone, String remoteId) {
        refuel(host, drone);
        host.give(remoteId);
        aimAndUse(host, drone);
        // The second use is made while looking ten blocks above the eyes, away from the drone.
        host.lookAt(host.player.getEyePosition().add(0, 10, 0));
        host.tick();
        host.useItem();
    }

    /** Places a drone six blocks ahead, fuels it, links the remote controller to it and launches it from the ground. */
    public static AbstractShahedEntity launchWithRemote(GameHost host, String id) {
        AbstractShahedEntity drone = placeDrone(host, id, 0, 6);
        launchLinked(host, drone, "shahedwarfare:remote_controller");
        return drone;
    }

    /** With the player turned away, places a fuelled Geranium-2 behind, links the remote to it and launches it. */
    public static AbstractShahedEntity launchLinked(GameHost host, String remoteId) {
        // Yaw 180 turns the player round before the drone is placed at x 0, z 4.
        host.setPlayerPos(0.5, host.level.getGroundY(), 0.5, 180, 0);
        AbstractShahedEntity drone = placeDrone(host, "geranium_2", 0, 4);
        launchLinked(host, drone, "shahedwarfare:" + remoteId);
        host.tick();
        return drone;
    }
}
