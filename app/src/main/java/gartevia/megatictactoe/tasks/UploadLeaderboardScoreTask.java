/*
 * Writes one user's score for a leaderboard table to the App42 score board, editing the user's
 * existing server entry when its ID can be found and saving a new entry otherwise. doInBackground
 * first resolves the server score ID, from the cached local score if one is given or else by
 * asking the server for the user's ranking. It then makes one edit or save call unless the lookup
 * failed, and stores the failure in mException. onPostExecute reports the outcome through the
 * optional RefreshTaskCallback; the returned Game is only passed to the superclass.
 */
package gartevia.megatictactoe.tasks;

import android.os.AsyncTask;
import android.util.Log;

import gartevia.megatictactoe.UI.AppWrap.GlobalContext;
import gartevia.megatictactoe.common.BaseConfiguration;
import gartevia.megatictactoe.models.LeaderboardManager;
import gartevia.megatictactoe.models.LeaderboardManager.LeaderboardTable;
import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.models.UserLeaderboardScore;

import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.App42NotFoundException;
import com.shephertz.app42.paas.sdk.android.game.Game;
import com.shephertz.app42.paas.sdk.android.game.ScoreBoardService;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a score to the leaderboard.
 * This will _NOT_ update the user's local score
 */
public class UploadLeaderboardScoreTask extends AsyncTask<Void, Void, Game>
{

    private MegaTicTacToeUser mMegaTicTacToeUser;
    private int mScore;
    private LeaderboardTable mLeaderboardTable;
    private UserLeaderboardScore mCachedLeaderboardScore;
    private Exception mException;
    /**
     * May be null, in which case onPostExecute reports nothing.
     */
    private RefreshTaskCallback mCallback;

    /**
     * Saves users leaderboard score to server
     * @param cachedLeaderboardScore - optional (speeds things up)
     */
    public UploadLeaderboardScoreTask(MegaTicTacToeUser megaTicTacToeUser, int score, LeaderboardTable leaderboardTable,
                                      UserLeaderboardScore cachedLeaderboardScore, RefreshTaskCallback callback)
    {
        mMegaTicTacToeUser = megaTicTacToeUser;
        mScore = score;
        mLeaderboardTable = leaderboardTable;
        mCachedLeaderboardScore = cachedLeaderboardScore;
        mCallback = callback;
    }

    @Override
    protected Game doInBackground(Void... params)
    {
        ScoreBoardService scoreBoardService = App42API.buildScoreBoardService();
        // Every table except ONLINE_WINS asks for ascending order, matching the other score board
        // tasks.
        if (!mLeaderboardTable.equals(LeaderboardTable.ONLINE_WINS))
        {
            Map<String, String> otherMetaHeaders = new HashMap<String, String>();
            otherMetaHeaders.put("orderByAscending", "score"); // for these tables, lowest is best
            scoreBoardService.setOtherMetaHeaders(otherMetaHeaders);
        }

        // Edit the existing server score if there is one, otherwise save a new one
        String serverScoreId = null;
        if(mCachedLeaderboardScore != null)
        {
            // A cached score whose serverScoreId is null still falls through to the server lookup.
            serverScoreId = mCachedLeaderboardScore.serverScoreId;
        }

        if(serverScoreId == null)
        {
            String leaderboardName = LeaderboardManager.getLeaderboardTableName(mLeaderboardTable);
            try
            {
                Game topScores = scoreBoardService.getUserRanking(leaderboardName, GlobalContext.GetEncodedUniqueUsername(mMegaTicTacToeUser));
                // Only the first entry of the user's ranking supplies the ID; an empty list leaves
                // it null, so a new score is saved.
                if (topScores.getScoreList().size() > 0)
                {
                    Game.Score score = topScores.getScoreList().get(0);
                    serverScoreId = score.scoreId;
                }
            } catch(Exception e)
            {
                // There was probably no score on the server.. Nothing to do, we plan on overwriting it anyway
                if(!(e instanceof App42NotFoundException))
                {
                    // Any error other than not-found returns before either write call, so a failed
                    // lookup never leads to saving a second entry alongside an existing one.
                    Log.e(BaseConfiguration.Tag, "Failed to get score id from the server:" + e.getMessage());
                    mException = e;
                    return null;
                }
            }
        }

        Game topScores = null;
        if(serverScoreId != null){
            try
            {
                // The score is sent as given; no comparison with the value already on the server
                // is made here.
                topScores = scoreBoardService.editScoreValueById(serverScoreId, new BigDecimal(mScore));
                Log.v(BaseConfiguration.Tag, "Successfully edited highscore to server. Table:" + mLeaderboardTable.toString() + "; Score:" + mScore);
            }  catch (Exception e) {
                mException = e;
                Log.e(BaseConfiguration.Tag, "Couldn't edit score on server. Table:"+mLeaderboardTable.toString()+ "; Score:" +mScore+"; Error: "+e.getMessage());
            }
        } else
        {
            String leaderboardName = LeaderboardManager.getLeaderboardTableName(mLeaderboardTable);
            try
            {
                // The new entry is saved under GetEncodedUniqueUsername, the same key
                // getUserRanking is queried with, so a later run can find its ID.
                topScores = scoreBoardService.saveUserScore(leaderboardName, GlobalContext.GetEncodedUniqueUsername(mMegaTicTacToeUser), new BigDecimal(mScore));
                Log.v(BaseConfiguration.Tag, "Successfully uploaded highscore to server. Table:"+mLeaderboardTable.toString()+"; Score:"+mScore);
            } catch(Exception e)
            {
                mException = e;
                Log.e(BaseConfiguration.Tag, "Couldn't edit score on server. Table: "+mLeaderboardTable.toString()+" Score:"+mScore+"; Error: "+e.getMessage());
            }
        }

        return topScores;
    }

    @Override
    protected void onPostExecute(Game result)
    {
        super.onPostExecute(result);
        // With no callback the task runs fire-and-forget, as when RefreshUserOnlineStatistics
        // submits an ONLINE_WINS score.
        if(mCallback != null)
        {
            if(mException == null)
            {
                mCallback.onScucess();
            } else
            {
                mCallback.onError(mException);
            }
        }
    }
}
