/*
 * RecyclerView adapter that previews fonts, one row per entry in EffectsCatalog.getFontPaths().
 * Row 0 shows the default typeface; every other row loads a typeface from the asset path at its
 * index. refresh rebinds every row.
 */
package com.draronor.landscape.couplephotoframes.pv4.adapters;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronor.landscape.couplephotoframes.pv4.R;
import com.draronor.landscape.couplephotoframes.pv4.utils.EffectsCatalog;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    private final Activity activity;
    private final AssetManager assets;

    public FontAdapter(Activity activity) {
        this.activity = activity;
        this.assets = activity.getAssets();
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.adapter_font,
                parent, false);
        return new FontViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FontViewHolder holder, final int position) {
        // Entry 0 of the font list is never read; that row always shows Typeface.DEFAULT.
        if (position != 0) {
            // The typeface is loaded from assets again on every bind, with no caching.
            Typeface typeface = Typeface.createFromAsset(assets, EffectsCatalog.getFontPaths()
                    .get(position));
            holder.label.setTypeface(typeface);
        } else {
            holder.label.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public int getItemCount() {
        // Read from the catalog on each call, so the count follows that list.
        return EffectsCatalog.getFontPaths().size();
    }

    /**
     * Rebinds every row, for example after the font list has changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    class FontViewHolder extends RecyclerView.ViewHolder {
        final TextView label;

        FontViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.textView);
        }
    }
}
