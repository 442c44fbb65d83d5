/*
 * Shows fonts in a two-column grid and applies the tapped one to TextInputFragment's static
 * preview text. The first cell gives the system default typeface; any other position loads a font
 * file from the app's assets through the path list in EffectsCatalog. The typeface changes at once
 * on each tap, since nothing is loaded in the background.
 */
package com.draronor.landscape.couplephotoframes.pv4.fragments;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draronor.landscape.couplephotoframes.pv4.R;
import com.draronor.landscape.couplephotoframes.pv4.adapters.FontAdapter;
import com.draronor.landscape.couplephotoframes.pv4.gesture.RecyclerTapListener;
import com.draronor.landscape.couplephotoframes.pv4.utils.EffectsCatalog;

public class TextFontsFragment extends Fragment {

    /**
     * Kept as a field so the tap handler can call refresh on the same adapter the grid shows.
     */
    private FontAdapter fontAdapter;
    /**
     * Taken from the application context in onCreateView and used on every tap to load the chosen
     * font file.
     */
    private AssetManager assetManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_textfonts, container, false);
        RecyclerView fontRecycler = (RecyclerView) view.findViewById(R.id.recyclerViewFont);
        fontRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        assetManager = getActivity().getApplicationContext().getAssets();
        fontAdapter = new FontAdapter(getActivity());
        fontRecycler.setAdapter(fontAdapter);


        fontRecycler.addOnItemTouchListener(new RecyclerTapListener(getActivity(), new RecyclerTapListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Runs before the typeface changes, on every tap including the default cell.
                fontAdapter.refresh();
                // Position 0 means the system default typeface. Any other position indexes
                // EffectsCatalog.getFontPaths(), so the adapter's item order has to match that list.
                if (position == 0) {
                    TextInputFragment.previewText.setTypeface(Typeface.DEFAULT);
                } else {
                    // A new Typeface is read from assets on each tap: a tap at position 3 loads
                    // getFontPaths().get(3), and the entry at index 0 is never read here.
                    Typeface typeface = Typeface.createFromAsset(assetManager, EffectsCatalog.getFontPaths().get(position));
                    TextInputFragment.previewText.setTypeface(typeface);
                }
            }
        }));

        return view;
    }


}
