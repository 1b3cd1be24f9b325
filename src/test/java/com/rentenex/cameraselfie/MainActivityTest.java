/*
 * Robolectric tests that drive MainActivity through its views: tabs, self-timer, flash, camera
 * switch, filters, back handling, photo saving and video recording. Two shadows replace hardware
 * behavior: JpegCamera delivers pictures later on the main looper, and FileRecorder creates the
 * output file at prepare. Each test builds a fresh activity after resetting AdManager and the
 * picture counter, and most steps idle the main looper so posted work, such as the camera's JPEG
 * callback or a tab change, has run before the asserts.
 */
package com.rentenex.cameraselfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.bumptech.glide.request.Request;
import com.rentenex.cameraselfie.CustomUI.CameraPreview;
import com.rentenex.cameraselfie.CustomUI.VideoPreview;
import com.rentenex.cameraselfie.util.PrefsHelper;

import lorbefen.yourapps.configlibrary.AdManager;
import lorbefen.yourapps.configlibrary.AdManagerTest;
import lorbefen.yourapps.configlibrary.listener.AdListener2;
import lorbefen.yourapps.configlibrary.prefs.AdConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {JpegCamera.class, MainActivityTest.FileRecorder.class})
public class MainActivityTest {
    /** Robolectric's recorder, but prepare opens the output file, as the device's does. */
    @Implements(MediaRecorder.class)
    public static class FileRecorder extends ShadowMediaRecorder {
        /**
         * Replaces prepare: creating the file at getOutputPath makes a missing output folder fail
         * with an IOException here, before the base prepare runs.
         */
        @Implementation(methodName = "prepare")
        protected void openOutputFile() throws IOException {
            new RandomAccessFile(getOutputPath(), "rw").close();
            super.prepare();
        }
    }

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        // Resets AdManager before the activity is built, so each test starts from the same ad
        // state.
        AdManagerTest.resetAdManager();
        JpegCamera.pictures = 0;
        // setup takes the activity through create, start and resume and makes it visible, so the
        // preview and tabs exist when a test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs whatever start-up posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    // Clicks, then idles the main looper for steps whose effect is posted; tests that must see the
    // state before posted work runs call performClick directly instead.
    void tap(int id) {
        view(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    void selectTab(int position) {
        // Passing false makes the page change at once; idling one second of looper time lets
        // delayed work from the tab change run.
        activity.viewPager.setCurrentItem(position, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    View preview() {
        // The preview is the first child of the camera_preview frame, so its type tells which
        // preview the current mode installed.
        return ((FrameLayout) view(R.id.camera_preview)).getChildAt(0);
    }

    @Test
    public void startShowsTabsWithPhotoSelectedAndPreview() {
        // Start-up must have created the output folder.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "cameraselfie").isDirectory());
        LinearLayout tabViews = (LinearLayout) ((PagerSlidingTabStrip) view(R.id.tabs)).getChildAt(0);
        assertEquals(3, tabViews.getChildCount());
        assertEquals("VIDEO", ((TextView) tabViews.getChildAt(0).findViewById(R.id.psts_tab_title)).getText().toString());
        assertEquals("SQUARE", ((TextView) tabViews.getChildAt(2).findViewById(R.id.psts_tab_title)).getText().toString());
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(preview() instanceof CameraPreview);
        // Index 1, so at least two entries must have been logged under this tag during start-up.
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").get(1).msg.startsWith("thongke"));
    }

    @Test
    public void tabsChangeMode() {
        selectTab(2);
        // Example: a 1080 by 1920 screen leaves (1920 - 1080) / 2 = 420 pixels for each panel,
        // masking the top and bottom so the area between them is square.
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
        // A VideoPreview is also a CameraPreview, so both checks are needed to know the photo
        // preview came back.
        assertTrue(preview() instanceof CameraPreview && !(preview() instanceof VideoPreview));
        assertEquals(View.VISIBLE, view(R.id.btnTimer).getVisibility());
        assertEquals(View.GONE, view(R.id.timeRecord).getVisibility());
    }

    @Test
    public void selfTimerCountsDownThenTakesOnePicture() {
        // One tap moves the timer from off to three seconds.
        tap(R.id.btnTimer);
        view(R.id.btnCapture).performClick();
        assertTrue(activity.countingDown);
        // a tap during the countdown is ignored
        view(R.id.btnCapture).performClick();
        // No picture yet: the countdown holds the capture back.
        assertEquals(0, JpegCamera.pictures);
        // Four seconds covers the three-second countdown plus JpegCamera's posted callback;
        // exactly one picture shows the second tap did not queue another.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, JpegCamera.pictures);
        // The countdown image left on screen is the last step's icon.
        assertEquals(R.drawable.icon_time_1, shadowOf(((ImageView) view(R.id.countDown)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void flashTapsSetCameraFlashMode() {
        // Flash starts at state 2, off; each tap then moves to 3 (auto), 1 (on) and back to 2
        // (off).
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
        // With no camera info registered, the switch stays on camera 0.
        tap(R.id.btnSwith);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Registering two cameras lets the switch alternate between ids 0 and 1.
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
        // An array so the anonymous listener can increment it.
        final int[] loaded = {0};
        view(R.id.btnSetting).performClick();
        // The settings tap must show the interstitial dialog with the expected message.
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
        // A listener set after the show, then an idle, must see exactly one onAdLoaded for the
        // next ad.
        ShadowLooper.idleMainLooper();
        assertEquals(1, loaded[0]);
    }

    @Test
    public void backClosesFilterStripThenOffersExitThenNeedsTwoPresses() {
        tap(R.id.btnFilter);
        activity.onBackPressed();
        // The first back only closes the open filter strip and does not store an exit time.
        assertEquals(View.GONE, view(R.id.filterEffect).getVisibility());
        assertEquals(0, AdConfig.getLastAdTime(activity));

        // The second back offers the exit dialog and stores a positive time, without finishing.
        activity.onBackPressed();
        assertEquals("Do you want to exit?", latestDialogMessage());
        assertTrue(AdConfig.getLastAdTime(activity) > 0);
        assertFalse(activity.isFinishing());

        // The third back shows a toast instead of finishing; after 500 ms of looper time a further
        // back finishes the activity.
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    File savedFile(String extension) {
        File[] files = new File(Environment.getExternalStorageDirectory(), "cameraselfie").listFiles();
        for (File file : files) {
            // Saved names are fourteen digits plus the extension; the first match is returned, or
            // null when none matches.
            if (file.getName().matches("\\d{14}\\." + extension)) {
                return file;
            }
        }
        return null;
    }

    static Bitmap decode(File png) throws Exception {
        byte[] bytes = Files.readAllBytes(png.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Runs the AsyncTasks that the tap starts on this thread, once the main thread is idle. */
    void tapCaptureAndSave() {
        List<Runnable> tasks = new ArrayList<>();
        // Collects each AsyncTask's work instead of running it, so the saving the tap starts runs
        // below on this thread, after the tap's own looper idle.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        tap(R.id.btnCapture);
        for (Runnable task : tasks) {
            task.run();
        }
        // Lets results the tasks posted back to the main thread arrive.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void photoSavesScreenAsPng() throws Exception {
        // a second quick tap is ignored while the picture is on its way
        view(R.id.btnCapture).performClick();
        // The tap after the first click must not take a second picture, so pictures stays at 1.
        tapCaptureAndSave();
        assertEquals(1, JpegCamera.pictures);
        File png = savedFile("png");
        // The saved path is recorded as the last file.
        assertEquals(png.getPath(), PrefsHelper.getLastFile(activity));
        Bitmap saved = decode(png);
        // The PNG is as tall as the root layout, so the screen was saved rather than the 48-pixel
        // camera JPEG.
        assertEquals(activity.rootLayout.getHeight(), saved.getHeight());
        // the top bar is not in the image
        assertEquals(saved.getPixel(10, saved.getHeight() / 2), saved.getPixel(10, 10));
        // The top bar is shown again once the image is saved.
        assertEquals(View.VISIBLE, view(R.id.topAction).getVisibility());
        // Glide keeps its Request as the view's tag, so a Request there means a thumbnail load has
        // begun.
        assertTrue(view(R.id.imageGallery).getTag() instanceof Request);
    }

    @Test
    public void squarePhotoIsAsWideAsTheScreen() throws Exception {
        selectTab(2);
        tapCaptureAndSave();
        Bitmap saved = decode(savedFile("png"));
        // Square mode saves a square as wide as the screen.
        assertEquals(activity.screenWidth, saved.getWidth());
        assertEquals(activity.screenWidth, saved.getHeight());
    }

    void tapFilterItem(int position) {
        RecyclerView strip = (RecyclerView) view(R.id.filterEffect);
        // Scrolls first so the row has a bound view holder to click; an unbound position would
        // give null.
        strip.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static Bitmap shown(ImageView image) {
        // Null when no image is set; any image that is set is taken to be a BitmapDrawable.
        return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** Picasso loads on its own threads and hands the image over to the main thread in batches. */
    static void waitFor(ImageView image) throws InterruptedException {
        // Up to 100 rounds of 20 ms real sleep plus 50 ms of looper time, about two seconds of
        // real waiting, stopping early once an image is shown.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void filterStripSetsEffectsAndFrames() throws Exception {
        tap(R.id.btnFilter);
        RecyclerView strip = (RecyclerView) view(R.id.filterEffect);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Photo mode lists 20 filter items; video mode, checked at the end, lists 9.
        assertEquals(20, strip.getAdapter().getItemCount());

        tapFilterItem(1);
        // Item 1 sets the mono color effect on the camera and keeps it in filterName.
        assertEquals("mono", Camera.open(0).getParameters().getColorEffect());
        assertEquals("mono", activity.filterName);

        ImageView frame = (ImageView) view(R.id.imageFrame);
        ImageView frameCapture = (ImageView) view(R.id.imageFrameCapture);
        // Item 12 loads a frame image into both the screen frame and the capture frame; a
        // 160-pixel height on each shows the image arrived.
        tapFilterItem(12);
        waitFor(frame);
        waitFor(frameCapture);
        assertEquals(160, shown(frame).getHeight());
        assertEquals(160, shown(frameCapture).getHeight());

        // Item 0 clears both frames.
        tapFilterItem(0);
        assertEquals(null, shown(frame));
        assertEquals(null, shown(frameCapture));

        tap(R.id.btnFilter);
        assertEquals(View.GONE, strip.getVisibility());
        selectTab(0);
        assertEquals(9, strip.getAdapter().getItemCount());
    }

    @Test
    public void videoRecordsCountsAndStops() throws Exception {
        // A back-facing camera 0 and a QUALITY_HIGH profile of 640 by 480 MPEG-4 are registered
        // before video mode is entered.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4,
                        MediaRecorder.VideoEncoder.H264, 2000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        selectTab(0);
        // without the output folder nothing is recorded, and the user is told
        File folder = new File(Environment.getExternalStorageDirectory(), "cameraselfie");
        // Removing the folder makes FileRecorder's prepare fail, so recording must not start and a
        // toast must say so.
        folder.delete();
        tap(R.id.btnCapture);
        assertFalse(activity.recording);
        assertEquals("Can't record video. Try later!", ShadowToast.getTextOfLatestToast());
        folder.mkdir();

        View preview = preview();
        // Starts recording, running any AsyncTask the tap starts.
        tapCaptureAndSave();
        String output = activity.videoRecorder.outputPath;
        // Output is fourteen digits plus .mp4 inside the cameraselfie folder.
        assertTrue(output.matches(".*/cameraselfie/\\d{14}\\.mp4"));
        // Flash and switch are hidden while recording.
        assertEquals(View.INVISIBLE, view(R.id.btnFlash).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.btnSwith).getVisibility());
        // Two seconds of looper time move the on-screen timer to 00:02.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TextView time = (TextView) view(R.id.timeRecord);
        assertEquals("00:02", time.getText().toString());

        // the device's recorder has written the file
        new File(output).createNewFile();
        // The next tap stops recording: the timer resets, a new VideoPreview replaces the old one,
        // and the recorded path becomes the last file.
        tap(R.id.btnCapture);
        assertEquals("00:00", time.getText().toString());
        assertTrue(preview() instanceof VideoPreview && preview() != preview);
        assertEquals(output, PrefsHelper.getLastFile(activity));

        // leaving the tab stops the recording
        tap(R.id.btnCapture);
        selectTab(1);
        assertFalse(activity.recording);
        selectTab(0);
        tap(R.id.btnCapture);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Pausing the activity during a recording also stops it and resets the timer.
        controller.pause();
        assertFalse(activity.recording);
        assertEquals("00:00", time.getText().toString());
    }

    @Test
    public void resumeLoadsLastFileIntoThumbnail() throws Exception {
        File last = new File(Environment.getExternalStorageDirectory(), "cameraselfie/20261201010101.png");
        last.createNewFile();
        // A path stored as the last file before a pause and resume must be loaded again into the
        // thumbnail.
        PrefsHelper.setLastFile(activity, last.getPath());
        controller.pause().resume();
        assertTrue(view(R.id.imageGallery).getTag() instanceof Request);
    }
}
