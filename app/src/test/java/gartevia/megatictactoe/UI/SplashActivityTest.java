/*
 * Checks where SplashActivity and GDPRConsentActivity send the user and which PersonalizedAds flag
 * goes with them. Each case builds a screen, takes its next started intent through
 * TestSupport.nextStartedActivity and checks it with assertMainMenu. The consent.location and
 * adid.limitTracking properties steer the lookup answers and are cleared after each test. A
 * consent answer stored by one activity is read by the next within the same test.
 */
package gartevia.megatictactoe.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.TestSupport;
import gartevia.megatictactoe.models.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * J1 start routing and J2 the consent screen; "no stored choice -> consent screen" is StartAppTest's path.
 * The stand-ins' settings (system properties) give the other answers of the consent lookup and the
 * advertising-id info.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetProcess();
    }

    @After
    public void tearDown() {
        // Cleared so that an answer set in one test can't reach the next.
        System.clearProperty("consent.location");
        System.clearProperty("adid.limitTracking");
    }

    @Test
    public void lookupAnswersRouteToTheMainMenu() {
        // Limited ad tracking, even with a stored yes: not personalized.
        GDPRConsentActivity yes = Robolectric.buildActivity(GDPRConsentActivity.class).setup().get();
        yes.findViewById(R.id.gdprYesButton).performClick();
        // Draining the consent screen's intent makes the next intent read come from the splash
        // screen.
        TestSupport.nextStartedActivity(yes);
        // Limited tracking overrides the stored yes, so the expected flag is false.
        System.setProperty("adid.limitTracking", "true");
        assertMainMenu(TestSupport.nextStartedActivity(Robolectric.buildActivity(SplashActivity.class).setup().get()), false);
        // Outside the EEA, and when the lookup fails: personalized.
        System.clearProperty("adid.limitTracking");
        System.setProperty("consent.location", "outside");
        assertMainMenu(TestSupport.nextStartedActivity(Robolectric.buildActivity(SplashActivity.class).setup().get()), true);
        System.setProperty("consent.location", "failed");
        assertMainMenu(TestSupport.nextStartedActivity(Robolectric.buildActivity(SplashActivity.class).setup().get()), true);
    }

    @Test
    public void adsRemovedOpensMainMenuNotPersonalized() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        // Set before setup() so the launch already sees ads removed; get() before setup gives an
        // uncreated activity that still works as a Context.
        AppSettings.setUserRemovedAds(splash.get(), true);
        assertMainMenu(TestSupport.nextStartedActivity(splash.setup().get()), false);
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void consentAnswerIsStoredAndReachesTheMainMenu() {
        GDPRConsentActivity no = Robolectric.buildActivity(GDPRConsentActivity.class).setup().get();
        no.findViewById(R.id.gdprNoButton).performClick();
        assertMainMenu(TestSupport.nextStartedActivity(no), false);
        // The "no" click records both that the consent screen was shown and the answer false.
        assertTrue(SplashActivity.wasConsentShowing(no));
        assertFalse(SplashActivity.getResultGDPR(no));
        assertTrue(no.isFinishing());

        GDPRConsentActivity yes = Robolectric.buildActivity(GDPRConsentActivity.class).setup().get();
        yes.findViewById(R.id.gdprYesButton).performClick();
        assertMainMenu(TestSupport.nextStartedActivity(yes), true);
        assertTrue(SplashActivity.getResultGDPR(yes));

        // The next start finds the stored choice and skips the consent screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The yes stored just above sends the splash straight to the menu with personalized ads.
        assertMainMenu(TestSupport.nextStartedActivity(splash), true);
        assertTrue(splash.isFinishing());
    }

    private static void assertMainMenu(Intent intent, boolean personalized) {
        assertEquals(MainMenuActivity.class.getName(), intent.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails the check.
        assertEquals(personalized, intent.getBooleanExtra("PersonalizedAds", !personalized));
    }
}
