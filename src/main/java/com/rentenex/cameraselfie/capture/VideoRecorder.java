package com.rentenex.cameraselfie.capture;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.rentenex.cameraselfie.CustomUI.VideoPreview;
import com.rentenex.cameraselfie.util.ImageUtils;

import java.io.File;
import java.io.IOException;

/**
 * Records video from a camera through MediaRecorder. Call order is createPreview, prepare,
 * startRecording, stopRecording.
 */
public class VideoRecorder {
    MediaRecorder recorder;
    private VideoPreview preview;
    private Camera camera;
    boolean prepared;
    Context context;
    public String outputPath;

    public VideoRecorder(Context context) {
        this.context = context;
    }


    /**
     * Create the preview view for this recorder
     *
     * @return the preview
     */
    public View createPreview(Context context, Camera camera, String filterName) {
        this.camera = camera;
        this.preview = new VideoPreview(context, camera, filterName);
        return this.preview;
    }

    /**
     * Prepare the video recorder
     *
     * @param cam         the camera to use
     * @param cameraId    the camera's id: 1 gives a 270 degree orientation hint, any other 90 degrees
     * @return whether the recorder is prepared; if not, it has been released
     */
    public boolean prepare(Camera cam, int cameraId) {
        // createPreview must have run first, because this reads the preview's size and surface.
        this.prepared = false;
        this.camera = cam;
        this.recorder = new MediaRecorder();
        // MediaRecorder can take the camera only while it is unlocked. It is relocked in
        // releaseRecorder and stopRecording.
        this.camera.unlock();
        this.recorder.setCamera(this.camera);
        // The name has one-second resolution, so two prepares within the same second write to the
        // same path.
        this.outputPath = Environment.getExternalStorageDirectory() + "/cameraselfie"
                + File.separator + ImageUtils.currentTimestamp()+ ".mp4";
        this.recorder.setOutputFile(outputPath);
        // Sources must be set before setProfile, which sets the format and encoders. The following
        // setVideoSize then replaces the profile's frame size with the preview size.
        this.recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        this.recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        this.recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
        this.recorder.setVideoSize(preview.getmPreviewSize().width, preview.getmPreviewSize().height);
        this.recorder.setPreviewDisplay(this.preview.holder.getSurface());
        if (cameraId == 1)
            recorder.setOrientationHint(270);
        else
            recorder.setOrientationHint(90);
        // On failure the recorder is released, the camera relocked and false returned, so the
        // caller does not start; prepared stays false, so StartRecordingTask would not call start.
        try {
            this.recorder.prepare();
            this.prepared = true;
        } catch (IllegalStateException e) {
            releaseRecorder();
            this.prepared = false;
        } catch (IOException e) {
            releaseRecorder();
            this.prepared = false;
            // prepare didn't work, release the recorder
        }
        return this.prepared;
    }

    /**
     * Start the recording of video
     */
    public void startRecording() {
        // From API 11, plain execute runs tasks one at a time, so the thread pool lets this start
        // alongside other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new StartRecordingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else
            new StartRecordingTask().execute();
    }


    /**
     * Stop the recording of video
     */
    public synchronized void stopRecording() {
        try {
            this.recorder.stop();
        } catch (RuntimeException ex) {
            // just eat it here as it is thrown when the recording's stopped immediately
        }
        // releaseRecorder also locks the camera when a recorder still exists. Afterwards camera is
        // null, so prepare needs a new camera.
        releaseRecorder();
        this.camera.lock();
        releaseCamera();
    }

    private void releaseRecorder() {
        if (this.recorder != null) {
            this.recorder.reset();   // clear recorder configuration
            this.recorder.release(); // release the recorder object
            this.recorder = null;
            this.camera.lock();
        }
    }

    private void releaseCamera() {
        if (this.camera != null) {
            this.camera.release();
            this.camera = null;
        }
    }

    /**
     * AsyncTask to start the video recorder without blocking the UI main thread
     */
    class StartRecordingTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {

            boolean result = true;
            // start runs off the main thread, but not alongside stopRecording. A failed or skipped
            // prepare, or a stop that came first, reports false to onStartResult instead.
            synchronized (VideoRecorder.this) {
                if (prepared && recorder != null) {
                    recorder.start();
                } else {
                    releaseRecorder();
                    result = false;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread. Subclasses override onStartResult to react.
            onStartResult(result);
        }

        /**
         * Notification on the result of starting the recorder
         */
        protected void onStartResult(Boolean result) {

        }

    }
}
