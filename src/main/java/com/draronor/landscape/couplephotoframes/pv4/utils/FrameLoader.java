package com.draronor.landscape.couplephotoframes.pv4.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the frames kept in assets/frames.
 */
public class FrameLoader {

    public static Bitmap loadFrame(Context context, String file) throws IOException {
        InputStream in = context.getAssets().open("frames/" + file);
        try {
            // decodeStream returns null for data it cannot decode; the stream is closed either
            // way.
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
