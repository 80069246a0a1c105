/*
 * Gives view models the shared user repository and the current user, and decides whether that user
 * counts as connected.
 */
package gartevia.megatictactoe.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.models.UserRepository;

import com.facebook.AccessToken;

public class BaseViewModel extends AndroidViewModel {

    protected UserRepository mUserRepository;

    protected LiveData<MegaTicTacToeUser> mCurrentUser;

    public BaseViewModel(@NonNull Application application) {
        super(application);
        mUserRepository = UserRepository.getInstance(application);
    }

    /**
     * Fetches the current-user LiveData once and returns that same object on later calls.
     */
    public LiveData<MegaTicTacToeUser> getCurrentUser() {
        if (mCurrentUser == null) {
            mCurrentUser = mUserRepository.getCurrentUser();
        }

        return mCurrentUser;
    }

    public boolean isConnected() {
        // Reads the value held now. Before the repository has delivered a user it is null, and the
        // result is false.
        MegaTicTacToeUser user = getCurrentUser().getValue();
        if (user != null) {
            // A Facebook user counts as connected only while an access token exists, a guest
            // always does, and any other user type does not.
            if (MegaTicTacToeUser.UserType.Facebook.getValue() == user.userType) {
                return AccessToken.getCurrentAccessToken() != null;
            } else if (MegaTicTacToeUser.UserType.Guest.getValue() == user.userType) {
                return true;
            }
        }

        return false;
    }

    public void addUser(MegaTicTacToeUser user) {
        mUserRepository.addUser(user);
    }

    public void deleteUser(MegaTicTacToeUser user){
        mUserRepository.deleteUser(user);
    }
}
