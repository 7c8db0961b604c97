// Stand-in for Minecraft's VoxelShape (net.minecraft.world.phys.shapes): a shape made of boxes.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    @Override public String toString() { return "VoxelShape" + boxes; }
}
