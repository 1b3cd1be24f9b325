/*
 * Static getters and setters over one private SharedPreferences file named by PREFS; each call
 * looks the file up again from the given Context, so nothing is cached here. Only ad order,
 * interval and last ad time have setters; the other keys are only read by this class. Setters use
 * apply, so the write reaches disk in the background while later reads in the same process already
 * see the new value.
 */
package lorbefen.yourapps.configlibrary.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored ad configuration. A value never stored reads as 0 or "", which AdManager takes as
 * not configured. lastAdTime is in milliseconds and interval in minutes.
 */
public class AdConfig {
    public static final String PREFS = "ad_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getAdMode(Context context) {
        return prefs(context).getInt("ad_mode", 0);
    }

    public static int getAdOrder(Context context) {
        return prefs(context).getInt("ad_order", 0);
    }

    public static void setAdOrder(Context context, int order) {
        prefs(context).edit().putInt("ad_order", order).apply();
    }

    public static String getAdmobId(Context context) {
        return prefs(context).getString("admob_id", "");
    }

    public static String getFacebookId(Context context) {
        return prefs(context).getString("facebook_id", "");
    }

    public static int getAdmobStatus(Context context) {
        return prefs(context).getInt("admob_status", 0);
    }

    public static int getFacebookStatus(Context context) {
        return prefs(context).getInt("facebook_status", 0);
    }

    public static int getAdmobPriority(Context context) {
        return prefs(context).getInt("admob_priority", 0);
    }

    public static int getInterval(Context context) {
        return prefs(context).getInt("interval", 0);
    }

    public static void setInterval(Context context, int minutes) {
        prefs(context).edit().putInt("interval", minutes).apply();
    }

    public static long getLastAdTime(Context context) {
        // A long, because a millisecond count does not fit in an int, unlike the seconds kept by
        // the exit-dialog AdConfig.
        return prefs(context).getLong("last_ad_time", 0);
    }

    public static void setLastAdTime(Context context, long millis) {
        prefs(context).edit().putLong("last_ad_time", millis).apply();
    }
}
