package com.draronor.landscape.couplephotoframes.pv4.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.draronor.landscape.couplephotoframes.pv4.R;

import java.io.File;

/**
 * Shows one saved image, given by the extra imgfilePath. Opened from the editor (fromFrames), it
 * returns result 104 when left.
 */
public class ImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        // The file is decoded at full size; if it cannot be decoded, decodeFile returns null and
        // the view stays empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imgfilePath")));
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("fromFrames", false)) {
            // This is set only when the editor opened the screen. Any other caller gets the
            // default canceled result.
            setResult(104);
        }
        super.onBackPressed();
    }

    /**
     * The file's content:// Uri, served by the app's FileProvider.
     */
    public static Uri getImageUri(Context context, File imageFile) {
        // The authority is the package name plus ".fileprovider". It must match the authority the
        // provider declares, or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile);
    }
}
