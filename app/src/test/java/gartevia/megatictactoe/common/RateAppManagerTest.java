/*
 * Checks RateAppManager's rating prompt in two ways. The first test calls shouldAskForRating
 * directly while changing the stored launch count and flags. The other tests open the main menu on
 * its fifth launch and click through the dialogs. Each click test ends by reading the activity the
 * last answer started from the menu's shadow, or by checking the stored flags.
 */
package gartevia.megatictactoe.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import gartevia.megatictactoe.TestSupport;
import gartevia.megatictactoe.UI.MainMenuActivity;
import gartevia.megatictactoe.models.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** J14 rating prompt: when it is asked, and where its two answers lead (from the main menu, J3). */
@RunWith(RobolectricTestRunner.class)
public class RateAppManagerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetProcess();
    }

    @Test
    public void askedAtFiveLaunchesThenEveryTenthAtMostFiveTimesAndNeverAfterNotReallyOrRating() {
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // Each launch count is paired with its expected answer: 5 asks, 10 and 30 ask, and 4, 6
        // and 15 do not.
        int[] launches = {4, 5, 6, 10, 15, 30};
        boolean[] asked = {false, true, false, true, false, true};
        for (int i = 0; i < launches.length; i++) {
            AppSettings.setNumberOfAppLanuches(menu, launches[i]);
            assertEquals("launches " + launches[i], asked[i], RateAppManager.shouldAskForRating(menu));
        }
        // The launch count is still 30 from the loop, a count that asks, so only the request
        // counter decides here: 4 earlier requests still allow one more, 5 does not.
        AppSettings.setRateRequestsCount(menu, 4);
        assertTrue(RateAppManager.shouldAskForRating(menu));
        AppSettings.setRateRequestsCount(menu, 5);
        assertFalse(RateAppManager.shouldAskForRating(menu));

        // Clears the request counter so each flag below is the only reason for the false answer.
        AppSettings.setRateRequestsCount(menu, 0);
        AppSettings.setNeverAskForRate(menu, true);
        assertFalse(RateAppManager.shouldAskForRating(menu));
        AppSettings.setNeverAskForRate(menu, false);
        AppSettings.setDidUserRate(menu, true);
        assertFalse(RateAppManager.shouldAskForRating(menu));
    }

    @Test
    public void fifthLaunchAsksAndYesLeadsToTheStore() {
        // fifthLaunch stores 4 launches before setup, so the menu's own start makes it the fifth
        // and asks once, as the two asserts expect.
        MainMenuActivity menu = fifthLaunch();
        assertEquals(5, AppSettings.getNumberOfAppLanuches(menu));
        assertEquals(1, AppSettings.getRateRequestsCount(menu));
        click(DialogInterface.BUTTON_POSITIVE); // enjoying the app
        click(DialogInterface.BUTTON_POSITIVE); // rate it

        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + menu.getPackageName(), store.getDataString());
        // Once the user has rated, the prompt is not asked again.
        assertFalse(RateAppManager.shouldAskForRating(menu));
    }

    @Test
    public void notReallyLeadsToFeedbackMail() {
        MainMenuActivity menu = fifthLaunch();
        click(DialogInterface.BUTTON_NEGATIVE); // not really
        // The never-ask flag is set as soon as "not really" is clicked, before the feedback dialog
        // is answered.
        assertTrue(AppSettings.getNeverAskForRate(menu));
        click(DialogInterface.BUTTON_POSITIVE); // send feedback

        Intent mail = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void withNoStoreOrMailAppTheAnswersOpenNothing() {
        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity resolves an intent, so neither a store nor a mail app exists in this test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainMenuActivity menu = fifthLaunch();
        click(DialogInterface.BUTTON_POSITIVE); // enjoying the app
        click(DialogInterface.BUTTON_POSITIVE); // rate it: no store
        // Rating counts as done even though no store could be opened.
        assertTrue(AppSettings.getDidUserRate(menu));

        AppSettings.setDidUserRate(menu, false);
        // fifthLaunch sets the count back to 4, so this new menu counts 5 and asks again; one
        // earlier request is still under the limit of 5.
        fifthLaunch();
        click(DialogInterface.BUTTON_NEGATIVE); // not really
        click(DialogInterface.BUTTON_POSITIVE); // send feedback: no mail app
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Writes the launch count through controller.get() before setup() runs the lifecycle, so the
     * value is in place when the menu starts.
     */
    private static MainMenuActivity fifthLaunch() {
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class);
        AppSettings.setNumberOfAppLanuches(controller.get(), 4);
        return controller.setup().get();
    }

    /** Clicks a button of the dialog on screen; the dialog it leads to shows once the looper runs. */
    private static void click(int button) {
        // The first idle shows any dialog that is still pending before the click; the second lets
        // the next dialog or the started activity appear before the caller goes on.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
