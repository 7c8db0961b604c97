// Stand-in for Minecraft's RandomSource (net.minecraft.util): a random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Backed by java.util.Random; Minecraft's create() returns a LegacyRandomSource.
     */
    static RandomSource create() { return new JavaRandom(new Random()); }

    float nextFloat();
    double nextDouble();

    default float m_188501_() { return nextFloat(); }
    default double m_188500_() { return nextDouble(); }

    final class JavaRandom implements RandomSource {
        private final Random random;

        public JavaRandom(Random random) { this.random = random; }

        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
    }
}
