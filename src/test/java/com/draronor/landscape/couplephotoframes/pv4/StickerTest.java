/*
 * Robolectric tests for touch gestures on the editor's photo and for the sticker flow. A private
 * pinch builds two-pointer MotionEvents by hand, and TestHost.touch sends single-finger events.
 * The gesture tests check that a drag moves the photo by the finger's offset and dims the frame
 * while it lasts, that two fingers scale and rotate the photo within a bound, and that Vector2D's
 * angle is positive clockwise. The sticker test picks a sticker in the picker activity and returns
 * it to the editor. It then checks the sticker's placement, drag and opacity, that the saved image
 * has no selection marks, and that the sticker is deselected.
 */
package com.draronor.landscape.couplephotoframes.pv4;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.draronor.landscape.couplephotoframes.pv4.activity.FramesActivity;
import com.draronor.landscape.couplephotoframes.pv4.activity.StickerActivity;
import com.draronor.landscape.couplephotoframes.pv4.gesture.StickerTouchListener;
import com.draronor.landscape.couplephotoframes.pv4.sticker.StickerItem;
import com.draronor.landscape.couplephotoframes.pv4.sticker.StickerView;
import com.draronor.landscape.couplephotoframes.pv4.utils.Vector2D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static com.draronor.landscape.couplephotoframes.pv4.TestHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    /** Two fingers: the first stays at (x0, y0), the second goes down at (x1, y1) and moves to (x2, y2). */
    private static void pinch(View view, float x0, float y0, float x1, float y1, float x2, float y2) {
        // All events share one time, so no gesture timing comes into play.
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 1;
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        // The pointer index 1 is shifted into the action's index bits. Those bits mark the second
        // finger going down and later up, while the first stays put.
        for (float[] at : new float[][]{{MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x1, y1},
                {MotionEvent.ACTION_MOVE, x2, y2}, {MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x2, y2}}) {
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = x0;
            coords[0].y = y0;
            coords[1].x = at[1];
            coords[1].y = at[2];
            // Two pointers, with no meta or button state, precision 1 and zero device, edge flags,
            // source and flags.
            MotionEvent event = MotionEvent.obtain(now, now, (int) at[0], 2, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(event);
            // Returns the event to MotionEvent's pool once it has been dispatched.
            event.recycle();
        }
        touch(view, MotionEvent.ACTION_UP, x0, y0);
    }

    @Test
    public void oneFingerMovesThePhotoAndTwoScaleAndRotateIt() throws Exception {
        FramesActivity editor = TestHost.startEditor();
        View photo = editor.findViewById(R.id.myTouchView1);
        View frame = editor.findViewById(R.id.imageViewFrame);

        touch(photo, MotionEvent.ACTION_DOWN, 50, 50);
        // The frame is half transparent while the photo is touched, and opaque again after UP.
        assertEquals(0.5f, frame.getAlpha(), 0f);
        touch(photo, MotionEvent.ACTION_MOVE, 80, 70);
        touch(photo, MotionEvent.ACTION_UP, 80, 70);
        assertEquals(1f, frame.getAlpha(), 0f);
        // The translation equals the finger's offset from (50, 50) to (80, 70).
        assertEquals(30f, photo.getTranslationX(), 0.01f);
        assertEquals(20f, photo.getTranslationY(), 0.01f);

        // The second finger's span (50, 0) becomes (0, 100): twice as long, turned a quarter clockwise.
        pinch(photo, 100, 100, 150, 100, 100, 200);
        assertEquals(2f, photo.getScaleX(), 0.001f);
        assertEquals(2f, photo.getScaleY(), 0.001f);
        assertEquals(90f, photo.getRotation(), 0.01f);
    }

    @Test
    public void aCancelledTouchUndimsTheFrameAndAListenerWithoutViewsStillDrags() throws Exception {
        FramesActivity editor = TestHost.startEditor();
        View photo = editor.findViewById(R.id.myTouchView1);
        touch(photo, MotionEvent.ACTION_DOWN, 50, 50);
        touch(photo, MotionEvent.ACTION_CANCEL, 50, 50);
        // A cancel restores the frame just as UP does.
        assertEquals(1f, editor.findViewById(R.id.imageViewFrame).getAlpha(), 0f);

        // A listener built with no views has no frame to dim, yet still moves the photo by 10.
        photo.setOnTouchListener(new StickerTouchListener());
        touch(photo, MotionEvent.ACTION_DOWN, 50, 50);
        touch(photo, MotionEvent.ACTION_MOVE, 60, 50);
        touch(photo, MotionEvent.ACTION_UP, 60, 50);
        assertEquals(10f, photo.getTranslationX(), 0.01f);
    }

    @Test
    public void scaleStopsAtTheListenersBound() throws Exception {
        FramesActivity editor = TestHost.startEditor();
        View photo = editor.findViewById(R.id.myTouchView1);
        // The span grows from 5 to 95, which is 19 times as long, but the scale stops at 10.
        pinch(photo, 100, 100, 105, 100, 200, 100);
        assertEquals(10f, photo.getScaleX(), 0.001f);
    }

    @Test
    public void angleIsClockwisePositiveOnScreen() {
        // Screen y points down, so turning (1, 0) to (0, 1) is a clockwise quarter, +90. The
        // reverse turn is -90.
        assertEquals(90f, Vector2D.getAngle(new Vector2D(1, 0), new Vector2D(0, 1)), 0.001f);
        assertEquals(-90f, Vector2D.getAngle(new Vector2D(0, 1), new Vector2D(1, 0)), 0.001f);
    }

    @Test
    public void aPickedStickerIsPlacedMovedFadedAndSavedWithoutMarks() throws Exception {
        FramesActivity editor = TestHost.startEditor();
        editor.findViewById(R.id.imgSticker).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // 101 is the request code for the sticker picker.
        assertEquals(101, pick.requestCode);

        StickerActivity picker = Robolectric.buildActivity(StickerActivity.class, pick.intent).setup().get();
        TabLayout tabs = (TabLayout) picker.findViewById(R.id.stickerTabs);
        assertEquals(2, tabs.getTabCount());
        tabs.getTabAt(1).select();
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.recyclerViewSticker);
        // The second tab's stickers load asynchronously, so the test waits until both cells exist.
        TestHost.waitFor(() -> grid.getChildCount() == 2);
        TestHost.tapItem(grid, 0);
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(101, shadowOf(picker).getResultCode());
        assertEquals("stickers/squares/green.png", result.getStringExtra("result"));
        // The picker's result code 101 is passed through, as the picker set it.
        shadowOf(editor).receiveResult(pick.intent, 101, result);
        // Runs the work posted to the main looper that adds the sticker to the view.
        shadowOf(Looper.getMainLooper()).idle();

        StickerView stickers = (StickerView) editor.findViewById(R.id.galleryImageLayout);
        StickerItem sticker = stickers.getHandlingSticker();
        assertNotNull(sticker);
        RectF placed = sticker.getBounds();
        // A new sticker is centred in the view, to within half a pixel.
        assertEquals(stickers.getWidth() / 2f, placed.centerX(), 0.5f);
        assertEquals(stickers.getHeight() / 2f, placed.centerY(), 0.5f);

        touch(stickers, MotionEvent.ACTION_DOWN, placed.centerX(), placed.centerY());
        touch(stickers, MotionEvent.ACTION_MOVE, placed.centerX() + 30, placed.centerY() + 10);
        touch(stickers, MotionEvent.ACTION_UP, placed.centerX() + 30, placed.centerY() + 10);
        assertEquals(placed.left + 30, sticker.getBounds().left, 0.01f);
        assertEquals(placed.top + 10, sticker.getBounds().top, 0.01f);
        // The drag was taken by the sticker view, so the photo under it did not move.
        assertEquals(0f, editor.findViewById(R.id.myTouchView1).getTranslationX(), 0f);

        SeekBar opacity = stickers.getseekbar();
        assertEquals(View.VISIBLE, opacity.getVisibility());
        touch(opacity, MotionEvent.ACTION_DOWN, opacity.getWidth() / 2f, opacity.getHeight() / 2f);
        touch(opacity, MotionEvent.ACTION_UP, opacity.getWidth() / 2f, opacity.getHeight() / 2f);
        // Progress lies strictly inside the bar's range and is used directly as the sticker's
        // alpha.
        assertTrue(opacity.getProgress() > 0 && opacity.getProgress() < 255);
        assertEquals(opacity.getProgress(), sticker.getAlpha());

        File saved = new File(editor.getCacheDir(), "saved.jpg");
        stickers.save(saved);
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        RectF moved = sticker.getBounds();
        int edge = image.getPixel((int) moved.left + 1, (int) moved.centerY());
        int middle = image.getPixel((int) moved.centerX(), (int) moved.centerY());
        // The pixel just inside the sticker's left edge equals its middle within the delta. So the
        // save drew no border or handles there.
        assertEquals(middle, edge, 0x030303);
        int alpha = sticker.getAlpha();
        int under = editorPixelUnder(editor, moved);
        // This is the expected alpha blend of the sticker's green over the photo's green. For
        // example, a sticker green of 200 at alpha 128 over 0 gives 200*128/255 = 100, allowing 4
        // for rounding.
        assertEquals((Color.green(0xFF4CAF50) * alpha + Color.green(under) * (255 - alpha)) / 255, Color.green(middle), 4);

        // Touching the photo away from the sticker clears the selection and hides its opacity bar.
        touch(editor.findViewById(R.id.myTouchView1), MotionEvent.ACTION_DOWN, 5, 5);
        assertNull(stickers.getHandlingSticker());
        assertEquals(View.GONE, opacity.getVisibility());
    }

    /** The colour of the photo layer under the sticker's middle, as the save draws it without stickers. */
    private static int editorPixelUnder(FramesActivity editor, RectF at) {
        View photo = editor.findViewById(R.id.myTouchView1);
        // A white base and then the photo drawn on it give the pixel under the sticker's middle.
        Bitmap layer = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        layer.eraseColor(Color.WHITE);
        photo.draw(new android.graphics.Canvas(layer));
        return layer.getPixel((int) at.centerX(), (int) at.centerY());
    }
}
