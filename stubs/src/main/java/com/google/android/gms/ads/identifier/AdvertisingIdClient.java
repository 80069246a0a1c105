// Stand-in for Google Play services' AdvertisingIdClient: the answer allows ad tracking, unless the
// system property "adid.limitTracking" is "true".
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) {
        return new Info();
    }

    public static class Info {
        public boolean isLimitAdTrackingEnabled() {
            return Boolean.getBoolean("adid.limitTracking");
        }
    }
}
