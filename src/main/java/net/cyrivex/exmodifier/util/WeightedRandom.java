/*
 * Picks one key of a map at random with probability proportional to its float weight, treating
 * negative weights as zero and returning empty when the map is null or empty or the weights sum to
 * zero or less.
 */
package net.cyrivex.exmodifier.util;

import java.util.Map;
import java.util.Optional;

import net.minecraft.util.RandomSource;

public final class WeightedRandom {
    private WeightedRandom() {}

    public static <T> Optional<T> pick(RandomSource random, Map<T, Float> weights) {
        if (weights == null || weights.isEmpty()) {
            return Optional.empty();
        }
        float total = 0F;
        for (float weight : weights.values()) {
            total += Math.max(0F, weight);
        }
        if (total <= 0F) {
            return Optional.empty();
        }

        // roll falls in [0, total). With {a=1, b=3}, a roll of 2.0 passes a (acc 1) and stops at b
        // (acc 4), so b wins 3 times in 4. Which key a given roll hits follows the map's iteration
        // order.
        float roll = random.nextFloat() * total;
        float acc = 0F;
        T last = null;
        for (Map.Entry<T, Float> entry : weights.entrySet()) {
            last = entry.getKey();
            acc += Math.max(0F, entry.getValue());
            if (roll < acc) {
                return Optional.of(entry.getKey());
            }
        }
        // Reached only if float rounding leaves roll at or past the final sum, in which case the
        // last key is returned whatever its weight.
        return Optional.ofNullable(last);
    }
}
