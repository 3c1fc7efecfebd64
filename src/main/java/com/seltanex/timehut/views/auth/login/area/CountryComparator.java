/*
 * Sorts country rows into groups by sortLetters, with letters in string order and the "#" group
 * last, then orders each group by countryCode ignoring case.
 */
package com.seltanex.timehut.views.auth.login.area;

import java.util.Comparator;

/**
 * Orders countries by section letter A-Z, with "#" (and no letter) after Z, then by pinyin name.
 */
public class CountryComparator implements Comparator<CountrySortModel> {

    @Override
    public int compare(CountrySortModel o1, CountrySortModel o2) {
        String l1 = letterOf(o1);
        String l2 = letterOf(o2);
        if (!l1.equals(l2)) {
            // A null or empty letter counts as "#", so those rows also sort after every letter.
            if ("#".equals(l1)) {
                return 1;
            }
            if ("#".equals(l2)) {
                return -1;
            }
            return l1.compareTo(l2);
        }
        // Null codes compare as empty and so come first within their group.
        String k1 = o1.countryCode == null ? "" : o1.countryCode;
        String k2 = o2.countryCode == null ? "" : o2.countryCode;
        return k1.compareToIgnoreCase(k2);
    }

    private static String letterOf(CountrySortModel m) {
        return m.sortLetters == null || m.sortLetters.isEmpty() ? "#" : m.sortLetters;
    }
}
