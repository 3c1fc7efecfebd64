package com.seltanex.timehut.views.baby.HeightAndWeight;

import java.util.ArrayList;

/**
 * The WHO child growth standard for weight for age (WHO 2006, birth to five years): the median and the
 * band from -2 to +2 standard deviations, for boys and girls. Under two years a list holds one value
 * a day of age (770 days), from two years on one a month (to 60 months); between the published
 * months the values are interpolated. Lists are kept until recycled().
 */
public class WHO_Weight_Helper {
    /** Days a month on average. */
    private static final double DAYS_A_MONTH = 30.4375;
    /** Days listed for a child under two. */
    private static final int DAYS = 770;

    // Month, -2 SD, median, +2 SD (kg).
    private static final float[][] BOYS = {
            {0f, 2.5f, 3.3f, 4.4f},
            {1f, 3.4f, 4.5f, 5.8f},
            {2f, 4.3f, 5.6f, 7.1f},
            {3f, 5f, 6.4f, 8f},
            {4f, 5.6f, 7f, 8.7f},
            {5f, 6f, 7.5f, 9.3f},
            {6f, 6.4f, 7.9f, 9.8f},
            {7f, 6.7f, 8.3f, 10.3f},
            {8f, 6.9f, 8.6f, 10.7f},
            {9f, 7.1f, 8.9f, 11f},
            {10f, 7.4f, 9.2f, 11.4f},
            {11f, 7.6f, 9.4f, 11.7f},
            {12f, 7.7f, 9.6f, 12f},
            {15f, 8.3f, 10.3f, 12.8f},
            {18f, 8.8f, 10.9f, 13.7f},
            {21f, 9.2f, 11.5f, 14.5f},
            {24f, 9.7f, 12.2f, 15.3f},
            {30f, 10.5f, 13.3f, 16.9f},
            {36f, 11.3f, 14.3f, 18.3f},
            {42f, 12f, 15.3f, 19.7f},
            {48f, 12.7f, 16.3f, 21.2f},
            {54f, 13.4f, 17.3f, 22.7f},
            {60f, 14.1f, 18.3f, 24.2f},
    };
    private static final float[][] GIRLS = {
            {0f, 2.4f, 3.2f, 4.2f},
            {1f, 3.2f, 4.2f, 5.5f},
            {2f, 3.9f, 5.1f, 6.6f},
            {3f, 4.5f, 5.8f, 7.5f},
            {4f, 5f, 6.4f, 8.2f},
            {5f, 5.4f, 6.9f, 8.8f},
            {6f, 5.7f, 7.3f, 9.3f},
            {7f, 6f, 7.6f, 9.8f},
            {8f, 6.3f, 7.9f, 10.2f},
            {9f, 6.5f, 8.2f, 10.5f},
            {10f, 6.7f, 8.5f, 10.9f},
            {11f, 6.9f, 8.7f, 11.2f},
            {12f, 7f, 8.9f, 11.5f},
            {15f, 7.6f, 9.6f, 12.4f},
            {18f, 8.1f, 10.2f, 13.2f},
            {21f, 8.6f, 10.9f, 14f},
            {24f, 9f, 11.5f, 14.8f},
            {30f, 10f, 12.7f, 16.5f},
            {36f, 10.8f, 13.9f, 18.1f},
            {42f, 11.6f, 15f, 19.8f},
            {48f, 12.3f, 16.1f, 21.5f},
            {54f, 13f, 17.2f, 23.2f},
            {60f, 13.7f, 18.2f, 24.9f},
    };

    private static ArrayList<Float>[] sCache = newCache();

    public static ArrayList<Float> getBoysWHOWeightList(int babyAge) {
        return list(0, BOYS, 2, babyAge);
    }

    public static ArrayList<Float> getBoysWHOWeightLowList(int babyAge) {
        return list(1, BOYS, 1, babyAge);
    }

    public static ArrayList<Float> getBoysWHOWeightHighList(int babyAge) {
        return list(2, BOYS, 3, babyAge);
    }

    public static ArrayList<Float> getGirlsWHOWeightList(int babyAge) {
        return list(3, GIRLS, 2, babyAge);
    }

    public static ArrayList<Float> getGirlsWHOWeightLowList(int babyAge) {
        return list(4, GIRLS, 1, babyAge);
    }

    public static ArrayList<Float> getGirlsWHOWeightHighList(int babyAge) {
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
