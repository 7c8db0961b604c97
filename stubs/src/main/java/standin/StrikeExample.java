// Example run of the stand-in host: one coordinate strike played as a player would, printing what the player saw.
package standin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;

public final class StrikeExample {
    public static void main(String[] args) {
        double tx = args.length > 0 ? Double.parseDouble(args[0]) : 160, tz = args.length > 1 ? Double.parseDouble(args[1]) : 40;
        GameHost host = GameHost.start();
        int ground = host.level.getGroundY() - 1;

        host.give("shahedwarfare:launch_pad");
        host.useItemOn(new BlockPos(0, ground, 4), Direction.UP);
        host.tick();
        Entity rail = only(host, "shahedwarfare:launch_rail");

        host.give("shahedwarfare:geranium_2");
        host.interact(rail);
        host.tick();
        Entity drone = only(host, "shahedwarfare:geranium_2");

        host.give("shahedwarfare:fuel_canister");
        host.interact(drone);

        host.give("shahedwarfare:coordinate_strike_remote");
        host.lookAt(drone.getBoundingBox().getCenter());
        host.tick();
        host.useItem();
        host.client.setScreen(null);
        host.tick();

        host.command("/shahed strike " + tx + " " + ground + " " + tz);
        int before = host.level.explosions.size();
        boolean hit = host.runUntil(() -> host.level.explosions.size() > before, 20 * 120);
        host.run(2);

        System.out.println("Chat:");
        for (String line : host.chat()) System.out.println("  " + line.replaceAll("§.", ""));
        if (hit) {
            Explosion e = host.level.explosions.get(before);
            System.out.printf("Explosion of power %.1f at %.1f %.1f %.1f, %.1f blocks from the target %.1f %d %.1f%n",
                    e.power, e.x, e.y, e.z, Math.hypot(e.x - tx, e.z - tz), tx, ground, tz);
        } else {
            System.out.println("No explosion within two minutes of game time.");
        }
        host.stop();
        System.exit(hit ? 0 : 1);
    }

    private static Entity only(GameHost host, String typeId) {
        for (Entity e : host.level.entities()) if (e.getType() == GameHost.entityType(typeId)) return e;
        throw new IllegalStateException("no " + typeId + " in the level");
    }
}
