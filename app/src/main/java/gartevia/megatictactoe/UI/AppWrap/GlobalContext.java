package gartevia.megatictactoe.UI.AppWrap;

import gartevia.megatictactoe.models.MegaTicTacToeUser;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;
import com.shephertz.app42.paas.sdk.android.util.Base64;

import java.io.IOException;
import java.util.HashMap;

public class GlobalContext {

	public static final int RoomTurnTimeBuffer = 1;
	public static final int RoomTurnTime = 45;

	public static final int MinimumTimeBeforeReconnect = 6;

	public static final int MinimumTimeBeforeReconnectBuffer = 1;

	public static final int USER_NAME_MAX_LENGTH = 25;

	/*********************** AppWarp data ************************************/
	// Developer Dashboard will provide these keys when you create your apps.
	public static String ONLINE_MODE_V2_API_KEY = "YOUR_APP42_API_KEY";
	public static String ONLINE_MODE_V2_SECRET_KEY = "YOUR_APP42_SECRET_KEY";

	public static String OnlineWinsCountGameName = "OnlineWinsCountGame";
	public static String IsGameStartedRoomProperyKey = "IsGameStarted";
	public static String IsGameStartedRoomPropertyYes = "Started";
	public static String IsGameStartedRoomPropertyNo = "NotStarted";

	/**
	 * These copy the values at class load; later changes to the online-mode keys do not reach
	 * them.
	 */
	public static String LEADERBOARD_API_KEY = ONLINE_MODE_V2_API_KEY;
	public static String LEADERBOARD_SECRET_KEY = ONLINE_MODE_V2_SECRET_KEY;

	public static String EasyLevelGameName = "EasyLevelGame";
	public static String MediumLevelGameName = "MediumLevelGame";
	public static String HardLevelGameName = "HardLevelGame";
	public static String ExpertLevelGameName = "ExpertLevelGame";
	public static String MasterLevelGameName = "MasterLevelGame";

	/**
	 * Upper bound on the summed reconnect delays, in seconds.
	 */
	public static final int ConnectionRecoveryTimeoutSeconds = 15;
	static final int ReconnectIntervalSeconds = 3;

	public static WarpClient warpClient;
	public static NotificationListener notificationListenerObj;
	public static RoomReqListener roomReqListenerObj;
	public static ZoneRequestListener zoneListener;

	public static TurnBasedRoomListener turnBasedRoomListenerObj;

	public static String OpponentName;

	public static String CurrentGameRoomId = "";
	public static boolean PlayerIsFirst;
	public static HashMap<String, Object> CurrentRoomProperties;

	/********************** Collection/ DB names *****************************/
	public static final String APP42_DB_NAME = "MegaTicTacToeOnlineAndroidDB";
	public static final String APP42_DB_ONLINE_STATISTICS_COLLECTION_NAME = "OnlineStatistics";

	/********************* APP 42 Collection and data keys *******************************/

	public static final String USER_ID_COLLECTION_KEY = "UserId";
	public static final String ONLINE_WINS_COLLECTION_KEY = "OnlineWins";
	public static final String ONLINE_GAMES_COLLECTION_KEY = "OnlineGames";
	public static final String ELO_COLLECTION_KEY = "EloRating";
	public static final String ELO_MAX_REACHED_COLLECTION_KEY = "EloMaxReachedRating";

	/**
	 * Builds [Username]_[UniqueUserId], cut to USER_NAME_MAX_LENGTH
	 * characters, so that users with the same name can be told apart.
	 */
	public static String GetUniqueUsername(MegaTicTacToeUser mUser) {
		// A null user gives null, and GetEncodedUniqueUsername then throws.
		if (mUser == null)
			return null;
		String firstName = mUser.firstName;
		// A name that leaves no room for the id is cut so that the underscore and the whole id fit.
		if (firstName.length() >= USER_NAME_MAX_LENGTH - 1)
			firstName = firstName.substring(0, Math.max(0, USER_NAME_MAX_LENGTH - 1 - mUser.userUniqueId.length()));
		String uniqueName = firstName + "_" + mUser.userUniqueId;
		// A name like "Jonathan" with a 20-character id gives 8 + 1 + 20 = 29 characters, cut to
		// 25. The id loses its last 4.
		return uniqueName.substring(0, Math.min(uniqueName.length(), USER_NAME_MAX_LENGTH));
	}

	public static String GetEncodedUniqueUsername(MegaTicTacToeUser mUser) {
		// Encoding and decoding both use the platform default charset, so values round-trip on the
		// same device.
		return Base64.encodeBytes(GetUniqueUsername(mUser).getBytes());
	}

	/**
	 *
	 * @param uniqueUsername
	 *            - format is [Username]_[UniqueUserId]
	 */
	public static String ExtractUsernameFromUniqueName(String uniqueUsername) {
		// Keeps the text before the last underscore, so "a_b_42" gives "a_b". Without an
		// underscore, lastIndexOf returns -1 and substring throws.
		return uniqueUsername.substring(0, uniqueUsername.lastIndexOf("_"));
	}

	public static String ExtractUsernameFromEncodedUniqueName(String uniqueUsernameBase64) throws IOException {
		// Base64.decode may throw IOException on malformed input, which is passed on to the
		// caller.
		return GlobalContext.ExtractUsernameFromUniqueName(new String(Base64.decode(uniqueUsernameBase64)));
	}
}
