package com.seltanex.timehut.views.common.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.network.THNetworkHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of the app's own server: it is opened signed in (the user's token travels with it, and
 * only to that server).
 */
public class WebSafeBaseActivity extends WebBaseActivity {

    /** The help page on saving many photos at once. */
    public static void startMultiDownloadGiudePage(Context context) {
        String url = StringHelper.joinUrl(StringHelper.joinUrl(THNetworkHelper.getAPIServerUrl(false), Global.getString(R.string.url_add)), "help/multi_download");
        Intent intent = new Intent(context, WebSafeBaseActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", true);
        intent.putExtra("back", true);
        context.startActivity(intent);
    }

    @Override
    protected void loadUrl(String url) {
        Uri page = Uri.parse(url);
        Uri server = Uri.parse(THNetworkHelper.getAPIServerUrl(false));
        if (THNetworkHelper.isLogin() && page.getHost() != null && page.getHost().equals(server.getHost())) {
            Map<String, String> headers = new HashMap<>();
            headers.put("X-Auth-Token", THNetworkHelper.getAuthToken());
            mWebView.loadUrl(url, headers);
        } else {
            mWebView.loadUrl(url);
        }
    }
}
