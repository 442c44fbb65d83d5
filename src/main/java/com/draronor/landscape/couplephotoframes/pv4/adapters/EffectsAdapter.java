/*
 * RecyclerView adapter for effect category thumbnails. Each row gets a label from
 * EffectsCatalog.categoryNames. Its image comes from setting that position's filter config on the
 * shared glView, reading back the result bitmap, and setting it on the row from the UI thread.
 * Clicks keep a single selection, moving the Stroke-coloured border from the previous thumbnail to
 * the tapped one. Only the size of items is used, as the row count.
 */
package com.draronor.landscape.couplephotoframes.pv4.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.internal.zzahg;
import com.draronor.landscape.couplephotoframes.pv4.R;
import com.draronor.landscape.couplephotoframes.pv4.utils.EffectsCatalog;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.wysaid.view.ImageGLSurfaceView;

public class EffectsAdapter extends RecyclerView.Adapter<EffectsAdapter.EffectViewHolder> {

    /**
     * Only its size is read; its strings are never shown.
     */
    private final ArrayList<String> items;
    private final Context context;
    /**
     * Shared preview surface; each bind changes its filter before reading back a bitmap.
     */
    private ImageGLSurfaceView glView;
    private CircleImageView selectedView;
    /**
     * Starts at 0 while selectedView is null, so nothing is highlighted until the first click.
     */
    private int selectedId;

    public EffectsAdapter(Context context, ArrayList<String> items, ImageGLSurfaceView glView) {
        this.items = items;
        this.context = context;
        this.glView = glView;
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectViewHolder(LayoutInflater.from(context).inflate(R.layout.effects_adapter_item, parent, false));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final EffectViewHolder holder, int position) {
        // The view id is set to the adapter position, which the click handler reads back as the
        // selected index.
        holder.thumbnail.setId(position);
        // Reset first because recycled holders may still carry a border from an earlier position.
        holder.thumbnail.setBorderColor(context.getResources().getColor(android.R.color.white));
        // Rebinding the selected position moves the stroke to this holder, which may not be the
        // one first selected.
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
                // The id set at bind time, so this is the position when the row was last bound.
                selectedId = v.getId();
                // findViewById on v with its own id returns v itself.
                selectedView = (CircleImageView) v.findViewById(selectedId);
                selectedView.setBorderColor(context.getResources().getColor(R.color.Stroke));
            }
        });

        // Render a preview of the effect and use it as the thumbnail.
        glView.post(new Runnable() {
            @Override
            public void run() {
                // The position is read when the runnable runs rather than at bind time, so it
                // follows whatever the holder holds then.
                glView.setFilterWithConfig(EffectsCatalog.getFilterConfig(holder.getAdapterPosition()));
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

        // categoryNames must have at least getItemCount() entries, or this index throws.
        holder.label.setText(EffectsCatalog.categoryNames[position]);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class EffectViewHolder extends RecyclerView.ViewHolder {
        final CircleImageView thumbnail;
        final TextView label;

        EffectViewHolder(View itemView) {
            super(itemView);
            thumbnail = (CircleImageView) itemView.findViewById(R.id.imageView);
            label = (TextView) itemView.findViewById(R.id.txt_text);
        }
    }
}
