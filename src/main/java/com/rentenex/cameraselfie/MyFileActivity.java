/*
 * Lists the photos and videos in the cameraselfie folder on external storage in a three-column
 * grid. loadFiles fills the files list once, in onCreate, before the adapter is built, so the
 * adapter and the tap handler share that list and its indexes. Only .png and .mp4 names are kept;
 * videos get their length in milliseconds from the file's metadata, and photos get 0.
 */
package com.rentenex.cameraselfie;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.rentenex.cameraselfie.adapter.VideoAdapter;
import com.rentenex.cameraselfie.model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * My files: the photos and videos saved in the cameraselfie folder, newest first. A tap opens the
 * file in the device's viewer; VideoAdapter deletes.
 */
public class MyFileActivity extends AppCompatActivity {

    ArrayList<VideoItem> files = new ArrayList<VideoItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_file);
        loadFiles();
        RecyclerView fileList = (RecyclerView) findViewById(R.id.fileList);
        fileList.setLayoutManager(new GridLayoutManager(this, 3));
        VideoAdapter adapter = new VideoAdapter(files, this);
        adapter.setListener(new VideoAdapter.VideoClickListener() {
            @Override
            public void onVideoClick(int index) {
                String path = files.get(index).getPath();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The type follows the extension alone: any path not ending in .mp4 is opened as
                // image/png.
                intent.setDataAndType(Uri.fromFile(new File(path)), path.endsWith(".mp4") ? "video/mp4" : "image/png");
                startActivity(intent);
            }
        });
        fileList.setAdapter(adapter);
    }

    private void loadFiles() {
        File[] saved = new File(Environment.getExternalStorageDirectory() + "/cameraselfie").listFiles();
        // listFiles gives null when the folder is missing or cannot be listed, which leaves the
        // grid empty.
        if (saved == null) {
            return;
        }
        Arrays.sort(saved, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Arguments swapped so larger times come first: a file modified at 3000000 sorts
                // ahead of one modified at 2000000.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : saved) {
            if (file.getName().endsWith(".png")) {
                files.add(new VideoItem(null, file.getPath(), null, 0));
            } else if (file.getName().endsWith(".mp4")) {
                files.add(new VideoItem(null, file.getPath(), null, videoDuration(file)));
            }
        }
    }

    private long videoDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            // A file with no duration entry counts as 0 ms, the same as a photo.
            return duration != null ? Long.parseLong(duration) : 0;
        } catch (Exception e) {
            // not a readable video
            return 0;
        }
    }
}
