/*
 * Lets the player set up a single-player game against the computer by picking a side (X or O) and
 * a difficulty. Each tap stores the choice in a static field, plays a click sound, and redraws the
 * highlight from that field. Start shows progress, logs the game, and launches GameActivity for a
 * result, with the number of players and who starts. When the result comes back, an interstitial
 * ad from the configured provider is shown, unless the user removed ads. Because the choices are
 * static, they outlive this activity's instances, and onCreate highlights them again.
 */
package gartevia.megatictactoe.UI;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.common.AdsManager;
import gartevia.megatictactoe.models.AppSettings;
import gartevia.megatictactoe.models.ITicTacToe.CellType;
import gartevia.megatictactoe.models.TicTacToeComp;
import gartevia.megatictactoe.models.UsageLogger;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.InterstitialAd;

public class LevelMenuActivity extends BaseMenuActivity {

    /**
     * Created in onCreate. Every click handler plays its sound through it.
     */
    private SoundManager soundManager;

    /**
     * Player1 means X: SelectPlayer borders the X image for it, and startClicked sends "Human" as
     * the starting player.
     */
    public static CellType ChosenPlayer = CellType.Player1;
    /**
     * Read by SelectLevel for the highlight, and logged when a game starts.
     */
    public static TicTacToeComp.Level level = TicTacToeComp.Level.Easy;

    private InterstitialAd interstitial;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        {
            ViewGroup notebookSurface = (ViewGroup) findViewById(R.id.notebook_surface);
            View.inflate(this, R.layout.level_menu_notebook_surface, notebookSurface);
        }

        soundManager = new SoundManager(this);

        // Redraws the highlights from the static choices, which may hold values kept from an
        // earlier instance.
        SelectPlayer();
        SelectLevel();
    }

    @Override
    public void onStart() {
        super.onStart();

        TextView startTextView = (TextView) findViewById(R.id.startTextView);
        // Resets the start button's look after startClicked turned it red and showed the progress
        // bar, so returning from a game shows the idle state.
        startTextView.setTextColor(Color.BLACK);

        View progress = findViewById(R.id.progressBarStartGame);
        progress.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // Reached for any returning result, whatever its request or result code. If the user
        // removed ads, nothing is shown.
        if (AppSettings.getUserRemovedAds(this))
            return;

        // With AdMob, an ad is shown only if the interstitial exists and has loaded. Otherwise, an
        // ad is shown only if Appodeal reports a loaded interstitial.
        if (AdsManager.getAdsProvider() == AdsManager.AdsProvider.AdMob)
        {
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
            }
        }
        else
        {
            if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                Appodeal.show(this, Appodeal.INTERSTITIAL);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        UsageLogger.LogScreenName(this, "LevelMenuActivity");
    }

    public void SelectPlayer() {
        ImageView xPlayerImageView = (ImageView) findViewById(R.id.xPlayer);
        ImageView oPlayerImageView = (ImageView) findViewById(R.id.oPlayer);

        // Both borders are cleared first, so exactly one side stays highlighted.
        xPlayerImageView.setBackgroundResource(0);
        oPlayerImageView.setBackgroundResource(0);

        // Player1 borders X. Any other value borders O.
        if (ChosenPlayer == CellType.Player1)
            xPlayerImageView
                    .setBackgroundResource(R.drawable.x_player_border);
        else
            oPlayerImageView
                    .setBackgroundResource(R.drawable.o_player_border);
    }

    public void SelectLevel() {
        TextView easyDifficultyTextView = (TextView) findViewById(R.id.easyTextView);
        TextView mediumDifficultyTextView = (TextView) findViewById(R.id.mediumTextView);
        TextView hardDifficultyTextView = (TextView) findViewById(R.id.hardTextView);
        TextView expertDifficultyTextView = (TextView) findViewById(R.id.expertTextView);
        TextView masterDifficultyTextView = (TextView) findViewById(R.id.masterTextView);

        // reset all
        easyDifficultyTextView.setBackgroundResource(0);
        mediumDifficultyTextView.setBackgroundResource(0);
        hardDifficultyTextView.setBackgroundResource(0);
        expertDifficultyTextView.setBackgroundResource(0);
        masterDifficultyTextView.setBackgroundResource(0);

        // Only the current level gets the border. A level not listed here leaves all five cleared.
        switch(level)
        {
            case Easy:
                easyDifficultyTextView.setBackgroundResource(R.drawable.difficulty_border);
                break;
            case Medium:
                mediumDifficultyTextView.setBackgroundResource(R.drawable.difficulty_border);
                break;
            case Hard:
                hardDifficultyTextView.setBackgroundResource(R.drawable.difficulty_border);
                break;
            case Expert:
                expertDifficultyTextView.setBackgroundResource(R.drawable.difficulty_border);
                break;
            case Master:
                masterDifficultyTextView.setBackgroundResource(R.drawable.difficulty_border);
                break;
        }
    }

    public void xPlayerClick(View v) {
        // The choice is stored before SelectPlayer runs, because the redraw reads it from the
        // static field.
        ChosenPlayer = CellType.Player1;
        soundManager.PlayClickSound();
        SelectPlayer();
    }

    public void oPlayerClick(View v) {
        ChosenPlayer = CellType.Player2;
        soundManager.PlayClickSound();
        SelectPlayer();
    }

    public void easyDifficultyPress(View view) {
        // The level is set before SelectLevel runs, because the redraw reads it from the static
        // field. The same order holds in every difficulty handler.
        level = TicTacToeComp.Level.Easy;
        soundManager.PlayClickSound();
        SelectLevel();
    }

    public void mediumDifficultyPress(View view) {
        level = TicTacToeComp.Level.Medium;
        soundManager.PlayClickSound();
        SelectLevel();
    }

    public void hardDifficultyPress(View view) {
        level = TicTacToeComp.Level.Hard;
        soundManager.PlayClickSound();
        SelectLevel();
    }

    public void expertDifficultyPress(View view) {
        level = TicTacToeComp.Level.Expert;
        soundManager.PlayClickSound();
        SelectLevel();
    }

    public void masterDifficultyPress(View view) {
        level = TicTacToeComp.Level.Master;
        soundManager.PlayClickSound();
        SelectLevel();
    }

    public void startClicked(View v) {
        View progress = findViewById(R.id.progressBarStartGame);
        progress.setVisibility(View.VISIBLE);

        // The handler must be attached to a TextView, because the clicked view is cast to one and
        // turned red.
        TextView startTextView = (TextView) v;
        soundManager.PlayClickSound();
        startTextView.setTextColor(Color.RED);

        AppSettings.getUserRemovedAds(this);
        UsageLogger.LogComputerGame(this, level);

        Intent gameActivity = new Intent(this, GameActivity.class);
        // The extras are passed as strings. With X chosen, StartPlayer is "Human"; with O chosen,
        // it is "Computer".
        gameActivity.putExtra("NumberOfPlayers", "1");
        if (ChosenPlayer == CellType.Player1)
            gameActivity.putExtra("StartPlayer", "Human");
        else
            gameActivity.putExtra("StartPlayer", "Computer");

        // Started for a result, so that returning from the game triggers onActivityResult and its
        // ad.
        startActivityForResult(gameActivity, 0);
    }
}
