// Stand-in for Minecraft's Explosion (net.minecraft.world.level): a record of one explosion the level ran.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    @Nullable public final Entity source;
    public final double x;
    public final double y;
    public final double z;
    public final float power;
    // Entities that were hurt or pushed, and the block positions that were cleared.
    public final List<Entity> hitEntities = new ArrayList<>();
    public final List<BlockPos> destroyedBlocks = new ArrayList<>();

    /**
     * Level, fire and break flags are not stored; Level.explode does the work, where Minecraft's
     * Explosion computes its own blocks and entities.
     */
    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float power, boolean fire, boolean breakBlocks) {
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.power = power;
    }

    public Vec3 getPosition() { return new Vec3(x, y, z); }

    @Override
    public String toString() {
        return String.format("Explosion[power=%.1f at %.2f %.2f %.2f, source=%s, entities=%d, blocks=%d]",
                power, x, y, z, source, hitEntities.size(), destroyedBlocks.size());
    }
}
