/*
 * Shared pseudo-random source with a fixed seed, so a reseed restarts the same sequence of picks.
 */
package unnamed;

import java.util.Random;

public class SeededRandom {
    private static Random random = new Random(1000);

    public static void reseed() {
        random = new Random(1000);
    }

    public static int randomInRangeReseeding(int index, int min, int max) {
        // Index 0 restarts the sequence, so a run of calls numbered from 0 returns the same values
        // every time.
        if (index == 0) {
            reseed();
        }
        return randomInRange(min, max);
    }

    public static int randomInRange(int min, int max) {
        // Example: min 2 and max 5 give abs(n) % 4 + 2, a value from 2 to 5.
        int value = Math.abs(random.nextInt()) % (max - min + 1) + min;
        return value;
    }
}
