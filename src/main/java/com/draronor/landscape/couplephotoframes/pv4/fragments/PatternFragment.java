/*
 * Shows pattern tiles in a grid and, on a tap, paints the preview text of TextInputFragment with
 * the pattern at that position. The pattern is loaded as a bitmap through Glide, so the preview
 * changes only when the bitmap has arrived, not at the moment of the tap.
 * TextInputFragment.previewText is a static field that this code reaches directly, so that view
 * has to exist by the time the bitmap is ready.
 */
package com.draronor.landscape.couplephotoframes.pv4.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.draronor.landscape.couplephotoframes.pv4.R;
import com.draronor.landscape.couplephotoframes.pv4.adapters.PatternAdapter;
import com.draronor.landscape.couplephotoframes.pv4.gesture.RecyclerTapListener;
import com.draronor.landscape.couplephotoframes.pv4.utils.EffectsCatalog;

public class PatternFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pattern, container, false);
        RecyclerView patternRecycler = (RecyclerView) view.findViewById(R.id.recyclerViewFont);
        // Two columns stacked vertically, not reversed, so position 0 is top left and position 1
        // is top right.
        patternRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        patternRecycler.setAdapter(new PatternAdapter(getActivity()));
        // The tap listener reports the adapter position of the tapped tile, which is the only link
        // between a tile and the pattern list.
        patternRecycler.addOnItemTouchListener(new RecyclerTapListener(getActivity(), new RecyclerTapListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e("~~~pos==", "" + position);
                // Position indexes EffectsCatalog.getPatternPaths() directly, with no default at 0 as
                // in the font picker, so the adapter order must match that list.
                Glide.with(getActivity().getApplicationContext()).load(EffectsCatalog.getPatternPaths().get(position)).asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                // REPEAT on both axes tiles the bitmap, so text wider or taller
                                // than the pattern image is filled rather than stretched or
                                // edge-clamped; the load is tied to the application context, so it
                                // is not bound to this fragment's lifecycle.
                                TextInputFragment.previewText.getPaint().setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT,Shader.TileMode.REPEAT));
                                // Changing the paint's shader does not make the view redraw on its
                                // own; setting the same text again forces it to redraw with the
                                // new pattern.
                                TextInputFragment.previewText.setText(TextInputFragment.previewText.getText());
                            }
                        });
            }
        }));


        return view;
    }




}
