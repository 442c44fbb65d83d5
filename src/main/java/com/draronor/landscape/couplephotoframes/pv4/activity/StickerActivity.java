/*
 * Tabs and grid share one index: selecting a tab swaps the grid's adapter to that category's list,
 * and a tap reads the sticker path from that same list, so a grid position always names the
 * sticker shown there. The names and lists come from static fields of FramesActivity, which this
 * screen reads but does not load, so they have to be filled before it opens.
 */
package com.draronor.landscape.couplephotoframes.pv4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draronor.landscape.couplephotoframes.pv4.R;
import com.draronor.landscape.couplephotoframes.pv4.adapters.ImageGridAdapter;
import com.draronor.landscape.couplephotoframes.pv4.gesture.RecyclerTapListener;

/**
 * The sticker picker: a tab for each of the editor's sticker categories over that category's
 * stickers. A tap returns result 101 with the sticker's asset path in the extra "result".
 */
public class StickerActivity extends AppCompatActivity {

    private RecyclerView grid;
    /**
     * Index of the selected tab, used for FramesActivity.stickerImages by both the adapter and the
     * tap handler; showCategory is the only place it changes.
     */
    private int category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        grid = (RecyclerView) findViewById(R.id.recyclerViewSticker);
        // Three thumbnails a row.
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.addOnItemTouchListener(new RecyclerTapListener(this, new RecyclerTapListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent data = new Intent();
                // The position indexes the list the current adapter was built from, because both
                // use the same category value.
                data.putExtra("result", FramesActivity.stickerImages.get(category).get(position));
                setResult(101, data);
                finish();
            }
        }));

        TabLayout tabs = (TabLayout) findViewById(R.id.stickerTabs);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showCategory(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Adding the first tab to an empty TabLayout selects it and fires onTabSelected, which
        // gives the grid its first adapter; the listener is registered before this loop so that
        // first selection is not missed.
        for (String name : FramesActivity.stickerCategories) {
            tabs.addTab(tabs.newTab().setText(name));
        }
    }

    private void showCategory(int position) {
        category = position;
        grid.setAdapter(new ImageGridAdapter(this, FramesActivity.stickerImages.get(position),
                "file:///android_asset/"));
    }
}
