// Stand-in for Minecraft's Vec3 (net.minecraft.world.phys): an immutable double vector.
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0.0D, 0.0D, 0.0D);
    public static final Vec3 f_82478_ = ZERO;

    public final double x, y, z;
    public final double f_82479_, f_82480_, f_82481_;

    public Vec3(double x, double y, double z) {
        this.x = this.f_82479_ = x;
        this.y = this.f_82480_ = y;
        this.z = this.f_82481_ = z;
    }

    public static Vec3 atCenterOf(Vec3i p) { return new Vec3(p.getX() + 0.5D, p.getY() + 0.5D, p.getZ() + 0.5D); }

    // Yaw 0 looks along +Z, yaw 90 along -X; positive pitch looks down.
    public static Vec3 directionFromRotation(float pitch, float yaw) {
        // Computes in double with exact trigonometry; Minecraft uses float, table-based sine and
        // cosine, so results can differ slightly.
        double p = Math.toRadians(pitch), w = Math.toRadians(yaw);
        double h = Math.cos(p);
        return new Vec3(-Math.sin(w) * h, -Math.sin(p), Math.cos(w) * h);
    }

    public Vec3 add(Vec3 o) { return add(o.x, o.y, o.z); }
    public Vec3 add(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
    public Vec3 subtract(Vec3 o) { return add(-o.x, -o.y, -o.z); }
    public Vec3 subtract(double dx, double dy, double dz) { return add(-dx, -dy, -dz); }
    public Vec3 scale(double f) { return multiply(f, f, f); }
    public Vec3 multiply(double fx, double fy, double fz) { return new Vec3(x * fx, y * fy, z * fz); }
    public double dot(Vec3 o) { return x * o.x + y * o.y + z * o.z; }
    public Vec3 cross(Vec3 o) { return new Vec3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x); }
    public double lengthSqr() { return x * x + y * y + z * z; }
    public double length() { return Math.sqrt(lengthSqr()); }
    public double horizontalDistanceSqr() { return x * x + z * z; }
    public double horizontalDistance() { return Math.sqrt(horizontalDistanceSqr()); }

    public Vec3 normalize() {
        double len = length();
        return len < 1.0E-4D ? ZERO : new Vec3(x / len, y / len, z / len);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = px - x, dy = py - y, dz = pz - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 o) { return distanceToSqr(o.x, o.y, o.z); }
    public double distanceTo(Vec3 o) { return Math.sqrt(distanceToSqr(o)); }
    public Vec3 lerp(Vec3 to, double t) { return new Vec3(x + (to.x - x) * t, y + (to.y - y) * t, z + (to.z - z) * t); }

    public Vec3 m_82549_(Vec3 o) { return add(o); }
    public Vec3 m_82520_(double dx, double dy, double dz) { return add(dx, dy, dz); }
    public Vec3 m_82546_(Vec3 o) { return subtract(o); }
    public Vec3 m_82490_(double f) { return scale(f); }
    public Vec3 m_82542_(double fx, double fy, double fz) { return multiply(fx, fy, fz); }
    public Vec3 m_82541_() { return normalize(); }
    public Vec3 m_82537_(Vec3 o) { return cross(o); }
    public double m_82526_(Vec3 o) { return dot(o); }
    public double m_82556_() { return lengthSqr(); }
    public double m_82553_() { return length(); }
    public double m_165925_() { return horizontalDistanceSqr(); }
    public double m_165924_() { return horizontalDistance(); }
    public double m_82557_(Vec3 o) { return distanceToSqr(o); }
    public double m_82554_(Vec3 o) { return distanceTo(o); }
    public Vec3 m_165921_(Vec3 to, double t) { return lerp(to, t); }

    @Override public boolean equals(Object o) {
        return o instanceof Vec3 v && Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0 && Double.compare(v.z, z) == 0;
    }

    @Override public int hashCode() {
        int h = Double.hashCode(x);
        h = 31 * h + Double.hashCode(y);
        return 31 * h + Double.hashCode(z);
    }

    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
