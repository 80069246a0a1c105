// Stand-in for the Google consent SDK's ConsentInformation: no network, so the lookup answers
// "location unknown" (status UNKNOWN, in the EEA or unknown), posted to the main thread. The system
// property "consent.location" sets another answer: "outside" (outside the EEA) or "failed" (the
// lookup fails).
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final ConsentInformation INSTANCE = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if ("failed".equals(System.getProperty("consent.location")))
                    listener.onFailedToUpdateConsentInfo("No network");
                else
                    listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return !"outside".equals(System.getProperty("consent.location"));
    }
}
