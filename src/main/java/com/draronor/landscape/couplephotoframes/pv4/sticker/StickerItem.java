/*
 * Keeps a drawable in its own intrinsic coordinates plus one matrix that maps them into the view;
 * bounds, hit-testing and drawing all go through that matrix. getMatrix returns the live matrix,
 * so callers move the sticker by changing it in place.
 */
package com.draronor.landscape.couplephotoframes.pv4.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * An image laid over the photo, placed by its matrix, with its own opacity.
 */
public class StickerItem {

    private final Drawable drawable;
    private final Matrix matrix = new Matrix();
    private int alpha = 255;

    public StickerItem(Drawable drawable) {
        this.drawable = drawable;
        // Bounds start at the origin with the intrinsic size, so position comes from the matrix
        // alone; a drawable with no intrinsic size (-1) gets a box of negative size, which
        // contains no point.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /** Its box in the view's coordinates. */
    public RectF getBounds() {
        RectF bounds = new RectF(drawable.getBounds());
        // mapRect gives the axis-aligned box around the mapped corners; a 100x50 drawable
        // translated by (20, 30) gives 20,30 to 120,80.
        matrix.mapRect(bounds);
        return bounds;
    }

    public boolean contains(float x, float y) {
        return getBounds().contains(x, y);
    }

    public void draw(Canvas canvas) {
        // save and restore keep the sticker's matrix from carrying over to what is drawn after it.
        canvas.save();
        canvas.concat(matrix);
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
        canvas.restore();
    }
}
