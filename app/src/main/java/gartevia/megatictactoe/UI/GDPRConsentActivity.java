package gartevia.megatictactoe.UI;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import gartevia.megatictactoe.R;

/**
 * Asks whether ads may be personalized. The answer is stored where SplashActivity reads it, then
 * the main menu opens with it.
 */
public class GDPRConsentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gdpr_consent_activity);
    }

    public void yesClicked(View view) {
        saveConsentAndContinue(true);
    }

    public void noClicked(View view) {
        saveConsentAndContinue(false);
    }

    private void saveConsentAndContinue(boolean personalizedAds) {
        getSharedPreferences("appodeal", MODE_PRIVATE).edit()
                .putBoolean(SplashActivity.RESULT_GDPR, personalizedAds)
                .commit();

        startActivity(MainMenuActivity.getIntent(this, personalizedAds));
        finish();
    }
}
