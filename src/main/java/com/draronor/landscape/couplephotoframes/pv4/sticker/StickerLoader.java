package com.draronor.landscape.couplephotoframes.pv4.sticker;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the stickers kept in assets/stickers, one folder a category.
 */
public class StickerLoader {

    private static final String STICKERS = "stickers";

    /**
     * The category folders; none when the folder cannot be listed. Some asset managers (Robolectric's)
     * list the files inside the folders as "category/file", so only the part before a slash counts.
     */
    public static ArrayList<String> getCategories(Context context) {
        ArrayList<String> categories = new ArrayList<>();
        try {
            for (String entry : context.getAssets().list(STICKERS)) {
                // For example, "love/a.png" gives "love"; an entry with no slash is kept whole.
                String category = entry.split("/")[0];
                // This keeps the first-seen order and drops repeats.
                if (!categories.contains(category)) {
                    categories.add(category);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return categories;
    }

    /** The asset paths of a category's stickers, as stickers/category/file. */
    public static ArrayList<String> getStickers(String category, Context context) throws IOException {
        ArrayList<String> stickers = new ArrayList<>();
        // Unlike getCategories, a listing failure here reaches the caller as an IOException.
        for (String file : context.getAssets().list(STICKERS + "/" + category)) {
            stickers.add(STICKERS + "/" + category + "/" + file);
        }
        return stickers;
    }
}
