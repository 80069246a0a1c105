/*
 * Runs a test settings screen with four actions: delete the signed-in user's online statistics
 * documents from App42 storage, log out of Facebook, copy the local database file to external
 * storage, and toggle a test GDPR flag in AppSettings. All handlers are wired in init, which runs
 * on every user change. Network and file work runs in AsyncTasks, and each result is shown as a
 * toast posted back to the UI thread.
 */
package gartevia.megatictactoe.UI;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.UI.AppWrap.GlobalContext;
import gartevia.megatictactoe.models.AppSettings;
import gartevia.megatictactoe.models.MegaTicTacToeUser;

import com.facebook.login.LoginManager;
import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.App42CallBack;
import com.shephertz.app42.paas.sdk.android.storage.StorageService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class TestSettingsMenuActivity  extends BaseMenuActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View.inflate(this, R.layout.test_settings_menu_notebook_surface, (ViewGroup) findViewById(R.id.notebook_surface));
    }

    @Override
    protected void onUserChanged(MegaTicTacToeUser user) {
        super.onUserChanged(user);
        // init runs after every user change; setOnClickListener replaces the earlier handlers, so
        // they do not stack, and the checkbox is reloaded from settings.
        init();
    }

    private void init() {
        final Activity activity = this;
        findViewById(R.id.deleteAccountServerStatsTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read when the button is clicked, so a sign-out after init is still
                // caught here.
                if (mMegaTicTacToeUser == null) {
                    Toast.makeText(activity, "Not logged in, can't delete", Toast.LENGTH_LONG).show();
                    return;
                }

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {

                        StorageService storageService = App42API.buildStorageService();
                        // Deletes every document in the online statistics collection whose user ID
                        // key equals this user's unique ID; the callback may arrive off the UI
                        // thread, so each toast goes through runOnUiThread.
                        storageService.deleteDocumentsByKeyValue(GlobalContext.APP42_DB_NAME,
                          GlobalContext.APP42_DB_ONLINE_STATISTICS_COLLECTION_NAME,
                          GlobalContext.USER_ID_COLLECTION_KEY,
                          mMegaTicTacToeUser.userUniqueId, new App42CallBack() {
                              @Override
                              public void onSuccess(final Object o) {

                                  activity.runOnUiThread(new Runnable() {
                                      @Override
                                      public void run() {
                                          Toast.makeText(activity, "Deleted account document from server", Toast.LENGTH_LONG).show();
                                      }
                                  });
                              }

                              @Override
                              public void onException(final Exception e) {
                                  activity.runOnUiThread(new Runnable() {
                                      @Override
                                      public void run() {
                                          Toast.makeText(activity, "Failed:" + e.toString(), Toast.LENGTH_LONG).show();
                                      }
                                  });

                              }
                          });

                        // The task ends as soon as the request is issued; the outcome is reported
                        // only through the callback.
                        return null;
                    }
                }.execute();
            }
        });

        findViewById(R.id.logOutFacebookTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMegaTicTacToeUser == null) {
                    Toast.makeText(activity, "Not logged in, can't delete", Toast.LENGTH_LONG).show();
                    return;
                }

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {

                        // The logout runs inside the background task, and the toast is posted to
                        // the UI thread after it returns.
                        LoginManager.getInstance().logOut();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "Logged out", Toast.LENGTH_LONG).show();
                            }
                        });

                        return null;
                    }
                }.execute();
            }
        });

        findViewById(R.id.exportDatabaseTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {

                        // Runs off the UI thread; the method shows its result through a
                        // main-looper Handler rather than directly.
                        exportFileForDebugging(activity);

                        return null;
                    }
                }.execute();
            }
        });

        CheckBox testGdpr = (CheckBox) findViewById(R.id.testGdpr);
        // The checkbox starts from the stored flag, and each click writes the new checked state
        // back at once.
        testGdpr.setChecked(AppSettings.getTestGdpr(this));
        testGdpr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox testGdpr = (CheckBox) v;
                AppSettings.setTestGdpr(activity, testGdpr.isChecked());
            }
        });
    }

    /**
     * Without the write permission it only requests it with request code 5 and copies nothing, so
     * the export must be tapped again after the permission is granted.
     */
    private static void exportFileForDebugging(final Activity activity) {
        final int permission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permission != PackageManager.PERMISSION_GRANTED){

            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
        }else{

            File sd = Environment.getExternalStorageDirectory();

            FileChannel source=null;
            FileChannel destination=null;
            // The source is the app's database file, where Room keeps it
            // (getDatabasePath("mega-tic-tac-toe-online-database.db")).
            // The copy goes to a data folder under external storage, created when missing.
            String backupDBPath = "/data/mega-tic-tac-toe-online-database.db";
            File currentDB = activity.getDatabasePath("mega-tic-tac-toe-online-database.db");
            File backupDB = new File(sd, backupDBPath);

            String resultString = "";
            try {
                source = new FileInputStream(currentDB).getChannel();
                // The result of mkdirs is ignored; if the folder cannot be created, the
                // FileOutputStream below fails with an IOException that is reported in the toast.
                backupDB.getParentFile().mkdirs();
                destination = new FileOutputStream(backupDB).getChannel();
                // Copies the whole source file, from position 0 through its current size, into the
                // backup file.
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();

                resultString = "Exported: " + backupDBPath;
            } catch(final IOException e) {
                // A missing database file raises a FileNotFoundException from the input stream,
                // and its text becomes the toast message.
                resultString = e.toString();
            } finally {
                // Closing a channel twice does nothing, so both are closed on every path.
                try {
                    if (source != null) source.close();
                    if (destination != null) destination.close();
                } catch (IOException ignored) {
                }
            }

            final String finalResultString = resultString;
            // The export runs on a background thread, so the toast is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, finalResultString, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
