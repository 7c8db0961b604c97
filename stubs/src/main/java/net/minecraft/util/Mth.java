// Stand-in for Minecraft's Mth (net.minecraft.util): small maths helpers.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float DEG_TO_RAD = PI / 180.0F;

    private Mth() {}

    /**
     * Uses exact java.lang.Math here; Minecraft's Mth approximates sin, cos and atan2 with lookup
     * tables, so results can differ slightly.
     */
    public static float sin(float a) { return (float) Math.sin(a); }
    public static float cos(float a) { return (float) Math.cos(a); }
    public static int floor(double v) { return (int) Math.floor(v); }
    public static double atan2(double y, double x) { return Math.atan2(y, x); }

    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static float wrapDegrees(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }

    public static float m_14036_(float v, float min, float max) { return clamp(v, min, max); }
    public static double m_14008_(double v, double min, double max) { return clamp(v, min, max); }
    public static float m_14177_(float deg) { return wrapDegrees(deg); }
    public static float m_14179_(float t, float a, float b) { return lerp(t, a, b); }
    public static int m_14107_(double v) { return floor(v); }
    public static double m_14136_(double y, double x) { return atan2(y, x); }
}
