/*
 * RecyclerView adapter with one row per entry in EffectsCatalog.getPatternPaths(); each bind has
 * Glide load the path at that position into the row's image view.
 */
package com.draronor.landscape.couplephotoframes.pv4.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.draronor.landscape.couplephotoframes.pv4.R;
import com.draronor.landscape.couplephotoframes.pv4.utils.EffectsCatalog;

public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternViewHolder> {

    private final Activity activity;

    public PatternAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public PatternViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false; RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.adapter_pattern,
                parent, false);
        return new PatternViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PatternViewHolder holder, final int position) {
        // Each bind loads the path at this position into the row's thumbnail view.
        Glide.with(activity).load(EffectsCatalog.getPatternPaths().get(position)).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        // Read from the catalog on each call, so the count changes when that list does.
        return  EffectsCatalog.getPatternPaths().size();
    }

    class PatternViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        PatternViewHolder(View itemView) {
            super(itemView);
            // Every bind loads into this view.
            thumbnail = (ImageView) itemView.findViewById(R.id.image_pattern);
        }
    }
}
