/*
 * Pulls the user's own ranking for one leaderboard table from the App42 score board and mirrors it
 * into the local database. The task runs under RefreshManager, which uses getTaskId to allow one
 * refresh per table at a time and sets the callback before execute. onPostExecute calls that
 * callback unconditionally, so the task must not be executed without one. A server score is
 * converted by AppWrapUtils and upserted, a not-found answer for this user deletes the local score
 * for the table, and any other failure is reported through onError.
 */
package gartevia.megatictactoe.tasks;

import android.util.Log;

import gartevia.megatictactoe.UI.AppWrap.App42ErrorCodes;
import gartevia.megatictactoe.UI.AppWrap.AppWrapUtils;
import gartevia.megatictactoe.UI.AppWrap.GlobalContext;
import gartevia.megatictactoe.common.BaseConfiguration;
import gartevia.megatictactoe.models.LeaderboardManager;
import gartevia.megatictactoe.models.LeaderboardManager.LeaderboardTable;
import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.models.UserDao;
import gartevia.megatictactoe.models.UserLeaderboardScore;

import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.App42NotFoundException;
import com.shephertz.app42.paas.sdk.android.game.Game;
import com.shephertz.app42.paas.sdk.android.game.ScoreBoardService;

import java.util.HashMap;
import java.util.Map;

public class RefreshUserLeaderboardScore extends BaseRefreshTask
{
    private MegaTicTacToeUser mMegaTicTacToeUser;
    private UserDao mUserDao;
    private LeaderboardTable mLeaderboardTable;
    private RefreshTaskCallback mRefreshTaskCallback;
    private Exception mException;


    public RefreshUserLeaderboardScore(UserDao userDao, MegaTicTacToeUser megaTicTacToeUser, LeaderboardTable scoreType)
    {
        mUserDao = userDao;
        mMegaTicTacToeUser = megaTicTacToeUser;
        mLeaderboardTable = scoreType;
    }

	@Override
    public String getTaskId()
    {
        // The ID is keyed by table value only, so refreshes for two different users on the same
        // table share an ID, and the second is refused while the first runs.
        return "RefreshUserLeaderboardScores_"+mLeaderboardTable.getValue();
    }

	@Override
    public void setRefreshCallback(RefreshTaskCallback callback)
    {
        mRefreshTaskCallback = callback;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        ScoreBoardService scoreBoardService = App42API.buildScoreBoardService();
        String leaderboardName = LeaderboardManager.getLeaderboardTableName(mLeaderboardTable);

        // Every table except ONLINE_WINS is ranked in ascending score order on the server.
        if (!mLeaderboardTable.equals(LeaderboardTable.ONLINE_WINS))
        {
            Map<String, String> otherMetaHeaders = new HashMap<String, String>();
            otherMetaHeaders.put("orderByAscending", "score");
            scoreBoardService.setOtherMetaHeaders(otherMetaHeaders);
        }
        try
        {
            Game topScores = scoreBoardService.getUserRanking(leaderboardName, GlobalContext.GetEncodedUniqueUsername(mMegaTicTacToeUser));
            // An empty score list changes nothing locally and still counts as success.
            if (topScores.getScoreList().size() > 0)
            {
                Game.Score score = topScores.getScoreList().get(0);
                Log.v(BaseConfiguration.Tag, "User best score on server for table " + mLeaderboardTable.toString() + ": " + score.getValue().toString()+" Ranked:"+score.rank);
                UserLeaderboardScore leaderboardScore = AppWrapUtils.gameScoreToLeaderboardScore(score, mLeaderboardTable, mMegaTicTacToeUser);
                mUserDao.updateOrInsertUserLeaderboardScore(leaderboardScore);
            }
        } catch (Exception e)
        {
            Log.e(BaseConfiguration.Tag, "returned 0 results from server for level: " + mLeaderboardTable.toString());
            // Only an App42NotFoundException with the ScoresForUserNotFoundOnGame code means the
            // user has no score. That case clears the local copy and keeps mException null, so the
            // callback sees success.
            if(e instanceof App42NotFoundException && ((App42NotFoundException) e).getAppErrorCode() == App42ErrorCodes.ScoresForUserNotFoundOnGame)
            {
                mUserDao.deleteIfExist(mMegaTicTacToeUser, mLeaderboardTable);
            } else
            {
                mException = e;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        if(mException == null)
        {
            mRefreshTaskCallback.onScucess();
        } else
        {
            mRefreshTaskCallback.onError(mException);
        }
    }
}
