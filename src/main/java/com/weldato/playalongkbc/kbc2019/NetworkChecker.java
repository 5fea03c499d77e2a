/*
 * Supplies the server base URL and a wifi-or-mobile connectivity check, which ClsScore runs before
 * its upload. checkConnectivity overwrites its three fields on each call.
 */
package com.weldato.playalongkbc.kbc2019;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

    ConnectivityManager connectivityManager;
    NetworkInfo wifiNetworkInfo;
    NetworkInfo mobileNetworkInfo;

    public static String getBaseUrl(Context context) {

        // Fixed base ending in a slash, to which callers append a relative path; the context is
        // not used.
        return "http://quiz-backend.example/ques/";

    }

    public Boolean checkConnectivity(Context context) {
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Wifi is checked first, so a connected wifi skips the mobile check. Any exception,
            // such as a null wifi NetworkInfo, returns false through the catch.
            if (wifiNetworkInfo.isConnected() || mobileNetworkInfo.isConnected())
                return true;
            else
                return false;
        } catch (Exception ex) {
            System.out.println("CheckConnectivity Exception: " + ex.getMessage());
        }
        return false;
    }
}
