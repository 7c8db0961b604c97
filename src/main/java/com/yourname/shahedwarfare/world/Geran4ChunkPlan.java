package com.yourname.shahedwarfare.world;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class Geran4ChunkPlan {
    public static final int MIN_RADIUS = 6;
    public static final int MAX_RADIUS = 32;

    public record Chunk(int x, int z) {}

    private Geran4ChunkPlan() {
    }

    /**
     * For example, radius 2 becomes 6 and 40 becomes 32.
     */
    public static int clampRadius(int radius) {
        return Math.max(MIN_RADIUS, Math.min(MAX_RADIUS, radius));
    }

    // Chunks of the square ring by ring, each ring starting with the chunks ahead of the heading.
    public static List<Chunk> square(int x, int z, int radius, double headingX, double headingZ) {
        int r = clampRadius(radius);
        // This is the exact size of the square, for example 169 chunks at r=6.
        List<Chunk> result = new ArrayList<>((2 * r + 1) * (2 * r + 1));
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                result.add(new Chunk(x + dx, z + dz));
            }
        }
        // Rings come first by Chebyshev distance. A negated dot product puts chunks further along
        // the heading first. The heading need not be unit length, and a zero heading falls back to
        // x then z. The final keys make the order fully deterministic.
        result.sort(Comparator
                .comparingInt((Chunk p) -> Math.max(Math.abs(p.x - x), Math.abs(p.z - z)))
                // Adding 0.0 turns -0.0 into 0.0, so equal products tie and fall to the x and z keys.
                .thenComparingDouble(p -> -(p.x - x) * headingX - (p.z - z) * headingZ + 0.0)
                .thenComparingInt(Chunk::x)
                .thenComparingInt(Chunk::z));
        return result;
    }
}
