package com.seltanex.timehut.views.FutureLetter.beans;

/**
 * The insurance letter's configuration (babies/{id}/time_capsules/accidents): the cover rule and
 * the tip shown on the recipient page. Amounts are in the smallest currency unit.
 */
public class TimeCapsuleAccidents {
    public InsuranceRule insurance_rule;
    public ReceiverPage receiver_page;

    public static class InsuranceRule {
        /** Cover per insured member. */
        public int person_amount;
        /** Cover of all members together. */
        public int total_amount;
        /** Months the cover lasts from the letter's date. */
        public int time_range;
        /** Letter text; %{insurance_start_data} and %{insurance_end_date} are filled in. */
        public String detail_content;
        public String description;
    }

    public static class ReceiverPage {
        public String tips;
    }
}
