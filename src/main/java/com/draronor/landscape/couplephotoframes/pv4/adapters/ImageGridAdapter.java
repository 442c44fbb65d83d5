/*
 * Inflates one adapter_pattern cell per entry and has Glide load prefix + path into its image. The
 * list is kept by reference, so later changes the caller makes to it show only once the adapter is
 * notified.
 */
package com.draronor.landscape.couplephotoframes.pv4.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.draronor.landscape.couplephotoframes.pv4.R;

import java.util.ArrayList;

/**
 * Thumbnails of images given by path, each loaded from prefix + path.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {

    private final Context context;
    private final ArrayList<String> paths;
    /**
     * Added in front of every path; an empty prefix leaves paths as they are.
     */
    private final String prefix;

    public ImageGridAdapter(Context context, ArrayList<String> paths, String prefix) {
        this.context = context;
        this.paths = paths;
        this.prefix = prefix;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_pattern, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // Calling into on a recycled holder's view replaces any load still pending for it, so the
        // cell ends with this position's image.
        Glide.with(context).load(prefix + paths.get(position)).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list's current size.
        return paths.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.image_pattern);
        }
    }
}
