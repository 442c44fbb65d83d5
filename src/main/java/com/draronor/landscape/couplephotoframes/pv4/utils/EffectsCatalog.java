/*
 * Keeps each filter once in filterConfigs and refers to it by index; every category array begins
 * with 0, the empty rule, so each category offers no filter first and then its own. categories
 * holds the eight arrays in the order of categoryNames, so index i pairs categoryNames[i] with
 * categories[i]. The font and pattern lists are static, replaced whole by their setters and
 * returned as the stored lists themselves.
 */
package com.draronor.landscape.couplephotoframes.pv4.utils;

import java.util.ArrayList;

/**
 * The filters, as rule strings for the CGE renderer, grouped into eight categories of indexes into
 * filterConfigs; and the font and pattern asset lists that the editor loads.
 */
public class EffectsCatalog {

    /**
     * Index 0 is the empty rule; indexes 1 to 22 each appear in exactly one category below.
     */
    public static final String[] filterConfigs = {
            "",
            "@adjust brightness 0.15",
            "@adjust brightness 0.3",
            "@adjust exposure 0.4",
            "@adjust contrast 1.3",
            "@adjust contrast 1.6",
            "@adjust saturation 1.5",
            "@adjust saturation 2",
            "@adjust hue 45",
            "@adjust hue 180",
            "@adjust saturation 0",
            "@adjust saturation 0 @adjust contrast 1.4",
            "@adjust saturation 0 @adjust brightness 0.2",
            "@adjust whitebalance 0.3 1",
            "@adjust whitebalance 0.6 1.1",
            "@adjust whitebalance -0.3 1",
            "@adjust whitebalance -0.6 0.9",
            "@adjust saturation 0.4 @adjust whitebalance 0.4 1",
            "@adjust saturation 0.6 @adjust contrast 0.8",
            "@vignette 0.1 0.8",
            "@adjust sharpen 2",
            "@adjust sharpen 5",
            "@blur lerp 0.5",
    };

    public static final String[] categoryNames = {
            "Light", "Contrast", "Color", "Mono", "Warm", "Cool", "Vintage", "Focus"
    };

    public static final int[] firstCategoryFilters = {0, 1, 2, 3};
    public static final int[] secondCategoryFilters = {0, 4, 5};
    public static final int[] thirdCategoryFilters = {0, 6, 7, 8, 9};
    public static final int[] fourthCategoryFilters = {0, 10, 11, 12};
    public static final int[] fifthCategoryFilters = {0, 13, 14};
    public static final int[] sixthCategoryFilters = {0, 15, 16};
    public static final int[] seventhCategoryFilters = {0, 17, 18, 19};
    public static final int[] eighthCategoryFilters = {0, 20, 21, 22};

    /**
     * Same order as categoryNames, so a tab position picks both the name and the filter list.
     */
    private static final int[][] categories = {firstCategoryFilters, secondCategoryFilters,
            thirdCategoryFilters, fourthCategoryFilters, fifthCategoryFilters, sixthCategoryFilters,
            seventhCategoryFilters, eighthCategoryFilters};

    /**
     * Empty until setFonts runs; the setter swaps in the caller's list rather than adding to it.
     */
    private static ArrayList<String> fontPaths = new ArrayList<>();
    private static ArrayList<String> patternPaths = new ArrayList<>();

    /**
     * The filter that previews a category: its first one after "none" (index 0 of each category),
     * or the first category's for a position that names no category.
     */
    public static String getFilterConfig(int category) {
        // Positions outside 0 to 7, such as -1 or 8, fall back to the first category.
        int[] filters = category >= 0 && category < categories.length ? categories[category] : firstCategoryFilters;
        // Every category has at least two entries, so index 1 exists: category 4 (Warm) is {0, 13,
        // 14}, giving filterConfigs[13].
        return filterConfigs[filters[1]];
    }

    public static ArrayList<String> getFontPaths() {
        return fontPaths;
    }

    public static void setFonts(ArrayList<String> fonts) {
        fontPaths = fonts;
    }

    public static ArrayList<String> getPatternPaths() {
        return patternPaths;
    }

    public static void setPatterns(ArrayList<String> patterns) {
        patternPaths = patterns;
    }
}
