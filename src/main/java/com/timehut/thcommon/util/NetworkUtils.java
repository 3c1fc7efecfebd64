package com.timehut.thcommon.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.timehut.thcommon.SharedPreferenceProvider;

/**
 * Network state of the device, read through the context given to SharedPreferenceProvider.init.
 */
public class NetworkUtils {

    private static ConnectivityManager getConnectivityManager() {
        Context context = SharedPreferenceProvider.getInstance().getContext();
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * True when some network is connected.
     */
    public static boolean isNetAvailable() {
        NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the connected network is Wi-Fi.
     */
    public static boolean isWifiAvailable() {
        NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when the active network offers internet access; before Android M a connected network
     * is taken to offer it.
     */
    public static boolean isNetAccessInternet() {
        ConnectivityManager cm = getConnectivityManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        return isNetAvailable();
    }
}
