/*
 * Records a game's change in games, wins and Elo as a local pending delta, then asks
 * RefreshManager to run a statistics refresh that merges and uploads it. If a refresh is already
 * running, scheduling returns false and this call starts no refresh of its own.
 */
package gartevia.megatictactoe.tasks;

import android.os.AsyncTask;

import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.models.UserDao;

public class UpdateOnlineStatisticsTask extends AsyncTask<Void, Void, Void>
{
    private UserDao mUserDao;
    private MegaTicTacToeUser mMegaTicTacToeUser;
    private int mGamesDelta;
    private int mWinsDelta;
    private double mEloDelta;

    public UpdateOnlineStatisticsTask(UserDao userDao, MegaTicTacToeUser megaTicTacToeUser, int gamesDelta, int winsDelta, double eloDelta)
    {
        mUserDao = userDao;
        mMegaTicTacToeUser = megaTicTacToeUser;
        mGamesDelta = gamesDelta;
        mWinsDelta = winsDelta;
        mEloDelta = eloDelta;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        mUserDao.updateOrInsertOnlineStatisticsDelta(mMegaTicTacToeUser, mGamesDelta, mWinsDelta, mEloDelta);

        // Upload changes immediately
        RefreshManager.getInstance().scheduleRefreshIfNecessary(new RefreshUserOnlineStatistics(mUserDao, mMegaTicTacToeUser));
        return null;
    }
}
