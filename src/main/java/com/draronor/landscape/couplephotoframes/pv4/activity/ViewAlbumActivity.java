/*
 * Lists the files in the album folder named after AppController.appTitle, orders them newest first
 * by modification time and shows them in a three-column grid. imagePaths is filled once in
 * onCreate and shared by the adapter and the tap handler, so a tapped position maps to the same
 * file in both, whose absolute path goes to ImageViewActivity as imgfilePath.
 */
package com.draronor.landscape.couplephotoframes.pv4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draronor.adsconfig.AppController;
import com.draronor.landscape.couplephotoframes.pv4.R;
import com.draronor.landscape.couplephotoframes.pv4.adapters.ImageGridAdapter;
import com.draronor.landscape.couplephotoframes.pv4.gesture.RecyclerTapListener;
import com.draronor.landscape.couplephotoframes.pv4.util.MediaFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * My Work: the saved images, newest first; a tap opens one.
 */
public class ViewAlbumActivity extends AppCompatActivity {

    private final ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_album);

        // listFiles returns null when the folder is missing or cannot be read; the list then stays
        // empty and the grid shows nothing.
        File[] files = MediaFiles.getAlbumDir(AppController.appTitle).listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Comparing b with a gives descending order: a file modified at 2000 ms sorts
                    // before one modified at 1000 ms.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                imagePaths.add(file.getAbsolutePath());
            }
        }

        RecyclerView grid = (RecyclerView) findViewById(R.id.recyclerViewAlbum);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        // Empty prefix, since the entries are already absolute file paths.
        grid.setAdapter(new ImageGridAdapter(this, imagePaths, ""));
        grid.addOnItemTouchListener(new RecyclerTapListener(this, new RecyclerTapListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ViewAlbumActivity.this, ImageViewActivity.class);
                intent.putExtra("imgfilePath", imagePaths.get(position));
                startActivity(intent);
            }
        }));
    }
}
