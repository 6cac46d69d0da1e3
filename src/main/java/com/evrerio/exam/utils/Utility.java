/*
 * Reads and writes small per-user values in the private "user" SharedPreferences file, and
 * converts dp to pixels. Each getter opens the file through prefs and supplies a default for a
 * missing key, and each setter writes its key with apply, which updates memory at once and writes
 * to disk in the background. saveUserInfo stores the id, token and log id from a signed-in
 * UserBean so that later requests can read the token with getUserToken.
 */
package com.evrerio.exam.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.evrerio.exam.model.UserBean;

/**
 * Values kept in the "user" SharedPreferences, and dp conversion.
 */
public class Utility {

    /**
     * Renaming the file name or any key below makes values saved under the old names unreadable,
     * so the getters would fall back to their defaults.
     */
    private static final String PREFS = "user";
    private static final String KEY_USERID = "userid";
    private static final String KEY_TOKEN = "membertoken";
    private static final String KEY_LOG_ID = "log_id";
    private static final String KEY_IS_GUIDE = "is_guide";
    private static final String KEY_FIRST_PRIVACY = "first_privacy";
    private static final String KEY_GUIDE_HELP = "guide_help";
    private static final String KEY_MINE_GUIDE_HELP = "mine_guide_help";

    /**
     * Every call looks the file up by name; Android returns the same SharedPreferences object for
     * the same name, so all methods share one store.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * All three keys go through one editor and one apply, so in-process readers never see a new id
     * beside an old token; userBean must be non-null, and a null field removes its key, making
     * that getter return its default.
     */
    public static void saveUserInfo(Context context, UserBean userBean) {
        prefs(context).edit()
                .putString(KEY_USERID, userBean.getUserid())
                .putString(KEY_TOKEN, userBean.getMembertoken())
                .putString(KEY_LOG_ID, userBean.getLog_id())
                .apply();
    }

    public static String getUserid(Context context) {
        return prefs(context).getString(KEY_USERID, "");
    }

    /**
     * Returns "0", not "", when no token is stored, so the membertoken header is then sent as "0".
     */
    public static String getUserToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, "0");
    }

    public static String getLogID(Context context) {
        return prefs(context).getString(KEY_LOG_ID, "");
    }

    /**
     * Overwrites only the log id, leaving the id and token as saveUserInfo wrote them.
     */
    public static void saveLogID(Context context, String logId) {
        prefs(context).edit().putString(KEY_LOG_ID, logId).apply();
    }

    /**
     * The guide and privacy flags default to false, so a fresh install reports that neither has
     * happened yet.
     */
    public static boolean getIsGuide(Context context) {
        return prefs(context).getBoolean(KEY_IS_GUIDE, false);
    }

    public static void setIsGuide(Context context, boolean isGuide) {
        prefs(context).edit().putBoolean(KEY_IS_GUIDE, isGuide).apply();
    }

    public static boolean getFirstPrivacy(Context context) {
        return prefs(context).getBoolean(KEY_FIRST_PRIVACY, false);
    }

    public static void setFirstPrivacy(Context context, boolean agreed) {
        prefs(context).edit().putBoolean(KEY_FIRST_PRIVACY, agreed).apply();
    }

    /**
     * The two help flags default to true, so the help keeps showing until a setter stores false.
     */
    public static boolean getGuidHelp(Context context) {
        return prefs(context).getBoolean(KEY_GUIDE_HELP, true);
    }

    public static void setGuidHelp(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_GUIDE_HELP, show).apply();
    }

    public static boolean getMineGuidHelp(Context context) {
        return prefs(context).getBoolean(KEY_MINE_GUIDE_HELP, true);
    }

    public static void setMineGuidHelp(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_MINE_GUIDE_HELP, show).apply();
    }

    /**
     * Uses the system display density, so no Context is needed; adding 0.5f rounds to the nearest
     * pixel, so 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, cast to 28.
     */
    public static int dp2Px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
