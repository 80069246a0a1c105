/*
 * Runs the login screen, where the user signs in with Facebook or as a guest, or signs out of the
 * account type already in use. On Facebook, the login result comes back through onActivityResult
 * into the CallbackManager. Success then starts queryUserInfo, which builds a user from a Graph
 * request, may download a profile picture in the background, and passes the user to
 * onLoginSuccess. Guest users are built locally and take the same onLoginSuccess path. The
 * base-class callback onUserChanged switches which controls are visible, carries legacy online
 * scores over once, and uses the shared wasConnectedOnLaunch flag to decide when to close the
 * screen.
 */
package gartevia.megatictactoe.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.common.BaseConfiguration;
import gartevia.megatictactoe.common.Utils;
import gartevia.megatictactoe.models.AppSettings;
import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.models.UsageLogger;
import gartevia.megatictactoe.models.UserRepository;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;

import java.io.IOException;
import java.net.URL;
import java.util.Random;

import org.json.JSONObject;

public class LoginMenuActivity extends BaseMenuActivity {
    private TextView mLoginPageTitle;
    private ViewGroup mFacebookLoginViewGroup;
    private ViewGroup mGuestLoginViewGroup;
    private LoginButton mFacebookLoginButton;
    private TextView mFacebookLoginDescription;
    /**
     * Created in onCreate before registerCallback; it only delivers login results once
     * onActivityResult forwards them.
     */
    CallbackManager mCallbackManager;
    private Button mGuestLoginButton;
    private TextView mGuestLoginDescription;

    /**
     * Starts true and becomes false the first time onUserChanged sees no connected user. After
     * that, the next connected user closes the screen. If the screen opens with a user already
     * connected, it stays open so the user can sign out.
     */
    private boolean wasConnectedOnLaunch = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Activity self = this;

        // The inflated view is kept only so the login error callback can take a context from it.
        final View view =
                View.inflate(this, R.layout.login_menu_notebook_surface, (ViewGroup) findViewById(R.id.notebook_surface));

        mLoginPageTitle = findViewById(R.id.login_menu_title);
        mFacebookLoginViewGroup = findViewById(R.id.login_facebook_container);
        mGuestLoginViewGroup = findViewById(R.id.login_guest_container);
        mFacebookLoginButton = findViewById(R.id.login_facebook_button);
        mFacebookLoginDescription = findViewById(R.id.login_facebook_description);
        mGuestLoginButton = findViewById(R.id.login_guest_button);
        mGuestLoginDescription = findViewById(R.id.login_guest_description);

        mCallbackManager = CallbackManager.Factory.create();
        mFacebookLoginButton.setReadPermissions("email");

        // This listener only logs the click, as a logout when an access token already exists and
        // as a login otherwise; the LoginButton itself carries out the action.
        mFacebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessToken.getCurrentAccessToken() != null) {
                    UsageLogger.LogLogoutClicked(self, MegaTicTacToeUser.UserType.Facebook);
                } else {
                    UsageLogger.LogLoginClicked(self, MegaTicTacToeUser.UserType.Facebook);
                }
            }
        });

        // These callbacks run only after onActivityResult passes the result to mCallbackManager. A
        // cancel is only logged; an error shows the network failure dialog.
        mFacebookLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.v(BaseConfiguration.Tag, "Facebook login: onSuccess");
                queryUserInfo();
            }

            @Override
            public void onCancel() {
                Log.v(BaseConfiguration.Tag, "Facebook login: onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e(BaseConfiguration.Tag, "Facebook login: onError: " + exception.toString());
                showLoginFailureMessage(view.getContext());
            }
        });

        mGuestLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleGuestLoginClick();
            }
        });

        // The notice appears on each creation while migration is still pending, before any account
        // is chosen.
        if (AppSettings.shouldMigrateOldOnlineScores(this)) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle("Facebook Login")
                    .setMessage("We switched to an account system!\n" +
                            "Your records will be migrated only to the first account type you choose to log in with.\n\n" +
                            "We highly recommend logging in via Facebook in order to fully enjoy the game features.")
                    .setPositiveButton(R.string.OkLabel, null)
                    .create();
            alertDialog.show();
        }
    }

    @Override
    protected void onUserChanged(MegaTicTacToeUser newUser) {
        super.onUserChanged(newUser);

        // With no connected user, both sign-in options are shown, and the guest button is
        // relabelled as a login because it may still say logout from a previous user.
        if (!mViewModel.isConnected()) {
            wasConnectedOnLaunch = false;
            mLoginPageTitle.setVisibility(View.VISIBLE);
            mFacebookLoginViewGroup.setVisibility(View.VISIBLE);
            mFacebookLoginButton.setVisibility(View.VISIBLE);
            mFacebookLoginDescription.setVisibility(View.VISIBLE);

            mGuestLoginViewGroup.setVisibility(View.VISIBLE);
            mGuestLoginButton.setVisibility(View.VISIBLE);
            mGuestLoginButton.setText(getString(R.string.GuestLogin));
            mGuestLoginDescription.setVisibility(View.VISIBLE);
            return;
        }

        // With a connected user, everything is hidden first, and then only the container for that
        // account type is shown, without its description, so its button acts as a logout.
        mLoginPageTitle.setVisibility(View.GONE);
        mFacebookLoginViewGroup.setVisibility(View.GONE);
        mGuestLoginViewGroup.setVisibility(View.GONE);

        // Any user type other than Facebook is treated as a guest here.
        if (newUser.userType == MegaTicTacToeUser.UserType.Facebook.getValue()) {
            mFacebookLoginViewGroup.setVisibility(View.VISIBLE);
            mFacebookLoginButton.setVisibility(View.VISIBLE);
            mFacebookLoginDescription.setVisibility(View.GONE);
        } else {
            mGuestLoginViewGroup.setVisibility(View.VISIBLE);
            mGuestLoginButton.setVisibility(View.VISIBLE);
            mGuestLoginButton.setText(getString(R.string.LogoutLabel));
            mGuestLoginDescription.setVisibility(View.GONE);
        }

        // The finally block zeroes the legacy game and win counters and closes the screen whether
        // or not saveDelta throws; an exception still propagates after it runs. The games and wins
        // are passed as the first two delta values, with 0 as the third.
        if (AppSettings.shouldMigrateOldOnlineScores(this)){
            //here we convert old online score games to the new account system
            try {
                Log.v(BaseConfiguration.Tag, "Migrating user scores to " + MegaTicTacToeUser.UserType.fromInt(newUser.userType) + " account:"
                        + AppSettings.getNumberOfNewOnlineGames(this) + " games, " + AppSettings.getNumberOfOnlineWins(this) + " wins");
                UserRepository.getInstance(this).saveDelta(newUser,
                        AppSettings.getNumberOfNewOnlineGames(this),
                        AppSettings.getNumberOfOnlineWins(this),
                        0);
            } finally {
                //reset old online scores
                AppSettings.setNumberOfNewOnlineGames(this, 0);
                AppSettings.setNumberOfOnlineWins(this, 0);
                finish();
            }
        } else if (!wasConnectedOnLaunch) {
            finish();
        }
    }

    @Override
    protected boolean isUserProfileClickable() {
        return false;
    }

    /**
     * Asks the Graph API about the current token's owner and, on any failure, shows the error
     * dialog and logs out of Facebook so the button returns to its login state.
     */
    private void queryUserInfo() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // Filled in partly on the Graph callback and partly on the picture-download worker thread
        // before being handed to onLoginSuccess.
        final MegaTicTacToeUser megaTicTacToeUser = new MegaTicTacToeUser();

        final Context context = this;
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject user, GraphResponse response) {
                if (response != null && response.getJSONObject() != null) {
                    try {
                        JSONObject data = response.getJSONObject();
                        // A first name and an id are both required; without either, the login is
                        // undone rather than storing a user with no name or unique id.
                        if (!data.has("first_name") || !data.has("id")) {
                            Log.e(BaseConfiguration.Tag, "Facebook login failed: data doesn't have user name/id");
                            showLoginFailureMessage(context);
                            LoginManager.getInstance().logOut();
                            return;
                        }
                        megaTicTacToeUser.userType = MegaTicTacToeUser.UserType.Facebook.getValue();
                        megaTicTacToeUser.firstName = data.getString("first_name");
                        megaTicTacToeUser.userUniqueId = data.getString("id");
                        // The last name is optional; when it is absent, lastName keeps whatever
                        // value the new user object already has.
                        if (data.has("last_name"))
                            megaTicTacToeUser.lastName = data.getString("last_name");

                        if (data.has("picture")) {
                            // Reads the nested picture.data.url path. A missing level throws a
                            // JSONException, which the catch below treats like any other failure.
                            final String profilePicUrl = data.getJSONObject("picture").getJSONObject("data").getString("url");
                            // The image is fetched on a worker thread. The finally block calls
                            // onLoginSuccess even when the download throws IOException, so login
                            // goes ahead without a picture, and this call runs on the worker
                            // thread rather than the UI thread.
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(final Void... voids) {
                                    try {
                                        Bitmap bitmap;
                                        URL imageUrl = new URL(profilePicUrl);
                                        bitmap = BitmapFactory.decodeStream(imageUrl.openConnection().getInputStream());
                                        megaTicTacToeUser.picture = Utils.getBytes(bitmap);
                                    } catch (IOException e) {
                                        Log.e(BaseConfiguration.Tag, "Failed getting Facebook profile image: " + e.toString());
                                    } finally {
                                        onLoginSuccess(megaTicTacToeUser);
                                    }
                                    return null;
                                }

                                // Left empty; all the work, including onLoginSuccess, happens in
                                // doInBackground.
                                @Override
                                protected void onPostExecute(Void unused) {
                                }
                            }.execute();
                        } else {
                            onLoginSuccess(megaTicTacToeUser);
                        }
                    } catch (Exception e) {
                        Log.e(BaseConfiguration.Tag, "Failed GraphRequest to fetch Facebook user info: " + e.toString());
                        showLoginFailureMessage(context);
                        LoginManager.getInstance().logOut();
                    }
                } else {
                    Log.e(BaseConfiguration.Tag, "Got a null response from Facebook Graph API");
                    showLoginFailureMessage(context);
                    LoginManager.getInstance().logOut();
                }
            }
        });
        Bundle parameters = new Bundle();

        // The picture.type(large) field is what supplies the nested picture.data.url read in the
        // callback.
        parameters.putString("fields", "id,first_name,last_name,link,picture.type(large)"); // Parámetros que pedimos a facebook
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void onLoginSuccess(MegaTicTacToeUser megaTicTacToeUser) {
        // One user is stored at a time: a signed-out account still stored is deleted first (the
        // two tasks run in order). Adding the user is expected to lead to onUserChanged, which
        // updates visibility and may finish the screen.
        if (mMegaTicTacToeUser != null) {
            mViewModel.deleteUser(mMegaTicTacToeUser);
        }
        mViewModel.addUser(megaTicTacToeUser);

        // Logs the success with the account type decoded back from the stored int.
        UsageLogger.LogLoginSuccess(this, MegaTicTacToeUser.UserType.fromInt(megaTicTacToeUser.userType));
    }

    /**
     * The dialog always uses the network-error title and message, whatever the real cause was, and
     * its OK button only dismisses it.
     */
    private void showLoginFailureMessage(Context context) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.ErrorNetworkOccured))
                .setMessage(getString(R.string.CheckInternetConnectionWorks))
                .setPositiveButton(R.string.OkLabel, null)
                .create();
        alertDialog.show();
    }


    /**
     * The same button signs in or out depending on whether a user is connected. Sign-in builds a
     * guest user locally with no network call. Sign-out asks for confirmation first.
     */
    private void handleGuestLoginClick() {
        if (!mViewModel.isConnected()) {
            UsageLogger.LogLoginClicked(this, MegaTicTacToeUser.UserType.Guest);

            MegaTicTacToeUser guest = new MegaTicTacToeUser();
            guest.userType = MegaTicTacToeUser.UserType.Guest.getValue();
            guest.userUniqueId = generateGuestUserId();
            // The display name uses at most the first five digits of the id: id 1234567890 gives
            // Guest12345, and the smallest id, 1000, gives Guest1000.
            guest.firstName = "Guest" + guest.userUniqueId.substring(0, Math.min(5, guest.userUniqueId.length()));
            guest.lastName = "";

            // Every guest gets the bundled guest icon as the stored picture.
            guest.picture = Utils.getBytes(BitmapFactory.decodeResource(getResources(), R.drawable.guest_icon));
            onLoginSuccess(guest);
        } else {
            UsageLogger.LogLogoutClicked(this, MegaTicTacToeUser.UserType.Guest);

            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.LogoutLabel))
                    .setMessage(getString(R.string.LogOutGuestAccountDialogMessage))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The stored user is deleted before the multiplayer client
                            // disconnects, and a failed disconnect is only logged, so the deletion
                            // stands either way.
                            mViewModel.deleteUser(mMegaTicTacToeUser);
                            try {
                                WarpClient.getInstance().disconnect();
                            } catch (Exception e) {
                                Log.e(BaseConfiguration.Tag, "Failed logging out from WarpClient");
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        // Choosing no only closes the dialog; the user stays signed in.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }

    private String generateGuestUserId() {
        // nextInt(Integer.MAX_VALUE - 1000) returns 0 to 2147482646, and adding 1000 gives 1000 to
        // 2147483646, so the sum cannot overflow and the id always has at least four digits.
        return String.valueOf(new Random().nextInt(Integer.MAX_VALUE - 1000) + 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, the Facebook login result would never reach the callback
        // registered in onCreate.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
