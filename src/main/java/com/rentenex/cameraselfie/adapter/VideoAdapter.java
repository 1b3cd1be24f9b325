/*
 * Shows VideoItem entries as RecyclerView cells, each with a Glide thumbnail loaded from the
 * item's path, a duration label and a delete control. Taps on a cell go to the VideoClickListener
 * supplied through setListener, which must be called before the first tap because clickListener
 * starts out null. Deleting first asks for confirmation in an AlertDialog. It then removes the
 * file on disk and the list entry and re-binds the whole list.
 */
package com.rentenex.cameraselfie.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentenex.cameraselfie.R;
import com.rentenex.cameraselfie.model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder>{

    ArrayList<VideoItem> videos;
    VideoClickListener clickListener;
    Context context;

    /**
     * The list is kept by reference, so removals made by confirmDelete also change the caller's
     * list.
     */
    public VideoAdapter(ArrayList<VideoItem> videos, Context context){
        this.videos = videos;
        this.context = context;
    }

    public void setListener(VideoClickListener listener){
        this.clickListener = listener;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, final int position) {
        // A zero duration hides both the video icon and the time label. Holders are recycled, so
        // the else branch must make both visible again for rows that do have a duration.
        if (videos.get(position).getDuration() == 0){
            holder.icon.setVisibility(View.GONE);
            holder.duration.setVisibility(View.GONE);
        }else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.duration.setVisibility(View.VISIBLE);
            holder.duration.setText(formatDuration(videos.get(position).getDuration()));
        }
        Glide.with(context)
                .load(videos.get(position).getPath())
                .into(holder.thumb);
        ((View) holder.thumb.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onVideoClick(position);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path is looked up when the delete control is tapped, using the position
                // captured at bind time.
                File file = new File(videos.get(position).getPath());
                confirmDelete(file, position);
            }
        });
    }

    /**
     * Acts only on the positive button, and only if the file still exists. In that case it deletes
     * the file, removes the entry at position and re-binds every row, so later rows shift down and
     * pick up their new indices. The list entry is removed whether or not file.delete() succeeds.
     * If the file is already gone, neither the list nor the disk changes.
     */
    private void confirmDelete(final File file, final int position){
        new AlertDialog.Builder(context)
                .setTitle("Delete?")
                .setMessage("Do you really want to delete this file?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (file != null && file.exists()){
                            file.delete();
                            videos.remove(position);
                            VideoAdapter.this.notifyDataSetChanged();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Turns milliseconds into zero-padded hours:minutes:seconds, dropping leftover milliseconds.
     * For example, 3725400 ms gives 3725 s, then 1 h, then (3725 - 3600) / 60 = 2 min, then 3725 -
     * 3720 = 5 s, so the result is "01:02:05". Hours are not capped, so 100 hours prints three
     * digits.
     */
    private String formatDuration(long duration){
        long second = duration / 1000;
        long hour = second / 3600;
        long minute = (second - 3600 * hour) / 60;
        long secondOfMinute = second - (3600 * hour + 60 * minute);
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, secondOfMinute);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder{
        public ImageView thumb;
        public ImageView icon;
        public TextView duration;
        /**
         * The delete layout is the tap target for removal; confirmDelete is reached only through
         * its click listener.
         */
        LinearLayout delete;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.thumb = (ImageView) itemView.findViewById(R.id.thumb);
            this.icon = (ImageView) itemView.findViewById(R.id.iconVideo);
            this.duration = (TextView) itemView.findViewById(R.id.duration);
            this.delete = (LinearLayout) itemView.findViewById(R.id.delete);
        }
    }

    public interface VideoClickListener{
        void onVideoClick(int index);
    }
}
