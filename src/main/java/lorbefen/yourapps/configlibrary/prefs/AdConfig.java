/*
 * Keeps one int of seconds in its own preferences file, apart from the ad_config file, behind a
 * static getter and setter; the setter writes with apply.
 */
package lorbefen.yourapps.configlibrary.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the exit dialog was last offered, in whole seconds; 0 when never.
 */
public class AdConfig {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("exit_config", Context.MODE_PRIVATE);
    }

    public static int getLastAdTime(Context context) {
        return prefs(context).getInt("last_exit_time", 0);
    }

    public static void setLastAdTime(Context context, int seconds) {
        prefs(context).edit().putInt("last_exit_time", seconds).apply();
    }
}
