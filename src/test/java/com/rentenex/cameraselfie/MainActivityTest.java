package com.rentenex.cameraselfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.rentenex.cameraselfie.CustomUI.CameraPreview;
import com.rentenex.cameraselfie.CustomUI.VideoPreview;

import lorbefen.yourapps.configlibrary.AdManager;
import lorbefen.yourapps.configlibrary.AdManagerTest;
import lorbefen.yourapps.configlibrary.listener.AdListener2;
import lorbefen.yourapps.configlibrary.prefs.AdConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegCamera.class)
public class MainActivityTest {
    MainActivity activity;

    @Before
    public void start() throws Exception {
        AdManagerTest.resetAdManager();
        JpegCamera.pictures = 0;
        activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    void tap(int id) {
        view(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    void selectTab(int position) {
        activity.viewPager.setCurrentItem(position);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    View preview() {
        return ((FrameLayout) view(R.id.camera_preview)).getChildAt(0);
    }

    @Test
    public void startShowsTabsWithPhotoSelectedAndPreview() {
        assertTrue(new File(Environment.getExternalStorageDirectory(), "cameraselfie").isDirectory());
        LinearLayout tabViews = (LinearLayout) ((PagerSlidingTabStrip) view(R.id.tabs)).getChildAt(0);
        assertEquals(3, tabViews.getChildCount());
        assertEquals("VIDEO", ((TextView) tabViews.getChildAt(0).findViewById(R.id.psts_tab_title)).getText().toString());
        assertEquals("SQUARE", ((TextView) tabViews.getChildAt(2).findViewById(R.id.psts_tab_title)).getText().toString());
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(preview() instanceof CameraPreview);
    }

    @Test
    public void tabsChangeMode() {
        selectTab(2);
        int panel = (activity.screenHeight - activity.screenWidth) / 2;
        assertEquals(View.VISIBLE, view(R.id.squareTop).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.squareBot).getVisibility());
        assertEquals(panel, view(R.id.squareTop).getHeight());
        assertEquals(panel, view(R.id.squareBot).getHeight());

        selectTab(0);
        assertEquals(View.GONE, view(R.id.btnTimer).getVisibility());
        assertEquals(View.GONE, view(R.id.btnSetting).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.timeRecord).getVisibility());
        assertEquals("00:00", ((TextView) view(R.id.timeRecord)).getText().toString());
        assertTrue(preview() instanceof VideoPreview);
        assertEquals(View.GONE, view(R.id.squareTop).getVisibility());

        selectTab(1);
        assertTrue(preview() instanceof CameraPreview && !(preview() instanceof VideoPreview));
        assertEquals(View.VISIBLE, view(R.id.btnTimer).getVisibility());
        assertEquals(View.GONE, view(R.id.timeRecord).getVisibility());
    }

    @Test
    public void selfTimerCountsDownThenTakesOnePicture() {
        tap(R.id.btnTimer);
        view(R.id.btnCapture).performClick();
        assertTrue(activity.countingDown);
        // a tap during the countdown is ignored
        view(R.id.btnCapture).performClick();
        assertEquals(0, JpegCamera.pictures);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, JpegCamera.pictures);
        assertEquals(R.drawable.icon_time_1, shadowOf(((ImageView) view(R.id.countDown)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void flashTapsSetCameraFlashMode() {
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, Camera.open(0).getParameters().getFlashMode());
        tap(R.id.btnFlash);
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, Camera.open(0).getParameters().getFlashMode());
        tap(R.id.btnFlash);
        assertEquals(Camera.Parameters.FLASH_MODE_ON, Camera.open(0).getParameters().getFlashMode());
        tap(R.id.btnFlash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, Camera.open(0).getParameters().getFlashMode());
    }

    @Test
    public void switchReopensOtherCamera() {
        tap(R.id.btnSwith);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        Camera.CameraInfo info = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamera.addCameraInfo(1, info);
        tap(R.id.btnSwith);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        tap(R.id.btnSwith);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    String latestDialogMessage() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void settingShowsInterstitialAndLoadsAnother() {
        final int[] loaded = {0};
        view(R.id.btnSetting).performClick();
        assertTrue(latestDialogMessage().contains("Stand-in for a Facebook interstitial"));
        AdManager.getInstance(activity, null).setListener(new AdListener2() {
            @Override
            public void onAdLoaded() {
                loaded[0]++;
            }

            @Override
            public void onAdClosed() {
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals(1, loaded[0]);
    }

    @Test
    public void backClosesFilterStripThenOffersExitThenNeedsTwoPresses() {
        tap(R.id.btnFilter);
        activity.onBackPressed();
        assertEquals(View.GONE, view(R.id.filterEffect).getVisibility());
        assertEquals(0, AdConfig.getLastAdTime(activity));

        activity.onBackPressed();
        assertEquals("Do you want to exit?", latestDialogMessage());
        assertTrue(AdConfig.getLastAdTime(activity) > 0);
        assertTrue(!activity.isFinishing());

        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
