/*
 * Fetches up to the top 50 scores of one leaderboard table from the App42 score board service and
 * hands them to a ScoresLoadedCallback on the main thread. doInBackground builds the service, asks
 * for ascending score order for every table except ONLINE_WINS, and records any thrown exception
 * in mException. onPostExecute then picks onSuccess or onError from that field alone.
 */
package gartevia.megatictactoe.tasks;

import android.os.AsyncTask;
import android.util.Log;

import gartevia.megatictactoe.UI.AppWrap.App42ErrorCodes;
import gartevia.megatictactoe.UI.LeaderboardTableBaseFragment;
import gartevia.megatictactoe.common.BaseConfiguration;
import gartevia.megatictactoe.models.LeaderboardManager;
import gartevia.megatictactoe.models.LeaderboardManager.LeaderboardTable;

import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.App42Exception;
import com.shephertz.app42.paas.sdk.android.game.Game;
import com.shephertz.app42.paas.sdk.android.game.ScoreBoardService;

import java.util.HashMap;
import java.util.Map;

/**
 * Captures the top app42 server's top scores for the requested leaderboard
 */
public class RefreshLeaderboardTopScores extends AsyncTask<Void, Void, Game>
{
    LeaderboardTable mLeaderboardTable;
    LeaderboardTableBaseFragment.ScoresLoadedCallback mCallback;
    Exception mException;

    public RefreshLeaderboardTopScores(LeaderboardTable leaderboardTable, LeaderboardTableBaseFragment.ScoresLoadedCallback callback)
    {
        mLeaderboardTable = leaderboardTable;
        mCallback = callback;
    }

    @Override
    protected Game doInBackground(Void... params)
    {
        ScoreBoardService scoreBoardService = App42API.buildScoreBoardService();
        // ONLINE_WINS keeps the service's default order; other tables set the orderByAscending
        // meta header so lower scores rank first.
        if (!mLeaderboardTable.equals(LeaderboardTable.ONLINE_WINS))
        {
            Map<String, String> otherMetaHeaders = new HashMap<String, String>();
            otherMetaHeaders.put("orderByAscending", "score");
            scoreBoardService.setOtherMetaHeaders(otherMetaHeaders);
        }
        Game topScoresGame = null;
        try
        {
            topScoresGame =  scoreBoardService.getTopNRankers(LeaderboardManager.getLeaderboardTableName(mLeaderboardTable), 50);
        } catch (App42Exception e)
        {
            // mException is set for every App42 error before the code is checked. A
            // ScoresNotFoundOnGame code replaces the null result with an empty Game, while any
            // other App42 error leaves the result null.
            mException = e;
            // If no scores, return an empty object
            if(e.getAppErrorCode() == App42ErrorCodes.ScoresNotFoundOnGame)
            {
                topScoresGame = new Game();
                Log.v(BaseConfiguration.Tag, "No results for leaderboard table: "+mLeaderboardTable);
            } else
            {
                Log.v(BaseConfiguration.Tag, "App42Exception:"+e.toString());
            }
        } catch(Exception e)
        {
            mException = e;
            Log.v(BaseConfiguration.Tag, "Exception:"+e.toString());
        }
        return topScoresGame;
    }

    @Override
    protected void onPostExecute(Game result)
    {
        super.onPostExecute(result);
        // The callback is chosen by whether an exception was stored, not by whether result is
        // null.
        if(mException == null)
        {
            mCallback.onSuccess(result);
        } else
        {
            mCallback.onError(mException);
        }
    }
}
