package com.seltanex.timehut.views.baby.HeightAndWeight;

import java.util.ArrayList;

/**
 * The WHO child growth standard for length/height for age (WHO 2006, birth to five years): the median and the
 * band from -2 to +2 standard deviations, for boys and girls. Under two years a list holds one value
 * a day of age (770 days), from two years on one a month (to 60 months); between the published
 * months the values are interpolated. Lists are kept until recycled().
 */
public class WHO_Height_Helper {
    /** Days a month on average. */
    private static final double DAYS_A_MONTH = 30.4375;
    /** Days listed for a child under two. */
    private static final int DAYS = 770;

    // Month, -2 SD, median, +2 SD (cm).
    private static final float[][] BOYS = {
            {0f, 46.1f, 49.9f, 53.7f},
            {1f, 50.8f, 54.7f, 58.6f},
            {2f, 54.4f, 58.4f, 62.4f},
            {3f, 57.3f, 61.4f, 65.5f},
            {4f, 59.7f, 63.9f, 68f},
            {5f, 61.7f, 65.9f, 70.1f},
            {6f, 63.3f, 67.6f, 71.9f},
            {7f, 64.8f, 69.2f, 73.5f},
            {8f, 66.2f, 70.6f, 75f},
            {9f, 67.5f, 72f, 76.5f},
            {10f, 68.7f, 73.3f, 77.9f},
            {11f, 69.9f, 74.5f, 79.2f},
            {12f, 71f, 75.7f, 80.5f},
            {15f, 74.1f, 79.1f, 84.2f},
            {18f, 76.9f, 82.3f, 87.7f},
            {21f, 79.4f, 85.1f, 90.9f},
            {24f, 81.7f, 87.8f, 93.9f},
            {30f, 85.1f, 91.9f, 98.7f},
            {36f, 88.7f, 96.1f, 103.5f},
            {42f, 91.9f, 99.9f, 107.8f},
            {48f, 94.9f, 103.3f, 111.7f},
            {54f, 97.8f, 106.7f, 115.5f},
            {60f, 100.7f, 110f, 119.2f},
    };
    private static final float[][] GIRLS = {
            {0f, 45.4f, 49.1f, 52.9f},
            {1f, 49.8f, 53.7f, 57.6f},
            {2f, 53f, 57.1f, 61.1f},
            {3f, 55.6f, 59.8f, 64f},
            {4f, 57.8f, 62.1f, 66.4f},
            {5f, 59.6f, 64f, 68.5f},
            {6f, 61.2f, 65.7f, 70.3f},
            {7f, 62.7f, 67.3f, 71.9f},
            {8f, 64f, 68.7f, 73.5f},
            {9f, 65.3f, 70.1f, 75f},
            {10f, 66.5f, 71.5f, 76.4f},
            {11f, 67.7f, 72.8f, 77.8f},
            {12f, 68.9f, 74f, 79.2f},
            {15f, 72f, 77.5f, 83f},
            {18f, 74.9f, 80.7f, 86.5f},
            {21f, 77.5f, 83.7f, 89.8f},
            {24f, 80f, 86.4f, 92.9f},
            {30f, 83.6f, 90.7f, 97.7f},
            {36f, 87.4f, 95.1f, 102.7f},
            {42f, 90.9f, 99f, 107.2f},
            {48f, 94.1f, 102.7f, 111.3f},
            {54f, 97.1f, 106.2f, 115.2f},
            {60f, 99.9f, 109.4f, 118.9f},
    };

    private static ArrayList<Float>[] sCache = newCache();

    public static ArrayList<Float> getBoysWHOHeightList(int babyAge) {
        return list(0, BOYS, 2, babyAge);
    }

    public static ArrayList<Float> getBoysWHOHeightLowList(int babyAge) {
        return list(1, BOYS, 1, babyAge);
    }

    public static ArrayList<Float> getBoysWHOHeightHighList(int babyAge) {
        return list(2, BOYS, 3, babyAge);
    }

    public static ArrayList<Float> getGirlsWHOHeightList(int babyAge) {
        return list(3, GIRLS, 2, babyAge);
    }

    public static ArrayList<Float> getGirlsWHOHeightLowList(int babyAge) {
        return list(4, GIRLS, 1, babyAge);
    }

    public static ArrayList<Float> getGirlsWHOHeightHighList(int babyAge) {
        return list(5, GIRLS, 3, babyAge);
    }


    public static synchronized void recycled() {
        sCache = newCache();
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<Float>[] newCache() {
        return new ArrayList[12];
    }

    /** column 1 the -2 SD line, 2 the median, 3 the +2 SD line. */
    private static synchronized ArrayList<Float> list(int slot, float[][] table, int column, int babyAge) {
        int key = slot * 2 + (babyAge < 2 ? 0 : 1);
        if (sCache[key] == null) {
            ArrayList<Float> list = new ArrayList<>();
            if (babyAge < 2) {
                for (int day = 0; day < DAYS; day++)
                    list.add(valueAt(table, column, day / DAYS_A_MONTH));
            } else {
                for (int month = 0; month <= 60; month++)
                    list.add(valueAt(table, column, month));
            }
            sCache[key] = list;
        }
        return sCache[key];
    }

    /** The value at an age in months, on the straight line between the published months. */
    private static float valueAt(float[][] table, int column, double month) {
        for (int i = 1; i < table.length; i++) {
            if (month <= table[i][0]) {
                float[] a = table[i - 1];
                float[] b = table[i];
                return (float) (a[column] + (b[column] - a[column]) * (month - a[0]) / (b[0] - a[0]));
            }
        }
        return table[table.length - 1][column];
    }
}
