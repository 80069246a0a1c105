// Stand-in for the Appodeal ads SDK: no network, nothing is ever loaded; show() only logs.
package com.appodeal.ads;

import android.app.Activity;
import android.util.Log;

public class Appodeal {
    public static final int INTERSTITIAL = 3;

    private static final String TAG = "Appodeal";
    private static boolean consent;

    public static void initialize(Activity activity, String appKey, int adTypes, boolean consent) {
        Appodeal.consent = consent;
        Log.v(TAG, "initialize: adTypes=" + adTypes + " consent=" + consent);
    }

    public static boolean isLoaded(int adTypes) {
        return false;
    }

    public static void show(Activity activity, int adTypes) {
        Log.v(TAG, "show: adTypes=" + adTypes);
    }
}
