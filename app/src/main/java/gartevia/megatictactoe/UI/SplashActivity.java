/*
 * Starts the app by deciding whether the main menu may use personalised ads, then finishes itself.
 * If ads were removed, the menu opens at once with the flag off. Otherwise consent info is
 * refreshed: outside the EEA, or when the refresh fails, the flag is on. Inside the EEA the
 * advertising ID info is fetched off the main thread; limited tracking or missing info turns the
 * flag off, a first visit opens the GDPR consent screen, and later visits reuse the stored answer.
 */
package gartevia.megatictactoe.UI;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.events.AdvertisingInfoListener;
import gartevia.megatictactoe.models.AppSettings;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class SplashActivity extends AppCompatActivity {

    /**
     * Key in the "appodeal" preferences file; its presence means the consent question was
     * answered, and its value is the answer.
     */
    public static final String RESULT_GDPR = "result_gdpr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        boolean removeAds = AppSettings.getUserRemovedAds(this);
        if (removeAds) {
            // Passes false in the same argument that receives canUsePersonalized below.
            startActivity(MainMenuActivity.getIntent(this, false));
            finish();
        } else {
            final Context context = this;
            ConsentInformation.getInstance(this)
                    .requestConsentInfoUpdate(new String[]{"pub-0000000000000000"}, new ConsentInfoUpdateListener() {
                        @Override
                        public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                            // An unknown location is treated as being inside the EEA, so it takes
                            // the consent path.
                            boolean inEea = ConsentInformation.getInstance(SplashActivity.this).isRequestLocationInEeaOrUnknown();
                            if (inEea) {
                                new AdvertisingInfo(new AdvertisingInfoListener() {
                                    @Override
                                    public void onInfoReceived(AdvertisingIdClient.Info info) {
                                        //Check if limit ad tracking is enabled or not
                                        if (info == null || info.isLimitAdTrackingEnabled()) {
                                            //Load ad without using personalized advertisement
                                            Intent mainActivityIntent = MainMenuActivity.getIntent(context, false);
                                            startActivity(mainActivityIntent);
                                            finish();
                                        } else {
                                            // The consent screen opens only until an answer has
                                            // been stored under RESULT_GDPR.
                                            if (!wasConsentShowing(context)) {
                                                startActivity(new Intent(SplashActivity.this, GDPRConsentActivity.class));
                                                finish();
                                            } else {
                                                // Reuses the stored answer, which defaults to false
                                                // if the key holds no value.
                                                boolean canUsePersonalized = getResultGDPR(context);
                                                Intent mainActivityIntent = MainMenuActivity.getIntent(context, canUsePersonalized);
                                                startActivity(mainActivityIntent);
                                                finish();
                                            }
                                        }
                                    }
                                }).execute(context);
                            } else {
                                // Outside the EEA the main menu is started with the flag set to
                                // true.
                                startMainActivityWithDefaultConsent();
                                finish();
                            }
                        }

                        @Override
                        public void onFailedToUpdateConsentInfo(String errorDescription) {
                            // A failed consent refresh is treated like a location outside the EEA.
                            startMainActivityWithDefaultConsent();
                            finish();
                        }
                    });
        }
    }

    public static boolean getResultGDPR(Context activity) {
        SharedPreferences preferences = activity.getSharedPreferences("appodeal", MODE_PRIVATE);
        return preferences.getBoolean(RESULT_GDPR, false);
    }

    /**
     * Checks only whether the key exists, whatever its value, so a stored refusal also counts as
     * shown.
     */
    public static boolean wasConsentShowing(Context activity) {
        SharedPreferences preferences = activity.getSharedPreferences("appodeal", MODE_PRIVATE);
        return preferences.contains(RESULT_GDPR);
    }

    private void startMainActivityWithDefaultConsent() {
        startActivity(MainMenuActivity.getIntent(this, true));
    }

    /**
     * Fetches the advertising ID info on a background thread, because the call blocks and cannot
     * run on the main thread; onPostExecute then hands the result to the listener on the UI
     * thread, where it can start activities.
     */
    private static class AdvertisingInfo extends AsyncTask<Context, Void, AdvertisingIdClient.Info> {
        private AdvertisingInfoListener advertisingInfoListener;

        public AdvertisingInfo(AdvertisingInfoListener listener) {
            advertisingInfoListener = listener;
        }

        @Override
        protected AdvertisingIdClient.Info doInBackground(Context... contexts) {
            try {
                // Any failure returns null, which the listener treats the same as limited ad
                // tracking.
                return AdvertisingIdClient.getAdvertisingIdInfo(contexts[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(AdvertisingIdClient.Info info) {
            super.onPostExecute(info);
            advertisingInfoListener.onInfoReceived(info);
        }
    }
}
