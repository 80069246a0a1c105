/*
 * Drives the login screen through its guest and Facebook buttons and reads the resulting user from
 * the activity's mMegaTicTacToeUser. The Facebook answer comes from the facebook.id,
 * facebook.first_name and facebook.last_name system properties, which tearDown clears after each
 * test. The open helper waits for the view model's current-user LiveData to deliver once, so each
 * click acts on a screen that already knows whether a user is stored. On a screen opened while a
 * user is stored, the same button logs out.
 */
package gartevia.megatictactoe.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.TestSupport;
import gartevia.megatictactoe.models.MegaTicTacToeUser;

import com.facebook.AccessToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J10 login: guest login and logout, Facebook login through the stand-in and its failure dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoginMenuActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetProcess();
    }

    @After
    public void tearDown() {
        // Cleared so that properties set in one test can't change the answer the next test gets.
        System.clearProperty("facebook.id");
        System.clearProperty("facebook.first_name");
        System.clearProperty("facebook.last_name");
    }

    @Test
    public void guestLoginStoresAUserAndLogoutDeletesIt() {
        LoginMenuActivity login = open();
        login.findViewById(R.id.login_guest_button).performClick();
        // The activity finishes once the guest login has been stored.
        TestSupport.await(login::isFinishing);
        MegaTicTacToeUser guest = login.mMegaTicTacToeUser;
        assertEquals(MegaTicTacToeUser.UserType.Guest.getValue(), guest.userType);
        // The name must be "Guest" followed by four or five digits, such as Guest1234.
        assertTrue(guest.firstName, guest.firstName.matches("Guest\\d{4,5}"));
        // substring(5) drops "Guest", so the id must begin with the name's digits: Guest1234 needs
        // an id starting with 1234.
        assertTrue(guest.userUniqueId.startsWith(guest.firstName.substring(5)));

        LoginMenuActivity logout = open();
        logout.findViewById(R.id.login_guest_button).performClick();
        // Logging out asks for confirmation first; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen's user becomes null once the delete is done.
        TestSupport.await(() -> logout.mMegaTicTacToeUser == null);
    }

    @Test
    public void facebookLoginStoresTheAccountAndAnAnswerWithoutIdFails() {
        // An empty id makes the Facebook answer count as a failure.
        System.setProperty("facebook.id", "");
        LoginMenuActivity failed = open();
        failed.findViewById(R.id.login_facebook_button).performClick();
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The failure dialog's title is the network error string, and no access token is left
        // behind.
        assertEquals(failed.getString(R.string.ErrorNetworkOccured), shadowOf(dialog).getTitle().toString());
        assertNull(AccessToken.getCurrentAccessToken());

        System.setProperty("facebook.id", "100000000000077");
        System.setProperty("facebook.first_name", "Fay");
        System.setProperty("facebook.last_name", "Book");
        LoginMenuActivity login = open();
        login.findViewById(R.id.login_facebook_button).performClick();
        TestSupport.await(login::isFinishing);
        MegaTicTacToeUser user = login.mMegaTicTacToeUser;
        assertEquals(MegaTicTacToeUser.UserType.Facebook.getValue(), user.userType);
        assertEquals("100000000000077", user.userUniqueId);
        assertEquals("Fay", user.firstName);
        assertEquals("Book", user.lastName);
    }

    @Test
    public void aGuestLoginAfterAFacebookLogoutBecomesTheCurrentUser() {
        LoginMenuActivity facebook = open();
        facebook.findViewById(R.id.login_facebook_button).performClick();
        TestSupport.await(facebook::isFinishing);
        // This screen opens while signed in, so the click logs out and the access token is cleared
        // at once.
        open().findViewById(R.id.login_facebook_button).performClick();
        assertNull(AccessToken.getCurrentAccessToken());

        LoginMenuActivity guest = open();
        guest.findViewById(R.id.login_guest_button).performClick();
        // Both checks are needed: the field could still hold the previous user when the activity
        // starts finishing.
        TestSupport.await(() -> guest.isFinishing() && guest.mMegaTicTacToeUser != null
                && guest.mMegaTicTacToeUser.userType == MegaTicTacToeUser.UserType.Guest.getValue());
    }

    /** Opens the screen and waits until it has seen the stored user (or that there is none). */
    private static LoginMenuActivity open() {
        // setup() runs the full create, start and resume sequence before the wait.
        LoginMenuActivity login = Robolectric.buildActivity(LoginMenuActivity.class).setup().get();
        boolean[] delivered = {false};
        // The flag is set on the first delivery, including a null one when nobody is stored.
        login.mViewModel.getCurrentUser().observeForever(user -> delivered[0] = true);
        TestSupport.await(() -> delivered[0]);
        return login;
    }
}
