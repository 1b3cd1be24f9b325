/*
 * Turns a view into a PNG, writes byte arrays either into the cameraselfie folder on external
 * storage or its temp subfolder, and offers two scalers that draw a bitmap into a fresh bitmap of
 * the target size. saveViewAsImage goes from captureView to PNG encoding to saveImage, which picks
 * the folder by the temporary flag. Both writers create their folder on demand and overwrite an
 * existing file of the same name. They report problems through toasts posted with runOnUiThread
 * or, for I/O errors, only through a log line.
 */
package com.rentenex.cameraselfie.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ImageUtils {

    /**
     * Only permanent saves gain a .png suffix; a temporary file keeps exactly the filename it was
     * given.
     */
    public static void saveViewAsImage(Activity activity, View view, boolean temporary, String filename) {
        //create bitmap screen capture
        Bitmap bitmap = captureView(view);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        if (!temporary) {
            filename += ".png";
        }

        saveImage(activity, byteArray, filename, temporary);
    }

    /**
     * The bitmap takes the view's current size, so the view must already be laid out; a zero width
     * or height makes createBitmap throw.
     */
    public static Bitmap captureView(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable bg = view.getBackground();
        if (bg != null) {
            bg.draw(c);
        } else {
            c.drawColor(Color.TRANSPARENT);
        }
        view.draw(c);

        return b;
    }

    public static void saveImage(Activity activity, byte[] data, String filename, boolean temporary) {
        if (temporary)
            saveToTempDir(activity, data, filename);
        else
            saveToCameraselfieDir(activity, data, filename);
    }

    /**
     * A missing folder is created with mkdirs; if that fails, nothing is written and only an error
     * toast appears. Toasts go through runOnUiThread so this can run on a worker thread.
     */
    public static void saveToCameraselfieDir(final Activity activity, byte[] data, final String filename) {
        try {
            File sdCard = new File(Environment.getExternalStorageDirectory()
                    + "/cameraselfie");
            // the folder is usable if it already exists or could be created
            boolean exists = true;
            if (!sdCard.exists())
                exists = sdCard.mkdirs();
            if (exists) {
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/cameraselfie"
                        + File.separator + filename);

                // createNewFile does nothing for an existing file, and the stream opened below
                // truncates it, so a repeated name replaces the earlier image.
                file.createNewFile();
                final String path = Environment.getExternalStorageDirectory()
                        .getPath() + "/cameraselfie";
                FileOutputStream fileoutputstream = new FileOutputStream(path + "/"
                        + filename);
                try {
                    fileoutputstream.write(data);
                } finally {
                    fileoutputstream.close();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "Your image save in "
                                + path + "/"
                                + filename, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(activity, "Create File Error",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (IOException e) {
            // Write errors end here with a log entry only; the caller gets no result and the user
            // sees no toast.
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Same folder handling and write as saveToCameraselfieDir, but under a temp subfolder and
     * without a success toast.
     */
    public static void saveToTempDir(Activity activity, byte[] data, String filename) {
        try {
            File sdCard = new File(Environment.getExternalStorageDirectory()
                    + "/cameraselfie"
                    + File.separator + "temp");
            // the folder is usable if it already exists or could be created
            boolean exists = true;
            if (!sdCard.exists())
                exists = sdCard.mkdirs();
            if (exists) {
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/cameraselfie"
                        + File.separator + "temp" + File.separator + filename);

                file.createNewFile();
                final String path = Environment.getExternalStorageDirectory()
                        .getPath() + "/cameraselfie"
                        + File.separator + "temp";
                FileOutputStream fileoutputstream = new FileOutputStream(path + "/"
                        + filename);
                try {
                    fileoutputstream.write(data);
                } finally {
                    fileoutputstream.close();
                }
            } else {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(activity, "Create File Error",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Scale and center crop a bitmap to fit the target dimensions
     *
     * @param source       the bitmap to scale
     * @param targetHeight the target height
     * @param targetWidth  the target width
     * @return the image
     */
    public static Bitmap centerCrop(Bitmap source, int targetHeight, int targetWidth) {

        // scale so the image covers the target while keeping its aspect ratio
        int sw = source.getWidth();
        int sh = source.getHeight();
        float tw;
        float th;

        // The wider side is fitted first and the other side is grown if it falls short, so the
        // drawn image covers the target. Example: 1000x500 into 300x300 gives th 150, which is too
        // short, so th becomes 300 and tw 600.
        if (sw > sh) {
            tw = targetWidth;
            // These ratios use int arithmetic before the float assignment, so fractions are
            // dropped: 333 * 100 / 1000 gives 33.
            th = sh * targetWidth / sw;
            if (th < targetHeight) {
                th = targetHeight;
                tw = sw * targetHeight / sh;
            }
        } else {
            th = targetHeight;
            tw = sw * targetHeight / sh;
            if (tw < targetWidth) {
                tw = targetWidth;
                th = sh * targetWidth / sw;
            }
        }

        // Negative offsets push the overflow equally off both edges; for the 600x300 example dx is
        // -150, so 150 pixels are cut from each side.
        float dx = (targetWidth - tw) / 2;
        float dy = (targetHeight - th) / 2;

        RectF destrect = new RectF(dx, dy, dx + tw, dy + th);
        // A null source rect scales the whole source into destrect, and whatever falls outside the
        // target bitmap is clipped.
        Bitmap dest = Bitmap.createBitmap(targetWidth, targetHeight, source.getConfig());

        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, destrect, null);

        return dest;
    }

    /**
     * Always fills the width exactly, so dx is 0. Example: 400x800 into 200x300 gives th 400 and
     * dy -50, cutting 50 pixels top and bottom; 800x400 into the same target gives th 100 and dy
     * 100, leaving two 100-pixel bands that nothing is drawn into.
     */
    public static Bitmap centerCropByWidth(Bitmap source, int targetHeight, int targetWidth) {

        // scale to the target width, keep the aspect ratio and center vertically
        int sw = source.getWidth();
        int sh = source.getHeight();

        float tw = targetWidth;
        float th = sh * targetWidth / sw;

        float dx = (targetWidth - tw) / 2;
        float dy = (targetHeight - th) / 2;

        RectF destrect = new RectF(dx, dy, dx + tw, dy + th);
        Bitmap dest = Bitmap.createBitmap(targetWidth, targetHeight, source.getConfig());

        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, destrect, null);

        return dest;
    }

    /**
     * HH is the 24-hour hour, giving a 14-digit name stem that sorts in time order.
     */
    public static String currentTimestamp() {
        // Uses the device's default time zone; two calls within the same second return the same
        // stem.
        return DateFormat.format("yyyyMMddHHmmss", new Date()).toString();
    }
}
