package com.seltanex.timehut.views.shop;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.network.THNetworkHelper;

/**
 * Addresses of the shop's pages on the web server; the shop screens show these pages.
 */
public class ShopWebHelper {
    public static String getShopUrl(String path) {
        return StringHelper.joinUrl(StringHelper.joinUrl(THNetworkHelper.getWebServerUrl(false),
                Global.getString(R.string.url_add)), path);
    }
}
