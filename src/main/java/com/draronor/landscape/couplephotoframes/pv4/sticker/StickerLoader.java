package com.draronor.landscape.couplephotoframes.pv4.sticker;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the stickers kept in assets/stickers, one folder a category.
 */
public class StickerLoader {

    private static final String STICKERS = "stickers";

    /** The category folders; none when the folder cannot be listed. */
    public static ArrayList<String> getCategories(Context context) {
        try {
            return new ArrayList<>(Arrays.asList(context.getAssets().list(STICKERS)));
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    /** The asset paths of a category's stickers, as stickers/category/file. */
    public static ArrayList<String> getStickers(String category, Context context) throws IOException {
        ArrayList<String> stickers = new ArrayList<>();
        for (String file : context.getAssets().list(STICKERS + "/" + category)) {
            stickers.add(STICKERS + "/" + category + "/" + file);
        }
        return stickers;
    }
}
