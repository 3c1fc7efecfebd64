package com.seltanex.timehut.views.auth.login.area;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.seltanex.timehut.R;

import java.util.Locale;

/**
 * The calling code of the user's country.
 */
public class CountryCodeUtil {

    /**
     * The calling code (without "+") of the SIM's country, else of the device locale's country;
     * empty when neither is known.
     */
    public static String GetCountryZipCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm != null ? tm.getSimCountryIso() : null;
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        iso = iso.toUpperCase(Locale.ENGLISH);
        // Each item is "code,ISO", e.g. "44,GB".
        for (String item : context.getResources().getStringArray(R.array.country_zip_codes)) {
            String[] parts = item.split(",");
            if (parts[1].trim().equals(iso)) {
                return parts[0].trim();
            }
        }
        return "";
    }
}
