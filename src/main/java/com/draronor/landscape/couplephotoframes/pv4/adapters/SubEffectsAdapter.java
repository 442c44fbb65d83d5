/*
 * RecyclerView adapter for filter thumbnails. Each bind looks up its item's config, posts a render
 * through the shared glView and sets the resulting bitmap on the row from the UI thread. Clicks
 * keep a single selection, moving the Stroke-coloured border from the previous thumbnail to the
 * tapped one. Each thumbnail's view id holds its position, which the click handler reads back.
 */
package com.draronor.landscape.couplephotoframes.pv4.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.zzahg;
import com.draronor.landscape.couplephotoframes.pv4.R;
import com.draronor.landscape.couplephotoframes.pv4.utils.EffectsCatalog;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * Filter thumbnails. Each item is an index into EffectsCatalog.filterConfigs, and previews render
 * through the shared glView.
 */
public class SubEffectsAdapter extends RecyclerView.Adapter<SubEffectsAdapter.SubEffectViewHolder> {

    /**
     * Each value is used as an index into EffectsCatalog.filterConfigs, and the size gives the row
     * count.
     */
    private final ArrayList<Integer> items;
    private final Context context;
    private final ImageGLSurfaceView glView;
    private CircleImageView selectedView;
    /**
     * Starts at 0 while selectedView is null, so no row shows a border until the first tap.
     */
    private int selectedId;

    public SubEffectsAdapter(Context context, ArrayList<Integer> items, ImageGLSurfaceView glView) {
        this.items = items;
        this.context = context;
        this.glView = glView;
    }

    @Override
    public SubEffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubEffectViewHolder(LayoutInflater.from(context).inflate(R.layout.sub_effects_adapter_item, parent, false));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final SubEffectViewHolder holder, int position) {
        // Stores the position as the view id for the click handler.
        holder.thumbnail.setId(position);
        // Clears any border left on a recycled holder.
        holder.thumbnail.setBorderColor(context.getResources().getColor(android.R.color.white));
        // The selected position may come back in another holder, which then carries the border.
        if (selectedId == position && selectedView != null) {
            selectedView = holder.thumbnail;
            selectedView.setBorderColor(context.getResources().getColor(R.color.Stroke));
        }
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedView != null) {
                    selectedView.setBorderColor(context.getResources().getColor(android.R.color.white));
                }
                // The id set at bind time, so this is the row's position when last bound.
                selectedId = v.getId();
                // Looking up v's own id on v returns v itself.
                selectedView = (CircleImageView) v.findViewById(selectedId);
                selectedView.setBorderColor(context.getResources().getColor(R.color.Stroke));
            }
        });

        // Resolved at bind time and captured. E.g. items [3, 7] gives position 1 the config
        // filterConfigs[7]; every item must be a valid index.
        final String filterConfig = EffectsCatalog.filterConfigs[items.get(position)];

        // Render a preview of the filter and use it as the thumbnail.
        glView.post(new Runnable() {
            @Override
            public void run() {
                // Uses the config captured at bind time, not a position read when this runs.
                glView.setFilterWithConfig(filterConfig);
                glView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                    @Override
                    public void get(final Bitmap bitmap) {
                        // The drawable is set through zzahg.runOnUiThread so the view is changed
                        // on the UI thread.
                        zzahg.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.thumbnail.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
                            }
                        });
                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per item; duplicate values give duplicate previews.
        return items.size();
    }

    class SubEffectViewHolder extends RecyclerView.ViewHolder {
        final CircleImageView thumbnail;

        SubEffectViewHolder(View itemView) {
            super(itemView);
            thumbnail = (CircleImageView) itemView.findViewById(R.id.imageView);
        }
    }
}
