/*
 * Main menu that opens each part of the game from its button, with a click sound on each. It is
 * opened with the consent answer, which is passed to the ads SDK at start unless the user removed
 * ads. On a fresh creation it increases the stored launch count and may ask for a rating.
 */
package gartevia.megatictactoe.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.common.RateAppManager;
import gartevia.megatictactoe.models.AppSettings;
import gartevia.megatictactoe.models.UsageLogger;

import com.appodeal.ads.Appodeal;

/**
 * Main menu: computer game setup, a two-player game, online play, leaderboards and settings.
 * Starts the ads SDK with the consent flag it was opened with and counts app launches.
 */
public class MainMenuActivity extends BaseMenuActivity {

    /**
     * Extra that carries the consent answer from the launching screen.
     */
    private static final String PERSONALIZED_ADS_EXTRA = "PersonalizedAds";
    private static final String APPODEAL_APP_KEY = "YOUR_APPODEAL_APP_KEY";

    private SoundManager soundManager;

    /**
     * Builds the intent with the consent answer; onCreate reads it back, defaulting to false when
     * it is absent.
     */
    public static Intent getIntent(Context context, boolean personalizedAds) {
        Intent intent = new Intent(context, MainMenuActivity.class);
        intent.putExtra(PERSONALIZED_ADS_EXTRA, personalizedAds);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View.inflate(this, R.layout.main_menu_notebook_surface, (ViewGroup) findViewById(R.id.notebook_surface));
        soundManager = new SoundManager(this);

        // With ads removed, the SDK is not started at all.
        if (!AppSettings.getUserRemovedAds(this)) {
            Appodeal.initialize(this, APPODEAL_APP_KEY, Appodeal.INTERSTITIAL,
                    getIntent().getBooleanExtra(PERSONALIZED_ADS_EXTRA, false));
        }

        // Counted once per creation, not again when the screen is recreated after rotation.
        if (savedInstanceState == null) {
            // The incremented count is stored before RateAppManager decides whether to ask.
            AppSettings.setNumberOfAppLanuches(this, AppSettings.getNumberOfAppLanuches(this) + 1);
            if (RateAppManager.shouldAskForRating(this)) {
                RateAppManager.requestRating(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UsageLogger.LogScreenName(this, "MainMenuActivity");
    }

    public void computerGameClicked(View view) {
        soundManager.PlayClickSound();
        startActivity(new Intent(this, LevelMenuActivity.class));
    }

    public void twoPlayersGameClicked(View view) {
        soundManager.PlayClickSound();
        // With no OnlineMode extra, GameActivity plays two players on this device.
        Intent gameActivity = new Intent(this, GameActivity.class);
        gameActivity.putExtra("NumberOfPlayers", "2");
        startActivity(gameActivity);
    }

    public void onlineGameClicked(View view) {
        soundManager.PlayClickSound();
        startActivity(new Intent(this, OnlineMenuActivity.class));
    }

    public void leaderboardClicked(View view) {
        soundManager.PlayClickSound();
        UsageLogger.LogLeaderboardPage(this);
        startActivity(new Intent(this, LeaderboardMenuActivity.class));
    }

    public void settingsClicked(View view) {
        soundManager.PlayClickSound();
        startActivity(new Intent(this, SettingsMenuActivity.class));
    }
}
