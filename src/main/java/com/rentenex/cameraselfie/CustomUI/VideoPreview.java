/*
 * Adds nothing to CameraPreview; the separate type lets callers tell a video preview from a photo
 * preview with instanceof.
 */
package com.rentenex.cameraselfie.CustomUI;

import android.content.Context;
import android.hardware.Camera;

/**
 * The preview that VideoRecorder records from: the same live preview as CameraPreview.
 */
public class VideoPreview extends CameraPreview {
    public VideoPreview(Context context, Camera camera, String filterName) {
        super(context, camera, filterName);
    }
}
