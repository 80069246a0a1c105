/*
 * Runs the settings screen: a sound checkbox that reads and writes the shared SoundManager flag,
 * and a link to the GDPR consent screen that is shown only after the consent question has been
 * answered once.
 */
package gartevia.megatictactoe.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.models.UsageLogger;

public class SettingsMenuActivity extends BaseMenuActivity {
    private SoundManager soundManager;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View.inflate(this, R.layout.settings_menu_notebook_surface, (ViewGroup) findViewById(R.id.notebook_surface));
        soundManager = new SoundManager(this);

        // wasConsentShowing is true once a consent answer has been stored, so users who never saw
        // the consent screen do not get this link.
        if (SplashActivity.wasConsentShowing(this)) {
            TextView personalAdsSettings = findViewById(R.id.personalizedAdsSettingsTextView);
            personalAdsSettings.setVisibility(View.VISIBLE);
            personalAdsSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SettingsMenuActivity.this, GDPRConsentActivity.class));
                }
            });
        }
    }

    @Override
    public void onStart() {
        // The checkbox is synced in onStart so that it reflects the stored flag each time the
        // screen becomes visible.
        super.onStart();

        ((CheckBox) findViewById(R.id.soundCheckbox)).setChecked(soundManager.isSoundEnabled());
    }

    /**
     * Sound is enabled before the click is played so that turning it on is confirmed audibly;
     * turning it off plays nothing.
     */
    public void soundClicked(View view) {
        boolean isChecked = ((CheckBox) view).isChecked();
        if (isChecked) {
            soundManager.SetSound(true);
            soundManager.PlayClickSound();
        } else {
            soundManager.SetSound(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        UsageLogger.LogScreenName(this, "SettingsMenuActivity");
    }

    @Override
    protected void onUserChanged(MegaTicTacToeUser user) {
        super.onUserChanged(user);
        // When signed out, the header shows the login label, clears the profile image and keeps
        // the profile area visible.
        if (user == null) {
            mUserNameTextView.setText(R.string.LoginLabel);
            mUserProfileImage.setBackground(null);
            mUserProfileLayout.setVisibility(View.VISIBLE);
        } else {
            super.onUserChanged(user);
        }
    }
}
