/*
 * Checks MyFileActivity end to end: saved files are listed newest first, a video shows its
 * metadata duration, a photo tap opens the viewer with the photo's Uri and type, and deleting
 * through the confirm dialog removes the file and its row. The activity is started with the intent
 * MainActivity fires from its gallery thumbnail.
 */
package com.rentenex.cameraselfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import lorbefen.yourapps.configlibrary.AdManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyFileActivityTest {

    /**
     * Creates an empty file in the cameraselfie folder, making the folder if needed, with a chosen
     * modification time so the sort order is fixed.
     */
    File saved(String name, long modified) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory() + "/cameraselfie", name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void listsOpensAndDeletesSavedFiles() throws Exception {
        AdManagerTest.resetAdManager();
        File photo = saved("20261201010101.png", 1000000);
        saved("20261201010102.png", 2000000);
        File video = saved("20261201010103.mp4", 3000000);
        // Gives the video a 5000 ms duration, which its row shows as 00:00:05.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.imageGallery).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        MyFileActivity activity = Robolectric.buildActivity(MyFileActivity.class, gallery).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fileList);
        // Three rows, newest first: the video, modified at 3000000, is row 0, and the oldest photo
        // is row 2.
        assertEquals(3, list.getChildCount());
        TextView videoDuration = (TextView) list.getChildAt(0).findViewById(R.id.duration);
        assertEquals("00:00:05", videoDuration.getText().toString());
        // Photo rows hide the duration label.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.duration).getVisibility());

        // Row 2 is the oldest photo, so the viewer must get its file Uri and image/png.
        list.getChildAt(2).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.fromFile(photo), viewer.getData());
        assertEquals("image/png", viewer.getType());

        // Delete asks first; pressing the positive button must remove the file and one row.
        list.getChildAt(2).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(photo.exists());
        assertEquals(2, list.getChildCount());
    }
}
