/*
 * RecyclerView adapter that shows caller-supplied frame bitmaps, one per row. It keeps a single
 * selection by swapping the stroke_invisible and stroke_visible backgrounds between the previously
 * selected thumbnail and the tapped one. The position is stored as each thumbnail's view id and
 * read back on click.
 */
package com.draronor.landscape.couplephotoframes.pv4.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draronor.landscape.couplephotoframes.pv4.R;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

    /**
     * Rows show these bitmaps in order, and the row count is the list's size.
     */
    private final ArrayList<Bitmap> bitmaps;
    private final Context context;
    private View selectedView;
    /**
     * Starts at 0 while selectedView is null, so no frame is highlighted until the first tap.
     */
    private int selectedId;

    public FrameAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        this.context = context;
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrameViewHolder(LayoutInflater.from(context).inflate(R.layout.frames_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final FrameViewHolder holder, int position) {
        // The id doubles as the row's position for the click handler.
        holder.thumbnail.setId(position);
        // Clears any stroke left on a recycled holder before the selection check.
        holder.thumbnail.setBackground(context.getResources().getDrawable(R.drawable.stroke_invisible));
        // The selected position may come back in another holder, which then carries the stroke.
        if (selectedId == position && selectedView != null) {
            selectedView = holder.thumbnail;
            selectedView.setBackground(context.getResources().getDrawable(R.drawable.stroke_visible));
        }

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedView != null) {
                    selectedView.setBackground(context.getResources().getDrawable(R.drawable.stroke_invisible));
                }
                selectedId = v.getId();
                // Looking up v's own id on v returns v itself.
                selectedView = v.findViewById(selectedId);
                selectedView.setBackground(context.getResources().getDrawable(R.drawable.stroke_visible));
            }
        });

        // Set on every bind, so a recycled holder always shows its current position's bitmap.
        holder.thumbnail.setImageBitmap(bitmaps.get(position));
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    class FrameViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        FrameViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}
