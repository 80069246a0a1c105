// Stand-in for the Google Mobile Ads InterstitialAd: no network, nothing is ever loaded; show() only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.v("InterstitialAd", "show");
    }
}
