/*
 * A Robolectric shadow of Camera used by MainActivityTest. takePicture encodes a 64 by 48 blue
 * bitmap as JPEG, lets the base shadow handle the shutter and raw callbacks, then posts the JPEG
 * callback to the main looper, so a test must idle that looper to receive it. The static pictures
 * counter is reset by the tests before each run.
 */
package com.rentenex.cameraselfie;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Robolectric's camera, but a picture delivers a real small JPEG later, on the main thread, as the
 * device would, and the pictures taken are counted. As on a device, asking for a picture while one
 * is on its way fails.
 */
@Implements(Camera.class)
public class JpegCamera extends ShadowCamera {
    /**
     * Static, so it counts across every camera instance; MainActivityTest zeroes it in its setup.
     */
    static int pictures;
    @RealObject
    Camera camera;
    boolean pending;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, final Camera.PictureCallback jpeg) {
        // Throws while an earlier picture's callback is still queued; pending clears just before
        // that callback runs.
        if (pending) {
            throw new RuntimeException("takePicture failed");
        }
        pending = true;
        pictures++;
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Null for the JPEG callback, so the only JPEG delivered is the one posted below.
        super.takePicture(shutter, raw, null);
        final byte[] data = out.toByteArray();
        new Handler(Looper.getMainLooper()).post(() -> {
            pending = false;
            jpeg.onPictureTaken(data, camera);
        });
    }
}
