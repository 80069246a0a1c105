package gartevia.megatictactoe.UI;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.viewmodel.BaseViewModel;

/**
 * Frame of every menu screen: a profile header showing the current user and the notebook_surface
 * container each screen inflates its own layout into.
 */
public class BaseMenuActivity extends AppCompatActivity {

    /**
     * The signed-in user, or null. Public because the AppWarp listeners read it.
     */
    public MegaTicTacToeUser mMegaTicTacToeUser;

    protected BaseViewModel mViewModel;
    protected ViewGroup mUserProfileLayout;
    protected TextView mUserNameTextView;
    protected ImageView mUserProfileImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_menu_activity);

        mUserProfileLayout = findViewById(R.id.userProfileLayout);
        mUserNameTextView = findViewById(R.id.userNameTextView);
        mUserProfileImage = findViewById(R.id.userProfileImage);

        if (isUserProfileClickable()) {
            mUserProfileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(BaseMenuActivity.this, LoginMenuActivity.class));
                }
            });
        }

        mViewModel = getViewModel();
        // The user is delivered once the screen is started, after the subclass has inflated its
        // layout, and again on every change.
        mViewModel.getCurrentUser().observe(this, new Observer<MegaTicTacToeUser>() {
            @Override
            public void onChanged(@Nullable MegaTicTacToeUser user) {
                onUserChanged(user);
            }
        });
    }

    protected BaseViewModel getViewModel() {
        return ViewModelProviders.of(this).get(BaseViewModel.class);
    }

    /**
     * Keeps the user and fills the header. Signed out, the header is hidden.
     */
    protected void onUserChanged(MegaTicTacToeUser user) {
        mMegaTicTacToeUser = user;

        if (user == null) {
            mUserProfileLayout.setVisibility(View.GONE);
            return;
        }

        mUserNameTextView.setText(user.firstName);
        // The picture is set as the background, which SettingsMenuActivity clears when signed out.
        if (user.picture != null) {
            mUserProfileImage.setBackground(new BitmapDrawable(getResources(),
                    BitmapFactory.decodeByteArray(user.picture, 0, user.picture.length)));
        } else {
            mUserProfileImage.setBackground(null);
        }
        mUserProfileLayout.setVisibility(View.VISIBLE);
    }

    protected boolean isUserProfileClickable() {
        return true;
    }
}
