// Stand-in for Minecraft's ProjectileUtil (net.minecraft.world.entity.projectile).
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() { }

    @Nullable
    public static EntityHitResult m_37304_(Level level, Entity shooter, Vec3 from, Vec3 to, AABB searchBox, Predicate<Entity> filter) {
        return getEntityHitResult(level, shooter, from, to, searchBox, filter);
    }

    // Nearest entity in the search box passing the filter whose box (inflated by its pick radius) the segment hits.
    @Nullable
    public static EntityHitResult getEntityHitResult(Level level, Entity shooter, Vec3 from, Vec3 to, AABB searchBox, Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        Entity hitEntity = null;
        Vec3 hitPos = null;
        for (Entity entity : level.getEntities(shooter, searchBox, filter)) {
            // Boxes grow by each entity's pick radius; Minecraft's overload with these parameters
            // grows every box by a fixed 0.3 instead.
            AABB box = entity.getBoundingBox().inflate(entity.getPickRadius());
            Vec3 at = clip(box, from, to);
            if (at == null) continue;
            double d = sq(at.x - from.x) + sq(at.y - from.y) + sq(at.z - from.z);
            if (d < best) {
                best = d;
                hitEntity = entity;
                hitPos = at;
            }
        }
        return hitEntity == null ? null : new EntityHitResult(hitEntity, hitPos);
    }

    // First point of the segment inside the box (the start itself when it is inside), or null.
    @Nullable
    public static Vec3 clip(AABB box, Vec3 from, Vec3 to) {
        double[] lo = {box.minX, box.minY, box.minZ};
        double[] hi = {box.maxX, box.maxY, box.maxZ};
        double[] o = {from.x, from.y, from.z};
        double[] d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double tMin = 0.0D, tMax = 1.0D;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-12D) {
                if (o[i] < lo[i] || o[i] > hi[i]) return null;
                continue;
            }
            double t1 = (lo[i] - o[i]) / d[i];
            double t2 = (hi[i] - o[i]) / d[i];
            tMin = Math.max(tMin, Math.min(t1, t2));
            tMax = Math.min(tMax, Math.max(t1, t2));
            if (tMin > tMax) return null;
        }
        return new Vec3(o[0] + d[0] * tMin, o[1] + d[1] * tMin, o[2] + d[2] * tMin);
    }

    private static double sq(double v) { return v * v; }
}
