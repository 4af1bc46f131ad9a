/*
 * Reports which kind of network the device is using, as WIFI, DATA, NO_NETWORK or UNDEFINED, based
 * on Android's ConnectivityManager.
 */
package com.evroza.android.singletons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UtilitiesSingleton {

    private static UtilitiesSingleton instance;

    private UtilitiesSingleton() {
    }

    public static synchronized UtilitiesSingleton get() {
        if (instance == null) {
            instance = new UtilitiesSingleton();
        }
        return instance;
    }

    /**
     * Wi-Fi is checked first, so with both Wi-Fi and mobile up the result is WIFI. A link that is
     * still connecting already counts, and UNDEFINED comes back only when the system service is
     * unavailable.
     */
    public String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "UNDEFINED";
        }
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A network type may be absent on the device, in which case its info is null
        if (wifiNetworkInfo != null && wifiNetworkInfo.isConnectedOrConnecting()) return "WIFI";
        if (mobileNetworkInfo != null && mobileNetworkInfo.isConnectedOrConnecting()) return "DATA";
        return "NO_NETWORK";
    }

}
