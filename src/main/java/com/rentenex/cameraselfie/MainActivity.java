/*
 * Runs a single-screen camera with three tabs (video, photo and square filter) that share one
 * Camera object and one preview container. Selecting a tab, switching cameras, pausing and
 * resuming each release the camera and reopen it with the preview that suits the tab: a
 * CameraPreview for pictures, or the video recorder's preview for video. The capture button starts
 * or stops a recording on the video tab. On the other tabs it takes a picture, either at once or
 * after a 3- or 5-second countdown. A picture is saved by rendering the root layout with the bars
 * hidden. The newest saved file is stored through PrefsHelper and shown as the gallery thumbnail.
 */
package com.rentenex.cameraselfie;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.rentenex.cameraselfie.CustomUI.ButtonFlash;
import com.rentenex.cameraselfie.CustomUI.ButtonTimer;
import com.rentenex.cameraselfie.CustomUI.CameraPreview;
import com.rentenex.cameraselfie.capture.FilterController;
import com.rentenex.cameraselfie.capture.SlidePanels;
import com.rentenex.cameraselfie.capture.VideoRecorder;
import com.rentenex.cameraselfie.ui.MainPagerAdapter;
import com.rentenex.cameraselfie.util.ImageUtils;
import com.rentenex.cameraselfie.util.PrefsHelper;

import lorbefen.yourapps.configlibrary.AdManager;
import lorbefen.yourapps.configlibrary.prefs.AdConfig;
import lorbefen.yourapps.configlibrary.listener.AdListener2;
import lorbefen.yourapps.configlibrary.dialog.exit.ExitHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;

/**
 * Keeps all camera and UI state in fields touched from main-thread callbacks. The camera is null
 * from a release until the next open.
 */
public class MainActivity extends AppCompatActivity {

    ViewPager viewPager;
    PagerSlidingTabStrip tabs;
    private Camera camera;
    private CameraPreview cameraPreview;
    FrameLayout previewContainer;
    RelativeLayout rootLayout;
    ImageView switchButton;
    TextView timeText;

    /**
     * Non-null only while a recording runs. Each path that stops a recording cancels the timer and
     * sets this back to null.
     */
    CountDownTimer recordTimer;
    /**
     * Seconds shown by the next timer tick. startRecordTimer resets it to 0.
     */
    int elapsedSeconds;

    /**
     * Set when recording starts. Cleared by the capture button, by leaving the video tab and by
     * onPause. While it is set, onBackPressed does nothing.
     */
    boolean recording;
    ImageView frameImage, frameCaptureImage, settingButton;
    ImageView captureImage;
    ImageView galleryThumb;
    LinearLayout topBar;
    LinearLayout bottomBar;
    /**
     * Countdown steps still to show. The capture button sets 3 or 5, and each finished fade lowers
     * it by one.
     */
    int countDownValue;
    /**
     * Guards takePicture so that a second tap cannot start another capture before the JPEG
     * arrives.
     */
    boolean takingPicture;
    ButtonFlash flashButton;
    ButtonTimer timerButton;
    ImageView countDownImage;
    /**
     * True from the start of a countdown until the picture is requested. Capture taps in photo
     * mode are ignored while it is set.
     */
    boolean countingDown;
    FilterController filterController;
    SlidePanels squareOverlay;
    VideoRecorder videoRecorder;
    RecyclerView filterList;
    ImageView filterButton,captureButton;
    /**
     * True while the preview in the container comes from the video recorder. The photo and filter
     * tabs use it to tell whether the camera must be reopened with a CameraPreview.
     */
    public boolean videoMode;
    /**
     * Pager page indexes. Both the selected position and tabs.getCurrentPosition() are compared
     * against these to pick video, photo or filter behaviour.
     */
    private static int PAGE_VIDEO = 0;
    private static int PAGE_PHOTO = 1;
    private static int PAGE_FILTER = 2;
    /**
     * Filled by readScreenSize before the layout is set. They size the square panels and the crops
     * of saved pictures.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * Passed to every new preview, for both photo and video.
     */
    public String filterName = "none";
    private AdManager adManager;
    private AppEventsLogger eventLogger;

    /**
     * Set by a back press outside the ad window and cleared 1 second later. A second press while
     * it is set closes the activity.
     */
    boolean exitPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adManager = AdManager.getInstance(this, getString(R.string.facebook_interstitial_id));
        adManager.loadAd();
        adManager.setListener(new AdListener2() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {

            }
        });
        // Must run before SlidePanels is built below, because the panel height is computed from
        // the screen size.
        readScreenSize();
        setContentView(R.layout.activity_main);
        //keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        previewContainer = (FrameLayout) findViewById(R.id.camera_preview);
        rootLayout = (RelativeLayout) findViewById(R.id.rootCamera);
        timeText = (TextView) findViewById(R.id.timeRecord);
        frameImage = (ImageView) findViewById(R.id.imageFrame);
        frameCaptureImage = (ImageView) findViewById(R.id.imageFrameCapture);
        settingButton = (ImageView) findViewById(R.id.btnSetting);
        // The settings button only asks the ad manager to show its ad.
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adManager.showAd();
            }
        });

        galleryThumb = (ImageView) findViewById(R.id.imageGallery);
        captureImage = (ImageView) findViewById(R.id.imageCapture);
        countDownImage = (ImageView) findViewById(R.id.countDown);
        topBar = (LinearLayout) findViewById(R.id.topAction);
        bottomBar = (LinearLayout) findViewById(R.id.bottomAction);
        countingDown = false;
        // Buttons are bound before the controllers and tabs are built, because tab selection and
        // openCamera read flashButton, timerButton and filterButton.
        initButtons();
        filterList = (RecyclerView) findViewById(R.id.filterEffect);
        filterController = new FilterController(this, filterList, frameImage, frameCaptureImage);
        // Panel space is the part of the screen taller than a square. For example, a 1080x1920
        // screen gives 1920 - 1080 = 840 pixels.
        squareOverlay = new SlidePanels(this, findViewById(R.id.squareTop), findViewById(R.id.squareBot), screenHeight - screenWidth);
        videoRecorder = new VideoRecorder(this);
        // Tabs are set up last, since onPageSelected uses the recorder, the panels and the filter
        // controller created above.
        setupTabs();
        eventLogger = AppEventsLogger.newLogger(this);
        logEvent(getPackageName());
        ExitHelper.init(this);
    }

    /**
     * Sends one named event with a "package" parameter holding the given name.
     */
    public void logEvent(String packageName) {
        Bundle params = new Bundle();
        params.putString("package", packageName);
        eventLogger.logEvent("thongke", params);
    }

    /**
     * Opens the camera for the current cameraId with a photo preview, then applies the flash state
     * and hands the camera to the filter controller. That order matters: setFlashMode and
     * setCamera need the opened camera. If the open throws, a dialog is shown whose Close button
     * ends the whole process with System.exit(0).
     */
    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
            if (camera != null) {
                cameraPreview = new CameraPreview(this, camera, filterName);
                previewContainer.addView(cameraPreview);
                setFlashMode(flashButton.getState());
                filterController.setCamera(camera);
            }
        } catch (Exception e) {
            e.printStackTrace();

            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("Error ")
                    .setMessage("Camera busy. Try later!")
                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            System.exit(0);
                        }
                    }).show();
        }

    }

    @Override
    protected void onPause() {
        // The recording is stopped and its file stored before the camera is released, so onResume
        // can show it as the thumbnail.
        if (videoMode && recording) {
            recording = false;
            videoRecorder.stopRecording();
            timeText.setText("00:00");
            recordTimer.cancel();
            recordTimer = null;
            File output = new File(videoRecorder.outputPath);
            if (output.exists()) {
                PrefsHelper.setLastFile(this, output.getPath());
            }
        }
        // Also empties the preview container, so onResume adds a fresh preview rather than a
        // second one.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // In video mode the camera is reopened with the recorder's preview. The buttons hidden
        // during a recording are shown again, since onPause may have stopped one.
        if (videoMode) {
            camera = Camera.open(cameraId);
            previewContainer.addView(videoRecorder.createPreview(this, camera, filterName));
            setFlashMode(flashButton.getState());
            filterController.setCamera(camera);
            flashButton.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.VISIBLE);
            filterButton.setVisibility(View.VISIBLE);
        } else {
            openCamera();
        }

        // If the stored file no longer exists, the thumbnail keeps whatever it already showed.
        String lastFile = PrefsHelper.getLastFile(this);
        if (!lastFile.isEmpty()) {
            File file = new File(lastFile);
            if (file != null && file.exists()) {
                Glide.with(this).load(file).into(galleryThumb);
            }
        }
        super.onResume();
        // onPause stops a recording without resetting the capture icon, so the icon is reset here.
        captureButton.setImageResource(R.drawable.btn_capture);
    }

    /**
     * With no camera open, this only removes the preview views. Errors from stopPreview are
     * ignored so that release still runs. Clearing takingPicture means a capture lost along with
     * the camera cannot block the next one.
     */
    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallback(null);
            } catch (Exception e) {
            }
            camera.release();        // release the camera for other applications
            camera = null;
            takingPicture = false;
        }
        previewContainer.removeAllViews();
    }

    /**
     * Wires the pager to the tab strip. Each page change restyles the tab titles, stops a
     * recording when leaving video, and swaps the camera preview only when moving between video
     * and the picture tabs.
     */
    private void setupTabs() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The strip's first child holds one view per tab, and the code reads
                        // children 0 to 2. All three titles are set to white, then the selected
                        // one is recoloured.
                        if (tabs.getChildCount() > 0) {
                            LinearLayout linearLayout = (LinearLayout) tabs
                                    .getChildAt(0);
                            TextView tabVideo = (TextView) linearLayout.getChildAt(0).findViewById(R.id.psts_tab_title);
                            TextView tabPhoto = (TextView) linearLayout.getChildAt(1).findViewById(R.id.psts_tab_title);
                            TextView tabFilter= (TextView) linearLayout.getChildAt(2).findViewById(R.id.psts_tab_title);
                            tabVideo.setTextColor(Color.parseColor("#ffffff"));
                            tabPhoto.setTextColor(Color.parseColor("#ffffff"));
                            tabFilter.setTextColor(Color.parseColor("#ffffff"));
                            TextView tabTitle = (TextView) linearLayout.getChildAt(
                                    position).findViewById(R.id.psts_tab_title);
                            tabTitle.setTextColor(Color.parseColor("#fecd00"));
                        }
                        // Leaving the video tab stops a recording in progress, as the capture
                        // button does, before the camera is released below.
                        if (recording && position != PAGE_VIDEO) {
                            recording = false;
                            videoRecorder.stopRecording();
                            recordTimer.cancel();
                            recordTimer = null;
                            captureButton.setImageResource(R.drawable.btn_capture);
                            File output = new File(videoRecorder.outputPath);
                            if (output.exists()) {
                                Glide.with(MainActivity.this).load(output).into(galleryThumb);
                                PrefsHelper.setLastFile(MainActivity.this, output.getPath());
                            }
                        }
                        // The filter and photo branches differ only in whether the square panels
                        // show. Moving between those two tabs keeps the open camera; only coming
                        // from video reopens it with a CameraPreview.
                        if (position == PAGE_FILTER) {
                            frameImage.setVisibility(View.VISIBLE);
                            squareOverlay.showPanels();
                            timeText.setVisibility(View.GONE);
                            timerButton.setVisibility(View.VISIBLE);
                            settingButton.setVisibility(View.VISIBLE);
                            if (videoMode) {
                                videoMode = false;
                                releaseCamera();
                                camera = Camera.open(cameraId);
                                cameraPreview = new CameraPreview(MainActivity.this, camera, filterName);
                                previewContainer.addView(cameraPreview);
                                setFlashMode(flashButton.getState());
                                filterController.setCamera(camera);
                                flashButton.setVisibility(View.VISIBLE);
                                switchButton.setVisibility(View.VISIBLE);
                                filterButton.setVisibility(View.VISIBLE);
                            }
                        } else if (position == PAGE_PHOTO) {
                            frameImage.setVisibility(View.VISIBLE);
                            squareOverlay.hidePanels();
                            timeText.setVisibility(View.GONE);
                            timerButton.setVisibility(View.VISIBLE);
                            settingButton.setVisibility(View.VISIBLE);
                            if (videoMode) {
                                videoMode = false;
                                releaseCamera();
                                camera = Camera.open(cameraId);
                                cameraPreview = new CameraPreview(MainActivity.this, camera, filterName);
                                previewContainer.addView(cameraPreview);
                                setFlashMode(flashButton.getState());
                                filterController.setCamera(camera);
                                flashButton.setVisibility(View.VISIBLE);
                                switchButton.setVisibility(View.VISIBLE);
                                filterButton.setVisibility(View.VISIBLE);
                            }
                        } else if (position == PAGE_VIDEO) {
                            frameImage.setVisibility(View.GONE);
                            timeText.setText("00:00");
                            timeText.setVisibility(View.VISIBLE);
                            timerButton.setVisibility(View.GONE);
                            settingButton.setVisibility(View.GONE);

                            videoMode = true;
                            squareOverlay.hidePanels();
                            releaseCamera();
                            camera = Camera.open(cameraId);
                            previewContainer.addView(videoRecorder.createPreview(MainActivity.this, camera, filterName));
                            setFlashMode(flashButton.getState());
                            filterController.setCamera(camera);

                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
        // After the first layout the photo page is selected once, and then the listener removes
        // itself so that later layouts do not force the page back to photo.
        final ViewTreeObserver observer = viewPager.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.setCurrentItem(PAGE_PHOTO);
                tabs.invalidate();
                tabs.requestLayout();
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void initButtons() {
        //Flash
        initFlashButton();
        //Capture
        initCaptureButton();
        //Switch
        initSwitchButton();
        //Timer
        initTimerButton();
        //Filter
        initFilterButton();
    }

    /**
     * Every flash state change is applied at once to the open camera through setFlashMode.
     */
    private void initFlashButton() {
        flashButton = (ButtonFlash) findViewById(R.id.btnFlash);
        flashButton.setOnStateChangeListener(new ButtonFlash.FlashStateListener() {
            @Override
            public void onStateChanged(int state) {
                setFlashMode(state);
            }
        });
    }

    /**
     * A timer state change only flashes its icon as feedback. The countdown length is read from
     * the button when capture is tapped.
     */
    private void initTimerButton() {
        timerButton = (ButtonTimer) findViewById(R.id.btnTimer);
        timerButton.setOnStateChangeListener(new ButtonTimer.TimerStateListener() {
            @Override
            public void onStateChanged(int state) {
                showTimerIcon(state);
            }
        });
    }

    private void initSwitchButton() {
        switchButton = (ImageView) findViewById(R.id.btnSwith);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
    }

    /**
     * The button's selected state tracks whether the filter list is visible. onBackPressed keeps
     * both in step the same way.
     */
    private void initFilterButton() {
        filterButton = (ImageView) findViewById(R.id.btnFilter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show/hide filterlist
                if (filterList.getVisibility() == View.GONE) {
                    filterList.setVisibility(View.VISIBLE);
                    filterButton.setSelected(true);
                } else {
                    filterList.setVisibility(View.GONE);
                    filterButton.setSelected(false);
                }
            }
        });
    }

    /**
     * The mode is read from the tab strip's position, not from videoMode.
     */
    private void initCaptureButton() {
        captureButton = (ImageView) findViewById(R.id.btnCapture);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if current is video
                if (tabs.getCurrentPosition() == PAGE_VIDEO) {
                    if (recording) {
                        recording = false;
                        videoRecorder.stopRecording();

                        timeText.setText("00:00");
                        recordTimer.cancel();
                        recordTimer = null;
                        // After a recording stops, the container is cleared and the camera
                        // reopened with a new recorder preview. The saved file then becomes the
                        // thumbnail.
                        previewContainer.removeAllViews();
                        camera = Camera.open(cameraId);
                        previewContainer.addView(videoRecorder.createPreview(MainActivity.this, camera, filterName));
                        filterController.setCamera(camera);
                        File output = new File(videoRecorder.outputPath);
                        if (output.exists()) {
                            Glide.with(MainActivity.this).load(output).into(galleryThumb);
                            PrefsHelper.setLastFile(MainActivity.this, output.getPath());
                        }
                        flashButton.setVisibility(View.VISIBLE);
                        switchButton.setVisibility(View.VISIBLE);
                        filterButton.setVisibility(View.VISIBLE);
                        captureButton.setImageResource(R.drawable.btn_capture);
                    } else if (videoRecorder.prepare(camera, cameraId)) {
                        recording = true;
                        videoRecorder.startRecording();
                        flashButton.setVisibility(View.INVISIBLE);
                        switchButton.setVisibility(View.INVISIBLE);
                        // On KitKat and older, the filter controls are also hidden and the list
                        // closed for the length of the recording.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                            filterButton.setVisibility(View.INVISIBLE);
                            filterList.setVisibility(View.GONE);
                        }
                        startRecordTimer();
                        captureButton.setImageResource(R.drawable.video_btn_shot_normal);
                    } else {
                        // A failed prepare has released the recorder, so nothing is recording.
                        Toast.makeText(MainActivity.this, "Can't record video. Try later!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //photo mode
                    if (!countingDown) {
                        // Timer state 2 counts down from 3, state 3 from 5, and any other state
                        // takes the picture at once.
                        if (timerButton.getState() == 2) {
                            countDownValue = 3;
                            countDownImage.setImageResource(R.drawable.icon_time_3);
                            startCountdown();
                        } else if (timerButton.getState() == 3) {
                            countDownValue = 5;
                            countDownImage.setImageResource(R.drawable.icon_time_5);
                            startCountdown();
                        } else {
                            takePicture();
                        }
                    }
                }
            }
        });
    }

    /**
     * Any previous timer is cancelled first, so only one timer ever updates the time text.
     */
    private void startRecordTimer() {
        elapsedSeconds = 0;
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        // A 24-hour countdown with 1-second ticks, used only as a repeating tick source. Minutes
        // are not capped, so the tick at 3600 s shows "60:00", and ticks stop after 24 hours.
        recordTimer = new CountDownTimer(60 * 60 * 24 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // The first tick comes at once, at 0 s, so the count is shown before it moves
                // on. For example, the tick at 125 s shows "02:05".
                int min = elapsedSeconds / 60;
                int sec = elapsedSeconds % 60;
                timeText.setText(String.format("%02d", min) + ":" + String.format("%02d", sec));
                elapsedSeconds++;
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    /**
     * Each step is a 1-second fade. The first step shows the start value's icon, set by the
     * capture button. Then, with a value of 3, the steps show icon_time_2 and icon_time_1 before
     * the picture is taken, about 3 seconds in all.
     */
    private void startCountdown() {
        countingDown = true;
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(1000);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                countDownImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                countDownImage.setVisibility(View.GONE);
                // Worked example for a start of 5: icon_time_5 fades, then icon_time_4, 3, 2 and
                // 1, and after that fifth fade the picture is taken, about 5 seconds in all.
                countDownValue--;
                if (countDownValue > 0) {
                    // The icon is looked up by name, so drawables icon_time_1 up to one below the
                    // start value must exist.
                    int drawable = MainActivity.this.getResources().getIdentifier("icon_time_" + countDownValue, "drawable",
                            MainActivity.this.getApplication().getPackageName());
                    countDownImage.setImageResource(drawable);
                    countDownImage.clearAnimation();
                    // The same animation object is restarted, so this listener runs again for each
                    // step.
                    countDownImage.startAnimation(fadeOut);
                } else {
                    takePicture();
                    // The flag is cleared only after the capture is requested, so taps during the
                    // whole countdown are ignored.
                    countingDown = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        countDownImage.startAnimation(fadeOut);
    }

    /**
     * Shows the chosen timer icon and fades it out over 800 ms. State 1 shows a blank image; a
     * state other than 1 to 3 fades whatever image is already set.
     */
    private void showTimerIcon(int state) {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(800);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                countDownImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                countDownImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        switch (state) {
            case 1:
                countDownImage.setImageBitmap(null);
                break;
            case 2:
                countDownImage.setImageResource(R.drawable.icon_time_3);
                break;
            case 3:
                countDownImage.setImageResource(R.drawable.icon_time_5);
                break;
        }
        countDownImage.clearAnimation();
        countDownImage.startAnimation(fadeOut);
    }

    /**
     * Either 0 or 1. It is passed to Camera.open and to the recorder's prepare, and an id of 1
     * makes saved pictures mirrored.
     */
    int cameraId = 0;

    /**
     * Toggles the id between 0 and 1 and reopens the camera with the preview that matches the tab.
     * On a device with one camera the id toggles to 1 and then falls back to 0, so the same camera
     * is reopened.
     */
    private void switchCamera() {
        releaseCamera();
        if (cameraId == 0) {
            cameraId = 1;
        } else {
            cameraId = 0;
        }
        if (Camera.getNumberOfCameras() < 2) {
            cameraId = 0;
        }
        camera = Camera.open(cameraId);
        if (tabs.getCurrentPosition() == PAGE_VIDEO) {
            previewContainer.addView(videoRecorder.createPreview(this, camera, filterName));
        } else {
            cameraPreview = new CameraPreview(this, camera, filterName);
            previewContainer.addView(cameraPreview);
        }
        setFlashMode(flashButton.getState());
        filterController.setCamera(camera);
    }

    private void takePicture() {
        // One picture at a time: the flag is cleared when the JPEG arrives or the camera is
        // released. The shutter callback plays a click. The JPEG arrives in pictureCallback.
        if (!takingPicture) {
            takingPicture = true;
            camera.takePicture(shutterCallback, null, pictureCallback);
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It opens MyFileActivity.
     */
    public void showGallery(View view) {
        Intent intent = new Intent(MainActivity.this, MyFileActivity.class);
        startActivity(intent);
    }

    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            // The flag is cleared first, so a new capture is allowed even on the video tab, where
            // nothing is saved.
            takingPicture = false;
            bottomBar.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
            // Only the photo and filter tabs save the picture. The bars are shown again once the
            // screen has been saved, so they stay out of the image.
            if (tabs.getCurrentPosition() == PAGE_PHOTO) {
                savePhoto(data);
                // The preview is restarted because the Camera API stops it after takePicture.
                MainActivity.this.camera.startPreview();
            } else if (tabs.getCurrentPosition() == PAGE_FILTER) {
                savePhotoAsPng(data);
                MainActivity.this.camera.startPreview();
            }
        }
    };

    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            // The shutter sound is the system key-click effect.
            AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mgr.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    };

    /**
     * Decodes the JPEG, mirrors it horizontally for camera 1 and rotates it by 90 degrees, so a
     * 1280x720 frame becomes 720x1280. The result is cropped by the screen size into captureImage,
     * so the layout snapshot includes the photo. The timestamp name is taken on the main thread,
     * the snapshot on a pool thread. The thumbnail then looks for that name plus ".png" in the
     * cameraselfie folder.
     */
    private void savePhoto(byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix mat = new Matrix();
        if (cameraId == 1) {
            mat.postScale(-1, 1);
        }
        mat.postRotate(90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), mat, true);
        captureImage.setImageBitmap(ImageUtils.centerCrop(bitmap, screenHeight, screenWidth));
        new AsyncTask<Void, Void, Void>() {
            String fileName;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The name has no extension here. onPostExecute adds ".png" when it looks for the
                // saved file.
                fileName = ImageUtils.currentTimestamp();
            }

            @Override
            protected Void doInBackground(Void... params) {
                ImageUtils.saveViewAsImage(MainActivity.this, rootLayout, false, fileName);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Bars hidden in pictureCallback come back only after the snapshot, so they stay
                // out of the image.
                bottomBar.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.VISIBLE);
                //load last saved image
                File last = new File(
                        Environment.getExternalStorageDirectory() + "/cameraselfie" + File.separator + fileName + ".png");
                if (last.exists()) {
                    PrefsHelper.setLastFile(MainActivity.this, last.getPath());
                    try {
                        Glide.with(MainActivity.this).load(last).into(galleryThumb);
                    } catch (Exception ex) {
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Uses the same decode, mirror and rotate steps as savePhoto. The layout snapshot is then
     * cropped to a square the screen's width wide, so 1080x1920 gives 1080x1080, and it is written
     * as PNG bytes. Here the name already ends in ".png", so the lookup uses it unchanged.
     */
    private void savePhotoAsPng(byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix mat = new Matrix();
        if (cameraId == 1) {
            mat.postScale(-1, 1);
        }
        mat.postRotate(90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), mat, true);
        captureImage.setImageBitmap(ImageUtils.centerCrop(bitmap, screenHeight, screenWidth));
        new AsyncTask<Void, Void, Void>() {
            String fileName;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                fileName = ImageUtils.currentTimestamp() + ".png";
            }

            @Override
            protected Void doInBackground(Void... params) {
                Bitmap viewBitmap = ImageUtils.captureView(rootLayout);
                viewBitmap = ImageUtils.centerCropByWidth(viewBitmap, screenWidth, screenWidth);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 does not change the output.
                viewBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                byte[] bitmapdata = bytes.toByteArray();
                ImageUtils.saveImage(MainActivity.this, bitmapdata, fileName, false);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                bottomBar.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.VISIBLE);
                //load last saved image
                File last = new File(
                        Environment.getExternalStorageDirectory() + "/cameraselfie" + File.separator + fileName);
                if (last.exists()) {
                    PrefsHelper.setLastFile(MainActivity.this, last.getPath());
                    try {
                        Glide.with(MainActivity.this).load(last).into(galleryThumb);
                    } catch (Exception ex) {
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * API 13 and later use Display.getSize. Older versions use the older getWidth and getHeight
     * calls.
     */
    private void readScreenSize() {
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            display = wm.getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
    }

    /**
     * Back is ignored while recording. Otherwise an open filter list is closed first, and only a
     * later press leads to exit.
     */
    @Override
    public void onBackPressed() {
        if (!recording) {
            if (filterList.getVisibility() == View.VISIBLE) {
                filterList.setVisibility(View.GONE);
                filterButton.setSelected(false);
            } else {
                // Time of the last exit ad, in seconds. The value 0 means none was ever recorded.
                int lastAdTime = AdConfig.getLastAdTime(this);
                long currentTime = new Date().getTime();
                // The ad window is 2 hours, or 7200 seconds. For example, a last time of 1000 and
                // a current time of 8300 gives 7300, which is more than 7200: the time is stored
                // and the exit helper is asked to show.
                if (lastAdTime == 0 || (currentTime / 1000) - lastAdTime > 60 * 60 * 2) {
                    AdConfig.setLastAdTime(this, (int) (currentTime / 1000));
                    // When the helper returns true, the activity is left open.
                    if (ExitHelper.showOnExit(this)) {
                    } else {
                        finish();
                    }
                } else {
                    // Within 2 hours of the last ad, two presses less than 1 second apart are
                    // needed to exit.
                    if (exitPending) {
                        finish();
                    } else {
                        exitPending = true;
                        Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exitPending = false;
                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    /**
     * Clears both frame overlay images.
     */
    public void clearPreviews() {
        frameImage.setImageBitmap(null);
        frameCaptureImage.setImageBitmap(null);
    }

    /**
     * Flash state 1 means on, 2 off and 3 auto. Any other value leaves the mode unchanged but
     * still writes the parameters. With no camera open nothing happens, and a failure to read or
     * set the parameters is only logged.
     */
    public void setFlashMode(int state) {
        try {
            if (camera != null) {
                Camera.Parameters p = camera.getParameters();
                switch (state) {
                    case 1:
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        break;
                    case 2:
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        break;
                    case 3:
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        break;
                }
                camera.setParameters(p);
            }
        } catch (Exception ex) {
            Log.d("/////////// ", ex.getMessage());
        }
    }
}
