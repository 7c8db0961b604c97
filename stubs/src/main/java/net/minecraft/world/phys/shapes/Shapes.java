// Stand-in for Minecraft's Shapes (net.minecraft.world.phys.shapes): shape factories.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private Shapes() {}

    public static VoxelShape create(AABB box) { return new VoxelShape(List.of(box)); }
}
