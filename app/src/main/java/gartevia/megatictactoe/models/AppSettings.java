/*
 * Persists app-wide flags, counters and a guest id in a private SharedPreferences file named
 * "AppSettings", with one key per setting. Every accessor is static and reopens that file through
 * the Activity or Context it is given, so the class holds no state and all screens read the same
 * values. Getters fall back to a fixed default for a key that was never written. Setters save with
 * commit, which writes synchronously before returning.
 */
package gartevia.megatictactoe.models;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {

    /**
     * Defaults to false, so ads stay on until setUserRemovedAds(activity, true) has been stored.
     */
    public static boolean getUserRemovedAds(Activity activity){
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return prefs.getBoolean(UserPurchasedRemoveAdsKey, false);
    }

    /**
     * commit, not apply, blocks until the change is written, so this runs disk I/O on the caller's
     * thread.
     */
    public static void setUserRemovedAds(Activity activity, boolean value){
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(UserPurchasedRemoveAdsKey, value);
        editor.commit();
    }

    /**
     * Reads 0 on a fresh install. The stored key keeps the spelling "NumberOfAppLanuches", and it
     * must stay as is to find existing data.
     */
    public static int getNumberOfAppLanuches(Activity activity){
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return prefs.getInt(NumberOfAppLanuchesKey, 0);
    }

    /**
     * Stores the absolute value given. Counting up means reading with the getter, adding one and
     * writing back, and that sequence is not atomic across threads.
     */
    public static void setNumberOfAppLanuches(Activity activity, int value){
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(NumberOfAppLanuchesKey, value);
        editor.commit();
    }

    /**
     * Defaults to true, like SoundEnabled, so the intro counts as wanted until it is switched off.
     */
    public static boolean getShowQuickIntro(Activity activity){
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return prefs.getBoolean(ShowQuickIntroKey, true);
    }

    public static void setShowQuickIntro(Activity activity, boolean value){
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(ShowQuickIntroKey, value);
        editor.commit();
    }

    /**
     * Sound is on by default; only a stored false turns it off.
     */
    public static boolean getSoundEnabled(Activity activity){
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return prefs.getBoolean(SoundEnabledKey, true);
    }

    public static void setSoundEnabled(Activity activity, boolean value){
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SoundEnabledKey, value);
        editor.commit();
    }

    /**
     * Rating state is spread over three keys: whether the user rated, whether they refused further
     * prompts, and how many prompts were shown. All of them start at false or 0.
     */
    public static boolean getDidUserRate(Activity activity){
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return prefs.getBoolean(UserRatedKey, false);
    }

    public static void setDidUserRate(Activity activity, boolean value){
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(UserRatedKey, value);
        editor.commit();
    }

    public static boolean getNeverAskForRate(Activity activity){
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return prefs.getBoolean(NeverAskForRatingKey, false);
    }

    public static void setNeverAskForRate(Activity activity, boolean value){
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(NeverAskForRatingKey, value);
        editor.commit();
    }

    public static int getRateRequestsCount(Activity activity){
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return prefs.getInt(UserRateRequestsCountKey, 0);
    }

    public static void setRateRequestsCount(Activity activity, int value){
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(UserRateRequestsCountKey, value);
        editor.commit();
    }

    /**
     * Defaults to false until the ad click has been recorded.
     */
    public static boolean getDidUserClickPlanetRunAd(Activity activity){
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return prefs.getBoolean(UserClickedPlanetRunAdKey, false);
    }

    public static void setDidUserClickPlanetRunAd(Activity activity, boolean value){
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(UserClickedPlanetRunAdKey, value);
        editor.commit();
    }

    /**
     * Unlike the Activity-based accessors, this one accepts a null Context and answers 0 instead
     * of reading.
     */
    public static int getNumberOfNewOnlineGames(Context context){
        if (context == null) return 0;
        // The cast requires an Activity, so a non-Activity Context such as the application context
        // throws ClassCastException here.
        Activity activity = (Activity) context;
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return prefs.getInt(NumberOfNewOnlineGamesKey, 0);
    }

    /**
     * A null Context makes this a no-op, so the count is not stored.
     */
    public static void setNumberOfNewOnlineGames(Context context, int value){
        if (context == null) return;
        Activity activity = (Activity) context;
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(NumberOfNewOnlineGamesKey, value);
        editor.commit();
    }

    /**
     * Same null handling as the new-online-games count: null yields 0.
     */
    public static int getNumberOfOnlineWins(Context context){
        if (context == null) return 0;
        Activity activity = (Activity) context;
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return prefs.getInt(NumberOfOnlineWinsKey, 0);
    }

    public static void setNumberOfOnlineWins(Context context, int value){
        if (context == null) return;
        Activity activity = (Activity) context;
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(NumberOfOnlineWinsKey, value);
        editor.commit();
    }

    /**
     * Takes an Activity directly, so unlike the online game and win counts there is no null check
     * before use.
     */
    public static int getNumberOfOnlineErrorsOccurred(Activity activity){
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return prefs.getInt(NumberOfOnlineErrorsOccurredKey, 0);
    }

    public static void setNumberOfOnlineErrorsOccurred(Activity activity, int value){
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(NumberOfOnlineErrorsOccurredKey, value);
        editor.commit();
    }

    /**
     * Falls back to an empty string, not null, when no id has been stored.
     */
    public static String getGuestUniqueId(Activity activity){
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return prefs.getString(GuestUniqueIdKey, "");
    }

    public static void setGuestUniqueId(Activity activity, String value){
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(GuestUniqueIdKey, value);
        editor.commit();
    }

    /**
     * True once at least one new online game has been counted. With a null Context the count reads
     * 0, so this returns false.
     */
    public static boolean shouldMigrateOldOnlineScores(Context context) {
        return getNumberOfNewOnlineGames(context) > 0;
    }

    /**
     * Key strings name the stored entries. Renaming a field is harmless, but changing a string
     * orphans values already saved under the old key.
     */
    private static String UserPurchasedRemoveAdsKey = "UserPurchasedRemoveAds";
    private static String NumberOfAppLanuchesKey = "NumberOfAppLanuches";
    private static String ShowQuickIntroKey = "ShowQuickIntro";
    private static String SoundEnabledKey = "SoundEnabled";
    private static String UserClickedPlanetRunAdKey = "UserClickedPlanetRunAd";

    private static String UserRatedKey = "UserRated";
    private static String NeverAskForRatingKey = "NeverAskForRating";
    private static String UserRateRequestsCountKey = "UserRateRequestsCount";

    /**
     * The stored key differs from the field name, so look up saved entries by the string, not the
     * field.
     */
    private static String NumberOfNewOnlineGamesKey = "NumberOfNewOnlineGamesAppWrap";
    private static String NumberOfOnlineErrorsOccurredKey = "NumberOfOnlineErrorsOccurred";
    private static String NumberOfOnlineWinsKey = "NumberOfOnlineWins";
    private static String HighscoreKey = "Highscore";
    private static String UserNameKey = "UsernameCache";
    private static String GuestUniqueIdKey = "GuestUniqueId";
    private static String TestGdpr = "TestGdpr";

    /**
     * Needs a non-null Activity, since there is no null guard here, unlike the online counters.
     */
    public static void setTestGdpr(Context context, boolean value) {
        Activity activity = (Activity) context;
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(TestGdpr, value);
        editor.commit();
    }

    /**
     * Defaults to false and shares the Activity requirement of setTestGdpr.
     */
    public static boolean getTestGdpr(Context context) {
        Activity activity = (Activity) context;
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return prefs.getBoolean(TestGdpr, false);
    }
}
