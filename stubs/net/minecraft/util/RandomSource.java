// Stand-in for net.minecraft.util.RandomSource: a seeded java.util.Random (same seed, same sequence).
package net.minecraft.util;

import java.util.Random;

/**
 * Lacks most of the game's methods, such as nextLong and fork.
 */
public interface RandomSource {
    static RandomSource create() { return new Impl(new Random()); }

    static RandomSource create(long seed) { return new Impl(new Random(seed)); }

    void setSeed(long seed);
    int nextInt(int bound);
    float nextFloat();
    double nextDouble();

    record Impl(Random random) implements RandomSource {
        public void setSeed(long seed) { random.setSeed(seed); }
        public int nextInt(int bound) { return random.nextInt(bound); }
        public float nextFloat() { return random.nextFloat(); }
        public double nextDouble() { return random.nextDouble(); }
    }
}
