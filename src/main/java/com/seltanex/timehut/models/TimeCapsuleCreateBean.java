/*
 * Builds a create-request payload by copying a TimeCapsule's fields into the nested Body. Reveal
 * age and reveal date are turned into strings, and content is taken from the serialized
 * content_str.
 */
package com.seltanex.timehut.models;

import android.text.format.DateFormat;

import java.util.List;

public class TimeCapsuleCreateBean
{
    public Body timeCapsule = new Body();

    public TimeCapsuleCreateBean(TimeCapsule timeCapsule)
    {
        String reveal_age_str = null;
        // The default of -1, or any negative age, is sent as null.
        if(timeCapsule.reveal_age>=0)
            reveal_age_str = String.valueOf(timeCapsule.reveal_age);
        String reveal_on_str = null;
        if (timeCapsule.reveal_on != null) {
            // Formatted as year-month-day; the "" + turns the returned CharSequence into a String.
            reveal_on_str = "" + DateFormat.format("yyyy-MM-dd", timeCapsule.reveal_on);
        }

        this.timeCapsule.reveal_case = timeCapsule.reveal_case;
        this.timeCapsule.reveal_age = reveal_age_str;
        this.timeCapsule.reveal_on = reveal_on_str;
        this.timeCapsule.reveal_offline_days = timeCapsule.reveal_offline_days;
        this.timeCapsule.location = timeCapsule.location;
        this.timeCapsule.lat = timeCapsule.lat;
        this.timeCapsule.lng = timeCapsule.lng;
        this.timeCapsule.weather_text = timeCapsule.weather_text;
        this.timeCapsule.weather_code = timeCapsule.weather_code;
        // Taken from content_str, not from the content model, so it reflects the last
        // serialization.
        this.timeCapsule.content = timeCapsule.content_str;
        this.timeCapsule.mail_type = timeCapsule.mail_type;
        this.timeCapsule.mail_to = timeCapsule.mail_to;
        this.timeCapsule.sms_to = timeCapsule.sms_to;
        this.timeCapsule.privacy = timeCapsule.privacy;
        this.timeCapsule.client_id = timeCapsule.client_id;

        this.timeCapsule.insurance = timeCapsule.insurance;
        this.timeCapsule.receiver_list = timeCapsule.receiver_list;
    }

    /**
     * An inner, non-static class, so each Body is tied to its enclosing bean.
     */
    public class Body
    {
        String reveal_case;
        String client_id;
        String reveal_on;
        String reveal_age;

        Integer reveal_offline_days;

        String location;
        String lat;
        String lng;
        String weather_text;
        int weather_code;
        String content;
        String mail_type;
        String privacy;
        String mail_to;
        String sms_to;

        /*********** 赛车 *************/
        Boolean insurance;
        List<TimeCapsule.Receiver> receiver_list;
    }
}
