// Stand-in for Minecraft's Frustum (net.minecraft.client.renderer.culling): a box is visible within the view distance of the camera.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

public class Frustum {
    private final double viewDistance;
    private double camX, camY, camZ;

    public Frustum(double viewDistance) { this.viewDistance = viewDistance; }

    public void prepare(double x, double y, double z) { camX = x; camY = y; camZ = z; }
    public void m_113002_(double x, double y, double z) { prepare(x, y, z); }
    public boolean isVisible(AABB box) {
        double dx = Math.max(0, Math.max(box.minX - camX, camX - box.maxX));
        double dy = Math.max(0, Math.max(box.minY - camY, camY - box.maxY));
        double dz = Math.max(0, Math.max(box.minZ - camZ, camZ - box.maxZ));
        return dx * dx + dy * dy + dz * dz <= viewDistance * viewDistance;
    }
    public boolean m_113029_(AABB box) { return isVisible(box); }
    public double getViewDistance() { return viewDistance; }
}
