/*
 * Checks which ad network AdManager picks from the settings stored in the AdConfig.PREFS
 * preferences, and when showAdAfterInterval lets an ad through. Each test clears the singleton,
 * builds a fresh activity and an AdManager whose listener counts load and failure callbacks,
 * writes preference keys, then loads and shows. The stub SDKs report loads through tasks posted to
 * the main looper, so the looper is idled before showing. The stubs' show dialogs name their
 * network, which is how the chosen network is read back. tearDown clears the static
 * AdSettings.forceAdmob flag so it cannot leak into later tests.
 */
package lorbefen.yourapps.configlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import lorbefen.yourapps.configlibrary.config.AdConfig;
import lorbefen.yourapps.configlibrary.listener.AdListener2;
import lorbefen.yourapps.configlibrary.settings.AdSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    Activity activity;
    SharedPreferences config;
    AdManager adManager;
    /**
     * Bumped by the listener; JUnit makes a new instance per test, so both start at 0.
     */
    int loaded, failed;

    /** AdManager is a process-wide singleton: each test starts with none. */
    public static void resetAdManager() throws Exception {
        // Throws NoSuchFieldException if the private static field is renamed.
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        // Must come before getInstance below, or the instance left by an earlier test, holding
        // that test's activity and listener, would be reused.
        resetAdManager();
        activity = Robolectric.setupActivity(Activity.class);
        // Tests store their ad settings in this file before loading; commit() writes
        // synchronously, so the values are readable at once.
        config = activity.getSharedPreferences(AdConfig.PREFS, Context.MODE_PRIVATE);
        // With nothing stored, modeOtherThanOneTakesFacebookWithFallbackId expects a Facebook
        // load, and the Facebook stub loads only for a non-empty placement id, so this argument
        // must be what reaches it.
        adManager = AdManager.getInstance(activity, "fallback_placement");
        adManager.setListener(new AdListener2() {
            @Override
            public void onAdLoaded() {
                loaded++;
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailed() {
                failed++;
            }
        });
    }

    @After
    public void tearDown() {
        AdSettings.forceAdmob = false;
    }

    /** Loads, then shows without the time gate: the stand-in's dialog names the network. */
    String networkChosen() {
        adManager.loadAd();
        // Lets the stub's posted load result, and with it loaded or failed, arrive before showAd.
        ShadowLooper.idleMainLooper();
        // Drops earlier dialogs, so a null latest dialog means this showAd showed nothing, even
        // when a test calls this several times.
        ShadowAlertDialog.reset();
        adManager.showAd();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null) {
            return "none";
        }
        String message = ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Matches the two stubs' dialog texts; any other message is returned whole, so an
        // assertion failure shows it.
        return message.contains("Facebook") ? "Facebook" : message.contains("AdMob") ? "AdMob" : message;
    }

    void bothNetworksOn(int admobPriority) {
        // Each call overwrites the earlier admob_priority, so one test can switch priorities
        // between loads.
        config.edit().putInt("ad_mode", 1).putInt("admob_status", 1).putInt("facebook_status", 1)
                .putString("admob_id", "admob_unit").putString("facebook_id", "fb_placement")
                .putInt("admob_priority", admobPriority).commit();
    }

    @Test
    public void modeOtherThanOneTakesFacebookWithFallbackId() {
        assertEquals("Facebook", networkChosen());
        assertEquals(1, loaded);
    }

    @Test
    public void bothOnWithoutFacebookAppTakesAdmobOnlyAtPriority200OrForced() {
        // Priority 200 expects AdMob, priority 0 expects nothing, and the same priority 0 with
        // forceAdmob set expects AdMob again.
        bothNetworksOn(200);
        assertEquals("AdMob", networkChosen());
        bothNetworksOn(0);
        assertEquals("none", networkChosen());
        AdSettings.forceAdmob = true;
        assertEquals("AdMob", networkChosen());
    }

    @Test
    public void onlyFacebookOnWithoutItsAppGivesNone() {
        config.edit().putInt("ad_mode", 1).putInt("facebook_status", 1).putString("facebook_id", "fb_placement").commit();
        assertEquals("none", networkChosen());
    }

    @Test
    public void bothOffGivesNoneAndFails() {
        // Only ad_mode is set, so both network statuses are absent.
        config.edit().putInt("ad_mode", 1).commit();
        assertEquals("none", networkChosen());
        assertEquals(1, failed);
        assertEquals(0, loaded);
    }

    @Test
    public void showAdAfterIntervalShowsOnlyOnceIntervalPassed() {
        adManager.loadAd();
        ShadowLooper.idleMainLooper();
        long now = System.currentTimeMillis();
        // Interval 5 against a last ad one minute ago (60 * 1000 ms) must block the ad, and six
        // minutes ago must let it show, so the test treats interval as minutes.
        config.edit().putInt("interval", 5).putInt("ad_order", 3).putLong("last_ad_time", now - 60 * 1000).commit();
        adManager.showAdAfterInterval();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3, AdConfig.getAdOrder(activity));

        ShadowLooper.idleMainLooper();
        config.edit().putLong("last_ad_time", now - 6 * 60 * 1000).commit();
        adManager.showAdAfterInterval();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A shown ad is expected to reset ad_order from 3 to 0 and store a last_ad_time no earlier
        // than this test's start.
        assertEquals(0, AdConfig.getAdOrder(activity));
        assertTrue(AdConfig.getLastAdTime(activity) >= now);
    }
}
