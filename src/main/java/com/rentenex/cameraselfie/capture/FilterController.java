/*
 * Builds one RecyclerView strip whose adapter is bound at construction to the filters list, then
 * fills that list once a camera arrives. setCamera must run before any TYPE_RESOURCE item is
 * tapped, because the click handler reads the camera field directly. Positions reported by the
 * adapter index straight into filters, so the order in which loadFilters adds items is both the
 * display order and the lookup order. TYPE_RESOURCE taps change the live camera parameters and the
 * activity's filterName, while TYPE_LOCAL taps only load images into the two views.
 */
package com.rentenex.cameraselfie.capture;

import android.hardware.Camera;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.Toast;

import com.rentenex.cameraselfie.MainActivity;
import com.rentenex.cameraselfie.R;
import com.rentenex.cameraselfie.adapter.PhotoAdapter;
import com.rentenex.cameraselfie.model.MediaItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the horizontal strip of color effects and frames. A tapped item either sets a camera
 * color effect by its name or loads its frame image into both frame views.
 */
public class FilterController {
    MainActivity activity;
    /**
     * The same list instance is handed to PhotoAdapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<MediaItem> filters = new ArrayList<MediaItem>();
    private PhotoAdapter filterAdapter;
    private Camera camera;
    private RecyclerView recyclerView;
    ImageView frameImage;
    ImageView frameCaptureImage;
    private LinearLayoutManager layoutManager;

    public FilterController(MainActivity activity, RecyclerView recyclerView, ImageView frameImage, ImageView frameCaptureImage) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.frameImage = frameImage;
        this.frameCaptureImage = frameCaptureImage;
        setupAdapter();
    }

    /**
     * Clearing before loadFilters keeps the list at 20 entries however often a camera is set,
     * since loadFilters only appends.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
        filters.clear();
        loadFilters();
    }

    public void setupAdapter() {
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        filterAdapter = new PhotoAdapter(activity, filters, new PhotoAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, int type) {
                if (type == MediaItem.TYPE_RESOURCE) {
                    // Parameters are read fresh from the camera on each tap; if setParameters
                    // throws, activity.filterName keeps its old value and a toast is shown
                    // instead.
                    Camera.Parameters params = camera.getParameters();
                    params.setColorEffect(filters.get(position).getName());
                    try {
                        camera.setParameters(params);
                        activity.filterName = filters.get(position).getName();
                    } catch (Exception e) {
                        Toast.makeText(activity, "Your device is not suport this effect.", Toast.LENGTH_SHORT).show();
                    }
                    // This check runs whether or not setParameters succeeded, so choosing "none"
                    // calls clearPreviews even after a failed effect change.
                    if (filters.get(position).getName().equals("none"))
                        activity.clearPreviews();
                } else if (type == MediaItem.TYPE_LOCAL) {
                    // A resource id of 0 means the item has no resource id, and its path is loaded
                    // instead; both views receive the same image either way.
                    if (filters.get(position).getResId() != 0) {
                        Picasso.with(activity).load(filters.get(position).getResId()).into(frameImage);
                        Picasso.with(activity).load(filters.get(position).getResId()).into(frameCaptureImage);
                    } else {
                        Picasso.with(activity).load(filters.get(position).getPath()).into(frameImage);
                        Picasso.with(activity).load(filters.get(position).getPath()).into(frameCaptureImage);
                    }
                }
            }
        });
        recyclerView.setAdapter(filterAdapter);
    }

    /**
     * Adds 9 color effects, each a drawable and a name, then 11 frames built from two drawables
     * each; the first entry is named "none", the name the click handler checks.
     */
    public void loadFilters() {
        filters.add(new MediaItem(R.drawable.filter1, "none"));
        filters.add(new MediaItem(R.drawable.filter2, "mono"));
        filters.add(new MediaItem(R.drawable.filter3, "aqua"));
        filters.add(new MediaItem(R.drawable.filter4, "blackboard"));
        filters.add(new MediaItem(R.drawable.filter5, "whiteboard"));
        filters.add(new MediaItem(R.drawable.filter6, "negative"));
        filters.add(new MediaItem(R.drawable.filter7, "posterize"));
        filters.add(new MediaItem(R.drawable.filter8, "sepia"));
        filters.add(new MediaItem(R.drawable.filter9, "solarize"));

        filters.add(new MediaItem(R.drawable.frame0, R.drawable.sframe0));
        filters.add(new MediaItem(R.drawable.frame1, R.drawable.sframe1));
        filters.add(new MediaItem(R.drawable.frame2, R.drawable.sframe2));
        filters.add(new MediaItem(R.drawable.frame3, R.drawable.sframe3));
        filters.add(new MediaItem(R.drawable.frame4, R.drawable.sframe4));
        filters.add(new MediaItem(R.drawable.frame5, R.drawable.sframe5));
        filters.add(new MediaItem(R.drawable.frame6, R.drawable.sframe6));
        filters.add(new MediaItem(R.drawable.frame7, R.drawable.sframe7));
        filters.add(new MediaItem(R.drawable.frame8, R.drawable.sframe8));
        filters.add(new MediaItem(R.drawable.frame9, R.drawable.sframe9));
        filters.add(new MediaItem(R.drawable.frame10, R.drawable.sframe10));

    }


}
