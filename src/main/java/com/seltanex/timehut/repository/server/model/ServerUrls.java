/*
 * Server configuration: endpoint lists, CDN hosts, region, feature flags and acceleration domains.
 * init applies it to the network layer and to globals. The endpoint getters read each list at a
 * private index, and each getNext call advances that index by one so callers can move on to the
 * next URL. Once a list is null or exhausted, a built-in default is returned. The indexes live in
 * this instance, and the shown code never resets them.
 */
package com.seltanex.timehut.repository.server.model;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.network.THNetworkHelper;
import com.timehut.thcommon.SharedPreferenceProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ServerUrls {
    public CDNUrls cdns;
    public String account_region;
    public boolean tag_switch;
    public boolean tag_share;
    public String area;
    public Date vip_start_time;
    public String push_service;
    public int bind_phone_dialog_notify_days;
    public HashMap<String, String> accelerate_domains;
    public String[] api;
    public String[] token;
    public String[] log;
    public String[] stats;
    public String[] web;
    public String[] shop;
    public List<String> topics;
    public String one_step_sdk;

    public boolean shop_entry;

    private int mServerAPIUrlIndex = 0;
    private int mServerTokenUrlIndex = 0;
    private int mServerLogUrlIndex = 0;

    public void init() {
        // The last saved area, which defaults to a resource string, is compared with the new one.
        // The URLs are installed only when the area is unchanged or null, so a response naming a
        // different area leaves the current URLs in place. The update time is recorded either way.
        String oldArea = SharedPreferenceProvider.getInstance().getBoostSP().getString("UPDATE_AREA_HELLO" + "area", StringHelper.getString4Res(R.string.url_area));
        if (oldArea.equals(area) || area==null) {
            THNetworkHelper.setServerUrls(this);
        }
        THNetworkHelper.setUpdateAreaWithHello(System.currentTimeMillis());

        if (vip_start_time != null)
            Global.setVipStartTime(vip_start_time);

        // Replaces the global acceleration map outright, including with null.
        GlobalData.gViewAccMap = accelerate_domains;
    }

    public String getServerAPIUrl() {
        String ret;

        // Example: with api of length 2, two getNext calls bring the index to 2, and from then on
        // the default API URL is returned.
        if (api != null && mServerAPIUrlIndex < api.length) {
            ret = api[mServerAPIUrlIndex];
        } else {
            ret = THNetworkHelper.DEFAULT_API_URL;
        }

        return ret;
    }

    public String getNextServerAPIUrl() {
        mServerAPIUrlIndex++;
        return getServerAPIUrl();
    }

    public String getServerTokenUrl() {
        String ret;

        if (token != null && mServerTokenUrlIndex < token.length) {
            ret = token[mServerTokenUrlIndex];
        } else {
            ret = THNetworkHelper.DEFAULT_TOKEN_URL;
        }

        return ret;
    }

    public String getNextServerTokenUrl() {
        mServerTokenUrlIndex++;
        return getServerTokenUrl();
    }

    public String getServerLogUrl() {
        String ret;

        if (log != null && mServerLogUrlIndex < log.length)
            ret = log[mServerLogUrlIndex];
        else
            ret = StringHelper.getString4Res(com.seltanex.timehut.R.string.url_log);

        return ret;
    }

    public String getNextServerLogUrl() {
        mServerLogUrlIndex++;
        return getServerLogUrl();
    }

    public String[] getServerStatsUrls() {
        String[] s;

        // A null or empty stats list gives a one-element array holding the built-in statistics
        // URL, so callers always get at least one entry.
        if (stats != null && stats.length > 0) {
            s = stats;
        } else {
            s = new String[]{StringHelper.getString4Res(com.seltanex.timehut.R.string.url_statistics)};
        }

        return s;
    }

    public String getArea() {
        return area;
    }

    /**
     * Writes both tag flags as app-level preferences. AuthUserModel.init calls this right after
     * init.
     */
    public void saveTagConfig() {
        SharedPreferenceProvider.getInstance().putAppSPBoolean("tag_switch", tag_switch);
        SharedPreferenceProvider.getInstance().putAppSPBoolean("tag_share", tag_share);
    }
}
