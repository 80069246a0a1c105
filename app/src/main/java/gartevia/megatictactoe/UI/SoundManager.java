/*
 * Plays the game's short sound effects through MediaPlayer objects shared across screens, honoring
 * an on/off flag saved in the "Sound" preferences file. Each activity creates its own instance,
 * which re-reads the flag and routes the hardware volume keys to the music stream. The Play
 * methods then start the matching player only while the flag is on and the player exists.
 */
package gartevia.megatictactoe.UI;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.models.ITicTacToe;

/**
 * Players and the enabled flag are static and shared by all instances. The players are created
 * once, with the application's context; each new instance re-reads the stored preference.
 */
public class SoundManager {
    private static boolean isSoundEnabled = true;
    private static MediaPlayer player1, player2, winningLine, error, click, onlineStart;
    private Context m_context;

    public SoundManager(Context context) {
        try {
            m_context = context;
            // The context must be an Activity; any other context throws a ClassCastException here,
            // which is caught below and leaves the flag and players untouched.
            isSoundEnabled = ((Activity) m_context).getSharedPreferences("Sound", Context.MODE_PRIVATE)
                                .getBoolean("SoundEnabled", true);
            ((Activity) m_context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // player1 serves as the marker for all six players; they are built from the
            // application context so that they outlive the activity that first created them.
            if (player1 == null) {
                Context appContext = context.getApplicationContext();
                player1 = MediaPlayer.create(appContext, R.raw.x);
                player2 = MediaPlayer.create(appContext, R.raw.o);
                winningLine = MediaPlayer.create(appContext, R.raw.line);
                error = MediaPlayer.create(appContext, R.raw.error);
                click = MediaPlayer.create(appContext, R.raw.click);
                onlineStart = MediaPlayer.create(appContext, R.raw.online_start_game);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The flag changes for all instances at once, and commit writes it synchronously, so it is
     * stored before the method returns.
     */
    public void SetSound(boolean enable) {
        isSoundEnabled = enable;
        SharedPreferences.Editor editor = ((Activity) m_context)
                                            .getSharedPreferences("Sound", Context.MODE_PRIVATE).edit();
        editor.putBoolean("SoundEnabled", isSoundEnabled);
        editor.commit();
    }

    public boolean isSoundEnabled() {
        return isSoundEnabled;
    }

    /**
     * Any cell type other than Player1 plays the second player's sound.
     */
    public void PlayPlayerSound(ITicTacToe.CellType type) {
        if (type == ITicTacToe.CellType.Player1) {
            PlaySound(player1);
        } else {
            PlaySound(player2);
        }
    }

    public void PlayErrorSound() {
        PlaySound(error);
    }

    public void PlayClickSound() {
        PlaySound(click);
    }

    public void PlayWinningSound() {
        PlaySound(winningLine);
    }

    public void PlayOnlineStartSound() {
        PlaySound(onlineStart);
    }

    /**
     * A player stays null if its creation failed, and such a sound is skipped silently.
     */
    private void PlaySound(MediaPlayer player) {
        if (isSoundEnabled && player != null) {
            player.start();
        }
    }

}
