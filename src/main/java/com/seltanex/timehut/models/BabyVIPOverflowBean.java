package com.seltanex.timehut.models;

/**
 * VIP space overflow notice of a baby: tips may hold a %{remove_date} placeholder that
 * remove_date (days) fills; each button label is shown only when the server sends one.
 */
public class BabyVIPOverflowBean {
    public String tips;
    public int remove_date;
    public String btn_renew_show;
    public String btn_backup_show;
}
