package com.jalvatec.yoshow.media;

import android.util.Pair;

import java.util.Random;

/**
 * Gives each clip of a slideshow its filter and transition from the chosen theme and filter.
 * Themes follow the preview's transition tab: 0 random, 1 pan zoom, 2 fade, 3 slide. Random
 * picks one of the three transitions for each clip.
 */
public class ClipTimingCalculator {

    private static final int TRANSITION_COUNT = 3;
    private static final Random random = new Random();

    /**
     * @return one pair per clip: first the filter (effect) index, second the transition id
     */
    @SuppressWarnings("unchecked")
    public static Pair<Integer, Integer>[] calculate(int theme, int effect, int clipCount) {
        Pair<Integer, Integer>[] pairs = new Pair[clipCount];
        for (int i = 0; i < clipCount; i++) {
            int transition = (theme >= 1 && theme <= TRANSITION_COUNT)
                    ? theme : 1 + random.nextInt(TRANSITION_COUNT);
            pairs[i] = new Pair<Integer, Integer>(effect, transition);
        }
        return pairs;
    }
}
