/*
 * Chooses which ad network the app uses: getAdsProvider returns the Appodeal value on every call
 * and logs that choice under the shared log tag.
 */
package gartevia.megatictactoe.common;

import android.util.Log;

public class AdsManager {
    private static final double ADMOB_APPEARANCE_PERCENTAGE = 0.5;

    public static AdsProvider getAdsProvider() {
        AdsProvider provider = AdsProvider.Appodeal;
        Log.v(BaseConfiguration.Tag, "Ads Provider:" + provider.toString());
        return provider;
    }

    public enum AdsProvider {
        AdMob,
        Appodeal,
        AdinCube
    }
}
