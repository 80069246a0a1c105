/*
 * Covers four screens, each in its own test: LevelMenuActivity's side and level choice,
 * OnlineMenuActivity's statistics and login gate, SettingsMenuActivity's sound switch and consent
 * link, and TestSettingsMenuActivity's server deletion, database export and test flag. Results are
 * read from started intents, toasts, LevelMenuActivity's static fields and Robolectric's
 * MediaPlayer shadows, which anyStarted scans. Statistics and users are written through
 * TestSupport, and the tests wait until the screens show the stored data.
 */
package gartevia.megatictactoe.UI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.TestSupport;
import gartevia.megatictactoe.models.AppSettings;
import gartevia.megatictactoe.models.ITicTacToe.CellType;
import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.models.TicTacToeComp;
import gartevia.megatictactoe.models.UserOnlineStatistics;

import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.App42NotFoundException;
import com.shephertz.app42.paas.sdk.android.storage.StorageService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** J5 computer-game setup, J8 online menu, J12 settings with J15 sounds, J13 test settings. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetProcess();
    }

    @Test
    public void chosenSideAndLevelReachTheGame() {
        // These static fields outlive each activity, so they start at values the clicks must
        // change (Player1 and Easy) to prove the clicks had an effect.
        LevelMenuActivity.ChosenPlayer = CellType.Player1;
        LevelMenuActivity.level = TicTacToeComp.Level.Easy;
        LevelMenuActivity menu = Robolectric.buildActivity(LevelMenuActivity.class).setup().get();
        menu.findViewById(R.id.oPlayer).performClick();
        menu.findViewById(R.id.hardTextView).performClick();
        menu.findViewById(R.id.startTextView).performClick();

        // The start button launches the game for a result, so the intent is read from the
        // for-result record.
        Intent game = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("1", game.getStringExtra("NumberOfPlayers"));
        // With O chosen, the computer is recorded as the starting player.
        assertEquals("Computer", game.getStringExtra("StartPlayer"));
        // The level is passed through the static field, not through an intent extra.
        assertEquals(TicTacToeComp.Level.Hard, LevelMenuActivity.level);
    }

    @Test
    public void onlineMenuShowsCountsWithDeltasAndJoinNeedsALogin() throws Exception {
        OnlineMenuActivity menu = Robolectric.buildActivity(OnlineMenuActivity.class).setup().get();
        // With no stored user, joining a game opens login first.
        menu.findViewById(R.id.joinGameTextView).performClick();
        assertEquals(LoginMenuActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        MegaTicTacToeUser user = TestSupport.storeUser(MegaTicTacToeUser.UserType.Guest, "23456", "Bo");
        UserOnlineStatistics statistics = new UserOnlineStatistics();
        statistics.userRowId = user.id;
        // Each count adds its delta: games 10 + 3 = 13, wins 5 + 1 = 6, and losses are games minus
        // wins, 13 - 6 = 7.
        statistics.onlineGames = 10;
        statistics.onlineGamesDelta = 3;
        statistics.onlineWins = 5;
        statistics.onlineWinsDelta = 1;
        TestSupport.inBackground(() -> {
            TestSupport.dao().insertOnlineStatistics(statistics);
            return null;
        });
        TextView games = menu.findViewById(R.id.gamesCountTextView);
        // The statistics are observed asynchronously, so the wait is on the text itself.
        TestSupport.await(() -> games.getText().toString().equals("Games: 13"));
        assertEquals("Wins: 6", ((TextView) menu.findViewById(R.id.winsCountTextView)).getText().toString());
        assertEquals("Losses: 7", ((TextView) menu.findViewById(R.id.losesCountTextView)).getText().toString());
    }

    @Test
    public void settingsKeepTheSoundChoiceAndSilenceTheClicks() {
        // Robolectric's MediaPlayer.create gives null unless it knows the media: let it know every sound.
        List<MediaPlayer> players = new ArrayList<>();
        // A default MediaInfo for every source makes create return real players.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Every player created from here on is recorded so later screens can be checked for new
        // ones.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        SettingsMenuActivity settings = Robolectric.buildActivity(SettingsMenuActivity.class).setup().get();
        // The settings screen creates six players.
        assertEquals(6, players.size());
        CheckBox sound = settings.findViewById(R.id.soundCheckbox);
        // Sound starts on; the click turns it off.
        assertTrue(sound.isChecked());
        sound.performClick();

        // The next screens share the six players.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // Still six, so the main menu reuses the existing players instead of creating its own.
        assertEquals(6, players.size());
        menu.findViewById(R.id.settingsTextView).performClick();
        // With sound off, the click starts no player.
        assertFalse(anyStarted(players));

        SettingsMenuActivity again = Robolectric.buildActivity(SettingsMenuActivity.class).setup().get();
        CheckBox kept = again.findViewById(R.id.soundCheckbox);
        // A new settings screen reads back the stored "off".
        assertFalse(kept.isChecked());
        kept.performClick();
        // Turning sound on again plays the click sound.
        assertTrue(anyStarted(players));
    }

    @Test
    public void settingsShowTheAdsLinkOnlyWithAStoredChoiceAndLoginWhenSignedOut() {
        SettingsMenuActivity settings = Robolectric.buildActivity(SettingsMenuActivity.class).setup().get();
        // With no stored consent answer the personalized-ads link stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.personalizedAdsSettingsTextView).getVisibility());
        TextView header = settings.findViewById(R.id.userNameTextView);
        TestSupport.await(() -> settings.findViewById(R.id.userProfileLayout).getVisibility() == View.VISIBLE);
        // With nobody signed in, the header shows "Login".
        assertEquals("Login", header.getText().toString());

        // Stores a "no" answer in the preferences the screen reads; commit() writes synchronously,
        // so the next activity sees it.
        settings.getSharedPreferences("appodeal", 0).edit().putBoolean(SplashActivity.RESULT_GDPR, false).commit();
        SettingsMenuActivity withChoice = Robolectric.buildActivity(SettingsMenuActivity.class).setup().get();
        View link = withChoice.findViewById(R.id.personalizedAdsSettingsTextView);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        assertEquals(GDPRConsentActivity.class.getName(), shadowOf(withChoice).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void testSettingsDeleteTheServerStatisticsExportTheDatabaseAndKeepTheGdprFlag() throws Exception {
        // A per-run id makes the server document this test's own.
        String id = "test-settings-" + System.nanoTime();
        StorageService storage = App42API.buildStorageService();
        // Creates the OnlineStatistics document keyed by UserId so there is something to delete.
        storage.saveOrUpdateDocumentByKeyValue("MegaTicTacToeOnlineAndroidDB", "OnlineStatistics", "UserId", id,
                new JSONObject().put("UserId", id));
        TestSupport.storeUser(MegaTicTacToeUser.UserType.Guest, id, "Cy");

        TestSettingsMenuActivity screen = Robolectric.buildActivity(TestSettingsMenuActivity.class).setup().get();
        // The delete uses the loaded user's id, so the screen must have the user first.
        TestSupport.await(() -> screen.mMegaTicTacToeUser != null);
        screen.findViewById(R.id.deleteAccountServerStatsTextView).performClick();
        // The toast confirms the delete, and the lookup below must then throw not-found.
        TestSupport.await(() -> "Deleted account document from server".equals(ShadowToast.getTextOfLatestToast()));
        try {
            storage.findDocumentByKeyValue("MegaTicTacToeOnlineAndroidDB", "OnlineStatistics", "UserId", id);
            fail("document still on the server");
        } catch (App42NotFoundException expected) {
        }

        // Granting the permission lets the export run instead of stopping for it.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.exportDatabaseTextView).performClick();
        TestSupport.await(() -> "Exported: /data/mega-tic-tac-toe-online-database.db".equals(ShadowToast.getTextOfLatestToast()));
        File backup = new File(Environment.getExternalStorageDirectory(), "data/mega-tic-tac-toe-online-database.db");
        // The exported file must match the app's database byte for byte.
        assertArrayEquals(Files.readAllBytes(screen.getDatabasePath("mega-tic-tac-toe-online-database.db").toPath()),
                Files.readAllBytes(backup.toPath()));

        screen.findViewById(R.id.testGdpr).performClick();
        // The flag is stored as soon as the box is clicked.
        assertTrue(AppSettings.getTestGdpr(screen));
        TestSettingsMenuActivity again = Robolectric.buildActivity(TestSettingsMenuActivity.class).setup().get();
        CheckBox flag = again.findViewById(R.id.testGdpr);
        // A new screen must show the flag checked; the wait allows the box to be set after
        // creation.
        TestSupport.await(flag::isChecked);
    }

    /**
     * True once any recorded player's shadow is in the STARTED state.
     */
    private static boolean anyStarted(List<MediaPlayer> players) {
        for (MediaPlayer player : players) {
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }
}
