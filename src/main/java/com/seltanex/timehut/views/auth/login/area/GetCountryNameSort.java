package com.seltanex.timehut.views.auth.login.area;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Section letters and search for the country code list.
 */
public class GetCountryNameSort {

    /**
     * The upper-case first letter of the key, "#" when it does not start with a letter, null for an
     * empty key.
     */
    public String getSortLetterBySortKey(String sortKey) {
        if (sortKey == null || sortKey.trim().isEmpty()) {
            return null;
        }
        String letter = sortKey.trim().substring(0, 1).toUpperCase(Locale.ENGLISH);
        return letter.matches("[A-Z]") ? letter : "#";
    }

    /**
     * The countries whose name, pinyin or calling number holds the keyword (case ignored; a
     * number may be typed with or without "+").
     */
    public List<CountrySortModel> search(String keyword, List<CountrySortModel> list) {
        String key = keyword.trim().toLowerCase(Locale.ENGLISH);
        List<CountrySortModel> result = new ArrayList<>();
        for (CountrySortModel m : list) {
            if ((m.countryName != null && m.countryName.toLowerCase(Locale.ENGLISH).contains(key))
                    || (m.countryCode != null && m.countryCode.toLowerCase(Locale.ENGLISH).contains(key))
                    || (m.countryNumber != null && m.countryNumber.contains(key))) {
                result.add(m);
            }
        }
        return result;
    }
}
