/*
 * Checks the main menu: how launches are counted, which screen each entry opens, the profile
 * header bound to the stored user, and the screen name sent to analytics. open builds the activity
 * from the intent MainMenuActivity.getIntent returns. The analytics test first replaces the
 * application's private mTracker by reflection, so the hit the menu sends lands in a list.
 */
package gartevia.megatictactoe.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.TestSupport;
import gartevia.megatictactoe.models.AppSettings;
import gartevia.megatictactoe.models.MegaTicTacToeApp;
import gartevia.megatictactoe.models.MegaTicTacToeUser;

import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J3 main menu, J4 the menu frame's profile header, J16 usage logging. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetProcess();
    }

    @Test
    public void launchIsCountedAndEachEntryOpensItsScreen() {
        MainMenuActivity menu = open();
        // After the reset, this single open must count as the first launch.
        assertEquals(1, AppSettings.getNumberOfAppLanuches(menu));

        // entries and screens are parallel arrays: the click on entries[i] must start screens[i].
        int[] entries = {R.id.computerGameTextView, R.id.twoPlayersGameTextView, R.id.onlineGameTextView,
                R.id.leaderboardTextView, R.id.settingsTextView};
        Class<?>[] screens = {LevelMenuActivity.class, GameActivity.class, OnlineMenuActivity.class,
                LeaderboardMenuActivity.class, SettingsMenuActivity.class};
        for (int i = 0; i < entries.length; i++) {
            menu.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void headerFollowsTheStoredUserAndOpensLogin() throws Exception {
        MegaTicTacToeUser user = TestSupport.storeUser(MegaTicTacToeUser.UserType.Guest, "12345", "Ann");
        MainMenuActivity menu = open();
        View header = menu.findViewById(R.id.userProfileLayout);
        TextView name = menu.findViewById(R.id.userNameTextView);
        // The header appears only when a stored user is found, and the lookup finishes
        // asynchronously.
        TestSupport.await(() -> header.getVisibility() == View.VISIBLE);
        assertEquals("Ann", name.getText().toString());

        header.performClick();
        // Tapping the header opens the login screen.
        assertEquals(LoginMenuActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        TestSupport.inBackground(() -> {
            TestSupport.dao().deleteUser(user);
            return null;
        });
        // Deleting the stored user must hide the header again.
        TestSupport.await(() -> header.getVisibility() == View.GONE);
    }

    @Test
    public void screenNameReachesTheDefaultTracker() throws Exception {
        // The analytics stand-in keeps nothing, so the app's tracker is replaced by one that records.
        List<String> sent = new ArrayList<>();
        // The field is private, hence reflection; it has to be replaced before open() so the
        // menu's hit goes to the recording tracker.
        Field tracker = MegaTicTacToeApp.class.getDeclaredField("mTracker");
        tracker.setAccessible(true);
        tracker.set(RuntimeEnvironment.getApplication(), new Tracker() {
            private String screen;

            @Override
            public void setScreenName(String screenName) {
                screen = screenName;
            }

            @Override
            public void send(Map<String, String> hit) {
                // send records the name set last, so the list holds the screen name only if it was
                // set before the hit was sent.
                sent.add(screen);
            }
        });
        open();
        assertTrue(sent.toString(), sent.contains("MainMenuActivity"));
    }

    private static MainMenuActivity open() {
        return Robolectric.buildActivity(MainMenuActivity.class,
                MainMenuActivity.getIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
    }
}
