/*
 * A surface view that, once its surface exists, attaches the camera given to the constructor,
 * turns the display to portrait, applies a preview size and the color effect, and starts the
 * preview. The size comes from onMeasure, which runs bestPreviewSize over the list read in the
 * constructor and stores the result for surfaceCreated to use. surfaceChanged and surfaceDestroyed
 * do nothing, so stopping the preview is left to whoever holds the camera.
 */
package com.rentenex.cameraselfie.CustomUI;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * Shows the camera's live preview, turned to portrait, with the filterName color effect when the
 * camera lists it. The camera is opened and released by the owner of this view.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private String filterName;
    public SurfaceHolder holder;
    private List<Camera.Size> supportedSizes;
    /**
     * Null until the first measure pass, and also whenever the supported list is empty.
     */
    private Camera.Size mPreviewSize;

    public CameraPreview(Context context, Camera camera, String filterName) {
        super(context);
        this.camera = camera;
        this.filterName = filterName;
        // read once here, where the camera was just opened, rather than on every measure pass
        this.supportedSizes = camera.getParameters().getSupportedPreviewSizes();
        this.holder = getHolder();
        this.holder.addCallback(this);
    }

    public Camera.Size getmPreviewSize() {
        return mPreviewSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Recomputed on every pass, so a resize picks a fresh size; surfaceCreated only reads
        // whatever the last pass left here.
        mPreviewSize = bestPreviewSize(supportedSizes, width, height);
    }

    /**
     * The display is turned by 90 degrees, so a preview's width runs along the view's height.
     * The size nearest the view's aspect ratio wins, then the one whose height is nearest the
     * view's width.
     */
    private static Camera.Size bestPreviewSize(List<Camera.Size> sizes, int width, int height) {
        // Clamped to at least 1 so a view measured at zero does not divide by zero.
        int shortSide = Math.max(1, Math.min(width, height));
        double targetRatio = (double) Math.max(width, height) / shortSide;
        Camera.Size best = null;
        double bestRatioDiff = Double.MAX_VALUE;
        int bestHeightDiff = Integer.MAX_VALUE;
        // Example: a 1080 by 1920 view gives shortSide 1080 and a target of about 1.78; 1920x1080
        // scores ratio difference 0 and height difference 0, so it beats 1280x720, whose ratio
        // matches but whose height is 360 off.
        for (Camera.Size size : sizes) {
            double ratioDiff = Math.abs((double) size.width / size.height - targetRatio);
            int heightDiff = Math.abs(size.height - shortSide);
            // Ties on ratio are broken by height; a later size with equal scores never replaces an
            // earlier one, and an empty list returns null.
            if (ratioDiff < bestRatioDiff || (ratioDiff == bestRatioDiff && heightDiff < bestHeightDiff)) {
                best = size;
                bestRatioDiff = ratioDiff;
                bestHeightDiff = heightDiff;
            }
        }
        return best;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            // Turns the image by 90 degrees for portrait, which is why bestPreviewSize compares
            // the camera's width against the view's long side.
            camera.setDisplayOrientation(90);
            Camera.Parameters params = camera.getParameters();
            // With no measured size the camera keeps the preview size it already had.
            if (mPreviewSize != null) {
                params.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
            }
            List<String> effects = params.getSupportedColorEffects();
            // An unlisted filterName, or a camera that lists no effects, leaves the current color
            // effect as it is.
            if (effects != null && effects.contains(filterName)) {
                params.setColorEffect(filterName);
            }
            camera.setParameters(params);
            camera.startPreview();
        } catch (Exception e) {
            // the camera was released or taken by another app
            Log.d("CameraPreview", "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
