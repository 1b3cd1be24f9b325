package com.rentenex.cameraselfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.rentenex.cameraselfie.CustomUI.CameraPreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTabsWithPhotoSelectedAndPreview() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "cameraselfie").isDirectory());
        LinearLayout tabViews = (LinearLayout) ((PagerSlidingTabStrip) activity.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(3, tabViews.getChildCount());
        assertEquals("VIDEO", ((TextView) tabViews.getChildAt(0).findViewById(R.id.psts_tab_title)).getText().toString());
        assertEquals("SQUARE", ((TextView) tabViews.getChildAt(2).findViewById(R.id.psts_tab_title)).getText().toString());
        assertEquals(1, activity.viewPager.getCurrentItem());
        FrameLayout preview = (FrameLayout) activity.findViewById(R.id.camera_preview);
        assertTrue(preview.getChildAt(0) instanceof CameraPreview);
    }
}
