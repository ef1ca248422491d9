/*
 * Supplies randomness from the calling thread's ThreadLocalRandom.
 */
package app.random;

import g7.a_2;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * A JDK-based adapter for [java.util.concurrent.ThreadLocalRandom].
 */
public final class ThreadLocalRandomAdapter extends a_2 {

    @Override
    public int d(int from, int until) {
        // The result lies in [from, until), e.g. 0 to 5 for (0, 6); throws
        // IllegalArgumentException when from is not below until.
        return ThreadLocalRandom.current().nextInt(from, until);
    }

    @Override
    public Random e() {
        return ThreadLocalRandom.current();
    }
}
