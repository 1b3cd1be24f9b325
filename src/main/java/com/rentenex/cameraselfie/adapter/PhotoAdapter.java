/*
 * Binds a list of MediaItem thumbnails into RecyclerView cells inflated from item_thumb and loads
 * each image with Picasso. A tap on a cell goes to the ItemClickListener with the position and the
 * item's type. The row count depends on the activity's videoMode flag: while it is set the adapter
 * reports nine rows whatever the list length, so items must then hold at least nine entries for
 * every bind to find its element.
 */
package com.rentenex.cameraselfie.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentenex.cameraselfie.MainActivity;
import com.rentenex.cameraselfie.R;
import com.rentenex.cameraselfie.model.MediaItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    private MainActivity activity;
    List<MediaItem> items;
    ItemClickListener listener;

    public interface ItemClickListener{
        void onItemClick(int index, int type);
    }

    public PhotoAdapter(MainActivity activity, List<MediaItem> items, ItemClickListener listener){
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thumb, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        final MediaItem item = items.get(position);
        // Picks the image source. A nonzero resId with TYPE_RESOURCE loads that resource. A
        // nonzero resId of any other type passes getIndex() to Picasso's int load, so the index
        // itself is used as the resource id. A zero resId falls back to the URL string.
        if (item.getResId() != 0){
            if (item.getType() == MediaItem.TYPE_RESOURCE){
                Picasso.with(activity).load(item.getResId()).into(holder.thumb);
            }else{
                Picasso.with(activity).load(item.getIndex()).into(holder.thumb);
            }
        }else{
            Picasso.with(activity).load(item.getUrl()).into(holder.thumb);
        }
        ((View) holder.thumb.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position, item.getType());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero when items is null; otherwise nine in videoMode, else the list size.
        return items != null ? activity.videoMode ? 9 : items.size() : 0;
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder{
        public ImageView thumb;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            this.thumb = (ImageView) itemView.findViewById(R.id.thumb);
        }
    }
}
