package com.seltanex.timehut.views.auth.login.area;

/**
 * One row of the country code list: name, calling number ("+44"), the name's pinyin used for
 * sorting and searching, and its A-Z section letter (empty for the common entries on top).
 */
public class CountrySortModel {
    public String countryName;
    public String countryNumber;
    public String countryCode;
    public String sortLetters;

    public CountrySortModel(String countryName, String countryNumber, String countryCode) {
        this.countryName = countryName;
        this.countryNumber = countryNumber;
        this.countryCode = countryCode;
    }
}
