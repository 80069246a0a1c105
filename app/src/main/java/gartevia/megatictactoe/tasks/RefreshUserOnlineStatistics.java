/*
 * Reconciles a user's online game statistics between the local database and an App42 storage
 * document, then pushes any change back. doInBackground reads the local stats with their pending
 * deltas, fetches the server document keyed by the user's unique ID, and merges them by adding the
 * local deltas onto the server totals. The result is saved locally. When it differs from the
 * server copy, it is uploaded for non-guest users and submitted as an ONLINE_WINS leaderboard
 * score. Any stored exception is reported through the callback that RefreshManager sets before
 * execute; onPostExecute calls it unconditionally.
 */
package gartevia.megatictactoe.tasks;

import android.util.Log;

import gartevia.megatictactoe.UI.AppWrap.GlobalContext;
import gartevia.megatictactoe.common.BaseConfiguration;
import gartevia.megatictactoe.models.LeaderboardManager.LeaderboardTable;
import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.models.MegaTicTacToeUser.UserType;
import gartevia.megatictactoe.models.UserDao;
import gartevia.megatictactoe.models.UserLeaderboardScore;
import gartevia.megatictactoe.models.UserOnlineStatistics;

import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.App42NotFoundException;
import com.shephertz.app42.paas.sdk.android.storage.Storage;
import com.shephertz.app42.paas.sdk.android.storage.StorageService;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshUserOnlineStatistics extends BaseRefreshTask
{
	private MegaTicTacToeUser mMegaTicTacToeUser;
    private UserDao mUserDao;
    private RefreshTaskCallback mRefreshTaskCallback;
	private Exception mException;
    
    public RefreshUserOnlineStatistics(UserDao userDao, MegaTicTacToeUser megaTicTacToeUser)
    {
        mUserDao = userDao;
        mMegaTicTacToeUser = megaTicTacToeUser;
    }

	@Override
    public void setRefreshCallback(RefreshTaskCallback callback)
    {
        mRefreshTaskCallback = callback;
    }

	@Override
    protected Void doInBackground(Void... params)
    {
		UserOnlineStatistics localStats = mUserDao.getOnlineStatistics(mMegaTicTacToeUser.id);
        // serverStats is allocated up front so that statisticsChanged has an object to compare
        // against even when the server lookup fails with not-found.
        UserOnlineStatistics serverStats = new UserOnlineStatistics();
        UserOnlineStatistics mergedStats = null;

		StorageService storageService = App42API.buildStorageService();
    	Storage storage = null;
    	String jsonString;
		JSONObject jsonObj;
		try 
		{
			storage = storageService.findDocumentByKeyValue(GlobalContext.APP42_DB_NAME,
					GlobalContext.APP42_DB_ONLINE_STATISTICS_COLLECTION_NAME, GlobalContext.USER_ID_COLLECTION_KEY, mMegaTicTacToeUser.userUniqueId);
			// Only the first matching document is read. An empty list throws, and the catch below
			// treats that as a non-not-found error.
			jsonString = storage.getJsonDocList().get(0).getJsonDoc();
			jsonObj = new JSONObject(jsonString);
			// Counts are cast directly from the JSON values, so a non-integer value throws
			// ClassCastException and is treated as a server failure.
			serverStats.onlineGames = (Integer) jsonObj.get(GlobalContext.ONLINE_GAMES_COLLECTION_KEY);
			serverStats.onlineWins = (Integer) jsonObj.get(GlobalContext.ONLINE_WINS_COLLECTION_KEY);
			// Elo values go through toString and parseDouble because uploadStatistics stores them
			// as strings.
			serverStats.eloRating = Double.parseDouble(jsonObj.get(GlobalContext.ELO_COLLECTION_KEY).toString());
			serverStats.eloMaxReachedRating = Double.parseDouble(jsonObj.get(GlobalContext.ELO_MAX_REACHED_COLLECTION_KEY).toString());
			Log.v(BaseConfiguration.Tag, "Got online stats from server:"+serverStats.toString());
			mergedStats = mergeStatistics(localStats, serverStats);
		} catch(Exception e)
		{
			Log.e(BaseConfiguration.Tag, "Failed finding user online statistics on the server: " + e.toString());
			// No document on the server makes the merge fall back to the local totals plus deltas.
			// Any other error leaves mergedStats null, which skips both saving and uploading.
			if (e instanceof App42NotFoundException)
			{
				mergedStats = mergeStatistics(localStats, null);
			} else {
				mException = e;
			}
		}

		if(mergedStats != null)
		{
			try 
            {
	            mUserDao.insertOnlineStatistics(mergedStats);
	            Log.v(BaseConfiguration.Tag, "Saved online statistics locally:"+mergedStats.toString());
				// A merged result that equals the server copy in wins, games and Elo skips both
				// uploads; a change only in eloMaxReachedRating does not trigger one.
				if(statisticsChanged(serverStats, mergedStats))
				{
		            // Only non-guest users write the storage document; the leaderboard upload
		            // below is not gated by user type.
		            if(!UserType.Guest.equals(UserType.fromInt(mMegaTicTacToeUser.userType)))
		            { 
		                uploadStatistics(mergedStats);
		            }

		            // The leaderboard upload runs as its own AsyncTask and gets the locally cached
		            // score so that its server score ID can be reused. With a null callback, its
		            // outcome never reaches this task's callback.
		            if(mergedStats.onlineWins > 0)
                    {
                        UserLeaderboardScore existingScore = mUserDao.getLeaderboardScore(mMegaTicTacToeUser.id, LeaderboardTable.ONLINE_WINS.getValue());
                        UploadLeaderboardScoreTask task = new UploadLeaderboardScoreTask(mMegaTicTacToeUser, mergedStats.onlineWins, LeaderboardTable.ONLINE_WINS, existingScore, null);
                        task.execute();
                    }
				}
            } catch(Exception e)
            {
            	Log.e(BaseConfiguration.Tag, "Failed uploading online statistics to server: " + e.toString());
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

    /**
     * Builds a new object rather than changing either input. Example: server games 10, wins 4, Elo
     * 1200 and max 1250, plus local deltas of 2, 1 and +30, give 12, 5, 1230 and max 1250; an Elo
     * delta of +80 instead gives 1280 and max 1280. With no server stats, the local totals take
     * the server's place.
     */
    private UserOnlineStatistics mergeStatistics(UserOnlineStatistics localStats, UserOnlineStatistics serverStats)
    {
        UserOnlineStatistics result = new UserOnlineStatistics();
        Log.v(BaseConfiguration.Tag, "Merging stats. Local:"+(localStats == null ? "null" : localStats.toString())+" Server:"+(serverStats == null ? "null" : serverStats.toString()));
        result.userRowId = mMegaTicTacToeUser.id;
        if(serverStats != null)
        {
        	result.onlineGames = serverStats.onlineGames + (localStats == null ? 0 : localStats.onlineGamesDelta);
            result.onlineWins = serverStats.onlineWins + (localStats == null ? 0 : localStats.onlineWinsDelta);
            result.eloRating = serverStats.eloRating + (localStats == null ? 0 : localStats.eloRatingDelta);
            result.eloMaxReachedRating = Math.max(serverStats.eloMaxReachedRating, result.eloRating);
        } else if (localStats != null)
        {
    		result.onlineGames = localStats.onlineGames + localStats.onlineGamesDelta;
            result.onlineWins = localStats.onlineWins + localStats.onlineWinsDelta;
            result.eloRating = localStats.eloRating + localStats.eloRatingDelta;
            result.eloMaxReachedRating = Math.max(localStats.eloMaxReachedRating,  result.eloRating);
        }
        return result;
    }
    
    private void uploadStatistics(UserOnlineStatistics statsToUpload) throws JSONException
    {
    	JSONObject scoreObj = new JSONObject();
    	scoreObj.put(GlobalContext.USER_ID_COLLECTION_KEY, mMegaTicTacToeUser.userUniqueId);
    	scoreObj.put(GlobalContext.ONLINE_GAMES_COLLECTION_KEY, statsToUpload.onlineGames);
    	scoreObj.put(GlobalContext.ONLINE_WINS_COLLECTION_KEY, statsToUpload.onlineWins);
    	scoreObj.put(GlobalContext.ELO_COLLECTION_KEY, String.valueOf(statsToUpload.eloRating));
    	scoreObj.put(GlobalContext.ELO_MAX_REACHED_COLLECTION_KEY, String.valueOf(statsToUpload.eloMaxReachedRating));
    	StorageService storageService = App42API.buildStorageService();
    	storageService.saveOrUpdateDocumentByKeyValue(GlobalContext.APP42_DB_NAME, GlobalContext.APP42_DB_ONLINE_STATISTICS_COLLECTION_NAME, GlobalContext.USER_ID_COLLECTION_KEY, mMegaTicTacToeUser.userUniqueId, scoreObj);
    	Log.v(BaseConfiguration.Tag, "Uploaded online statistics to server:"+statsToUpload.toString());
    }	
    
    /**
     * Compares doubles with !=, so any nonzero Elo delta counts as a change.
     */
    private boolean statisticsChanged(UserOnlineStatistics serverStats, UserOnlineStatistics modifiedStats)
    {
		return serverStats.onlineWins != modifiedStats.onlineWins || serverStats.onlineGames != modifiedStats.onlineGames || serverStats.eloRating != modifiedStats.eloRating;
	}

	@Override
	public String getTaskId()
	{
		// Because this ID is constant, RefreshManager refuses a second refresh while one is
		// running, even for a different user.
		return "RefreshUserOnlineStatistics";
	}
}
