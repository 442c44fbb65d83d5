/*
 * Stickers are kept in stacking order: drawing runs first to last so later ones sit on top, and
 * hit-testing runs last to first so the top one wins. onInterceptTouchEvent claims a down only
 * when it lands on a sticker and not on the seekbar; onTouchEvent then selects on down and drags
 * the selected sticker by each move's delta. The selected sticker is shared by the drag, the
 * seekbar listener and the outline, and save renders without it.
 */
package com.draronor.landscape.couplephotoframes.pv4.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Holds the photo and the frame, and draws its stickers over them. A touch on a sticker selects and
 * drags it; the view's own seekbar, shown while a sticker is selected, sets that sticker's opacity.
 */
public class StickerView extends RelativeLayout {

    private final ArrayList<StickerItem> stickers = new ArrayList<>();
    private final SeekBar seekBar;
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The selected sticker, or null when none is.
     */
    private StickerItem handlingSticker;
    /**
     * Coordinates of the previous touch event, used to work out move deltas.
     */
    private float lastX;
    private float lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        selectionPaint.setStyle(Paint.Style.STROKE);
        // Three density-independent pixels in real pixels, such as 6 px at density 2.
        selectionPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        selectionPaint.setColor(Color.WHITE);

        seekBar = new SeekBar(context);
        // 0 to 255 is the Drawable alpha range, so progress is used as alpha with no conversion.
        seekBar.setMax(255);
        seekBar.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(seekBar, params);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // setHandlingSticker also moves the bar; it sets the sticker first, so if this
                // fires then it writes back the sticker's own alpha.
                if (handlingSticker != null) {
                    handlingSticker.setAlpha(progress);
                    invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /** Adds the sticker in the middle of the view and selects it. */
    public void addSticker(StickerItem sticker) {
        // Centres by half the leftover space: in a 1000x800 view a 200x100 sticker goes to (400,
        // 350); before layout, with width and height 0, it lands above and left of the origin.
        sticker.getMatrix().setTranslate((getWidth() - sticker.getBounds().width()) / 2,
                (getHeight() - sticker.getBounds().height()) / 2);
        stickers.add(sticker);
        setHandlingSticker(sticker);
    }

    public StickerItem getHandlingSticker() {
        return handlingSticker;
    }

    /** Selects the sticker, or none for null; the seekbar shows while one is selected. */
    public void setHandlingSticker(StickerItem sticker) {
        handlingSticker = sticker;
        // Null clears only the selection; the seekbar keeps whatever visibility it had.
        if (sticker != null) {
            seekBar.setProgress(sticker.getAlpha());
            seekBar.setVisibility(VISIBLE);
            // Moving it to the end of the child list makes it draw over the photo and frame and
            // get touches before them.
            seekBar.bringToFront();
        }
        invalidate();
    }

    public SeekBar getseekbar() {
        return seekBar;
    }

    /** The topmost sticker under the point, or null. */
    private StickerItem findSticker(float x, float y) {
        // Top-down search, so overlapping stickers resolve to the one drawn last.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Anything at or below the bar's top edge counts as on it across the whole width, so a
        // sticker there is not grabbed while the bar shows.
        boolean onSeekBar = seekBar.getVisibility() == VISIBLE && event.getY() >= seekBar.getTop();
        // Only a down is claimed; once intercepted, the gesture's later events come straight to
        // onTouchEvent.
        return event.getActionMasked() == MotionEvent.ACTION_DOWN && !onSeekBar
                && findSticker(event.getX(), event.getY()) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                StickerItem touched = findSticker(event.getX(), event.getY());
                if (touched == null) {
                    // Returning false for a down means this view receives none of the rest of that
                    // gesture.
                    return false;
                }
                setHandlingSticker(touched);
                break;
            case MotionEvent.ACTION_MOVE:
                if (handlingSticker != null) {
                    // Moves by the delta since the last event: from (100, 100) to (110, 95) shifts
                    // the sticker by (10, -5).
                    handlingSticker.getMatrix().postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                break;
        }
        // Recorded for every event, the down included, so the first move is measured from the
        // touch-down point.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children such as the photo and the frame are drawn first, then the stickers over them.
        super.dispatchDraw(canvas);
        for (StickerItem sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker != null) {
            canvas.drawRect(handlingSticker.getBounds(), selectionPaint);
            // The seekbar is drawn again so that no sticker covers it.
            drawChild(canvas, seekBar, getDrawingTime());
        }
    }

    /** Writes the photo, the frame and the stickers, without the selection and the seekbar, as a JPEG. */
    public void save(File file) {
        // Sized to the view as laid out; createBitmap throws if the width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG has no alpha, so transparent areas come out white rather than undefined.
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The bar and any child that is not visible stay out of the image.
            if (child != seekBar && child.getVisibility() == VISIBLE) {
                drawChild(canvas, child, getDrawingTime());
            }
        }
        for (StickerItem sticker : stickers) {
            sticker.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 95 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Freed in finally, so the bitmap's memory is released whether or not the write
            // worked.
            bitmap.recycle();
        }
    }
}
