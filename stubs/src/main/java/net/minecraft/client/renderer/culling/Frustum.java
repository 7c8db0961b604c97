// Stand-in for Minecraft's Frustum (net.minecraft.client.renderer.culling): a box is visible within the view distance of the camera
// and, once the camera's rotation is set, within its field of view (a 60° cone around the look direction).
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Frustum {
    private final double viewDistance;
    private double camX, camY, camZ;
    private Vec3 look;

    public Frustum(double viewDistance) { this.viewDistance = viewDistance; }

    public void prepare(double x, double y, double z) { camX = x; camY = y; camZ = z; }
    public void setRotation(float yRot, float xRot) { look = Vec3.directionFromRotation(xRot, yRot); }
    /**
     * Minecraft's Frustum instead tests the box against the clip planes of its view and projection
     * matrices; here a box past viewDistance is never visible.
     */
    public boolean isVisible(AABB box) {
        double dx = Math.max(0, Math.max(box.minX - camX, camX - box.maxX));
        double dy = Math.max(0, Math.max(box.minY - camY, camY - box.maxY));
        double dz = Math.max(0, Math.max(box.minZ - camZ, camZ - box.maxZ));
        if (dx * dx + dy * dy + dz * dz > viewDistance * viewDistance) return false;
        if (look == null || dx + dy + dz == 0) return true;
        Vec3 to = box.getCenter().subtract(camX, camY, camZ);
        double len = to.length(), radius = Math.sqrt(box.getXsize() * box.getXsize() + box.getYsize() * box.getYsize() + box.getZsize() * box.getZsize()) / 2;
        return Math.acos(Math.max(-1, Math.min(1, to.dot(look) / len))) <= Math.toRadians(60) + Math.asin(Math.min(1, radius / len));
    }
}
