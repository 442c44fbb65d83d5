/*
 * Robolectric tests that drive the photo editor activity through its buttons, lists and touch
 * input, using TestHost to start it, tap list items and poll with waitFor. Results are read back
 * from the bitmaps shown in image views, from the GL renderer's filter getters, and from the
 * shadow activity's queues of started activities and permission requests. The tests cover frames,
 * filters with opacity, changing the photo by gallery or camera through a crop step, saving,
 * setting the wallpaper and back navigation. Steps that finish asynchronously are awaited with
 * waitFor, not asserted at once.
 */
package com.draronor.landscape.couplephotoframes.pv4;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.draronor.landscape.couplephotoframes.pv4.activity.FramesActivity;
import com.draronor.landscape.couplephotoframes.pv4.activity.ImageViewActivity;
import com.draronor.landscape.couplephotoframes.pv4.utils.EffectsCatalog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.wysaid.view.ImageGLSurfaceView;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import static com.draronor.landscape.couplephotoframes.pv4.TestHost.startEditor;
import static com.draronor.landscape.couplephotoframes.pv4.TestHost.tapItem;
import static com.draronor.landscape.couplephotoframes.pv4.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Throws if the view holds no drawable or one that is not a BitmapDrawable, so callers must
     * wait until a bitmap is set.
     */
    private static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void photoLoadsIntoTheTouchViewUnderTheFrame() throws Exception {
        FramesActivity editor = startEditor();
        Bitmap photo = shown(editor, R.id.myTouchView1);
        // The editor's start photo is 200 pixels wide and red at (100, 75).
        assertEquals(200, photo.getWidth());
        assertEquals(Color.RED, photo.getPixel(100, 75));
    }

    @Test
    public void aTappedFrameGoesOverThePhoto() throws Exception {
        FramesActivity editor = startEditor();
        editor.findViewById(R.id.imgFrame).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_frame).getVisibility());
        RecyclerView frames = (RecyclerView) editor.findViewById(R.id.recyclerViewFrame);
        // Two frames are listed. Index 1 below is the second one.
        assertEquals(2, frames.getAdapter().getItemCount());

        tapItem(frames, 1);
        // frame2.png: a teal border 20 pixels wide around a clear middle
        Bitmap frame = shown(editor, R.id.imageViewFrame);
        assertEquals(Color.rgb(0, 150, 136), frame.getPixel(5, 5));
        assertEquals(Color.TRANSPARENT, frame.getPixel(75, 100));
    }

    @Test
    public void framesThatLoadAfterTheFramePanelOpenedShowInIt() throws Exception {
        // A task waiting on this latch occupies AsyncTask's serial executor. Any AsyncTask the
        // editor starts, such as frame loading, queues behind it.
        final CountDownLatch busy = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the interruption is not lost.
                Thread.currentThread().interrupt();
            }
        });
        FramesActivity editor = Robolectric.buildActivity(FramesActivity.class, TestHost.editorIntent()).setup().get();
        // The frame panel opens while the frame loading is still blocked.
        editor.findViewById(R.id.imgFrame).performClick();
        RecyclerView frames = (RecyclerView) editor.findViewById(R.id.recyclerViewFrame);
        // Releases the blocking task. finishAsyncTasks then runs the queued loading, which must
        // reach the already shown list.
        busy.countDown();
        TestHost.finishAsyncTasks();
        assertEquals(2, frames.getChildCount());
    }

    @Test
    public void aFilterAndItsOpacityGoToTheRendererWhoseResultIsShown() throws Exception {
        FramesActivity editor = startEditor();
        ImageGLSurfaceView renderer = (ImageGLSurfaceView) editor.findViewById(R.id.imageglsurfaceview);
        editor.findViewById(R.id.imgEffect).performClick();
        RecyclerView categories = (RecyclerView) editor.findViewById(R.id.recyclerViewEffect);
        // One list entry for each of the eight filter categories.
        assertEquals(8, categories.getAdapter().getItemCount());

        // Index 2 is the third category, which matches thirdCategoryFilters below.
        tapItem(categories, 2);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_effect_sub).getVisibility());
        RecyclerView filters = (RecyclerView) editor.findViewById(R.id.recyclerViewEffectSub);
        assertEquals(EffectsCatalog.thirdCategoryFilters.length, filters.getAdapter().getItemCount());
        ((ImageView) editor.findViewById(R.id.myTouchView1)).setImageDrawable(null);
        tapItem(filters, 1);
        // Category arrays hold indexes into filterConfigs. Filter 1 of the third category resolves
        // through that table to its config string.
        String config = EffectsCatalog.filterConfigs[EffectsCatalog.thirdCategoryFilters[1]];
        assertEquals(config, renderer.getFilterConfig());
        // The touch view was cleared just before. A non-null drawable shows that the renderer's
        // result was put back into it.
        assertNotNull(((ImageView) editor.findViewById(R.id.myTouchView1)).getDrawable());

        SeekBar opacity = (SeekBar) editor.findViewById(R.id.seekbarOpacity);
        assertEquals(View.VISIBLE, opacity.getVisibility());
        // Pressing the bar's middle and moving one pixel sets a progress near its middle.
        float middle = opacity.getWidth() / 2f;
        TestHost.touch(opacity, MotionEvent.ACTION_DOWN, middle, opacity.getHeight() / 2f);
        TestHost.touch(opacity, MotionEvent.ACTION_MOVE, middle + 1, opacity.getHeight() / 2f);
        TestHost.touch(opacity, MotionEvent.ACTION_UP, middle + 1, opacity.getHeight() / 2f);
        // Intensity starts at 1.0. Polling until it changes waits for the renderer to take the new
        // value.
        waitFor(() -> renderer.getFilterIntensity() != 1.0f);
        assertTrue(opacity.getProgress() > 0 && opacity.getProgress() < 250);
        // Intensity is progress divided by 100. For example, progress 125 gives 1.25.
        assertEquals(opacity.getProgress() / 100f, renderer.getFilterIntensity(), 0.0001f);
        // Changing the opacity keeps the chosen filter.
        assertEquals(config, renderer.getFilterConfig());
    }

    @Test
    public void everyCategoryIndexNamesAFilter() {
        int[][] categories = {EffectsCatalog.firstCategoryFilters, EffectsCatalog.secondCategoryFilters,
                EffectsCatalog.thirdCategoryFilters, EffectsCatalog.fourthCategoryFilters,
                EffectsCatalog.fifthCategoryFilters, EffectsCatalog.sixthCategoryFilters,
                EffectsCatalog.seventhCategoryFilters, EffectsCatalog.eighthCategoryFilters};
        // One index array for each category name.
        assertEquals(EffectsCatalog.categoryNames.length, categories.length);
        assertEquals("", EffectsCatalog.filterConfigs[0]);
        for (int[] category : categories) {
            for (int index : category) {
                // Every index must be a valid position in filterConfigs.
                assertTrue(index >= 0 && index < EffectsCatalog.filterConfigs.length);
            }
        }
    }

    @Test
    public void changePhotoPicksCropsAndReplacesThePhoto() throws Exception {
        FramesActivity editor = startEditor();
        // With storage granted, choosing the gallery goes straight to the picker.
        shadowOf(editor).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.image_change).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // List position 1 of the change-photo dialog is the gallery choice.
        dialog.getListView().performItemClick(null, 1, 1);

        ShadowActivity host = shadowOf(editor);
        ShadowActivity.IntentForResult pick = host.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // 291 is the request code the editor uses for a gallery pick.
        assertEquals(291, pick.requestCode);
        File picked = TestHost.imageFile("picked.png", 120, 90, Color.BLUE);
        // Returns a file URI to the 120 by 90 blue image.
        host.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // Completes the crop step the editor starts after the pick.
        TestHost.playCrop(editor);
        // The width changing to 120 shows that the picked image replaced the photo.
        waitFor(() -> shown(editor, R.id.myTouchView1).getWidth() == 120);
        assertEquals(Color.BLUE, shown(editor, R.id.myTouchView1).getPixel(60, 45));
    }

    @Test
    public void changePhotoTakesAPhotoAfterBothPermissions() throws Exception {
        FramesActivity editor = startEditor();
        shadowOf(editor).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.txt_change).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);

        ShadowActivity.IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(294, capture.requestCode);
        // Plays the camera app, writing a 70 by 40 green image for the capture intent.
        TestHost.takePhoto(capture.intent, 70, 40, Color.GREEN);
        // No result data is passed, so the editor must find the photo from what it gave the
        // capture intent.
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);
        TestHost.playCrop(editor);
        waitFor(() -> shown(editor, R.id.myTouchView1).getWidth() == 70);
    }

    @Test
    public void saveWritesTheCompositionAndOpensIt() throws Exception {
        FramesActivity editor = startEditor();
        editor.findViewById(R.id.imgSave).performClick();

        ShadowActivity.IntentForResult opened = shadowOf(editor).getNextStartedActivityForResult();
        // Saving opens the viewer for result with code 104.
        assertEquals(104, opened.requestCode);
        assertEquals(ImageViewActivity.class.getName(), opened.intent.getComponent().getClassName());
        String path = opened.intent.getStringExtra("imgfilePath");
        View composition = editor.findViewById(R.id.galleryImageLayout);
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved file has exactly the size of the composed layout.
        assertEquals(composition.getWidth(), saved.getWidth());
        assertEquals(composition.getHeight(), saved.getHeight());

        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, opened.intent).setup().get();
        assertEquals(saved.getWidth(), shown(viewer, R.id.imageView).getWidth());
        viewer.onBackPressed();
        // Going back from this viewer sets result code 104.
        assertEquals(104, shadowOf(viewer).getResultCode());
    }

    @Test
    public void setWallpaperHandsTheSavedImageToTheSystemCropper() throws Exception {
        FramesActivity editor = startEditor();
        shadowOf(editor).grantPermissions(Manifest.permission.SET_WALLPAPER, Manifest.permission.SET_WALLPAPER_HINTS);
        // The system cropper is not there under test. This activity is registered for the
        // crop-and-set action on content URIs so the editor finds a handler.
        ComponentName cropper = new ComponentName("com.android.wallpapercropper", "Cropper");
        shadowOf(editor.getPackageManager()).addActivityIfNotPresent(cropper);
        IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        shadowOf(editor.getPackageManager()).addIntentFilterForActivity(cropper, filter);

        editor.findViewById(R.id.imgSetwall).performClick();
        ShadowActivity host = shadowOf(editor);
        ShadowActivity.IntentForResult crop = host.getNextStartedActivityForResult();
        // 109 is the editor's request code for the wallpaper cropper.
        assertEquals(109, crop.requestCode);
        assertEquals(WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER, crop.intent.getAction());
        // The saved image is handed over as a content URI, not as a file path.
        assertEquals("content", crop.intent.getData().getScheme());

        // An OK result from the cropper makes the editor show a toast and open the saved image in
        // the viewer.
        host.receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult opened = host.getNextStartedActivityForResult();
        assertEquals(ImageViewActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The viewer's path points to a file that is not empty.
        assertTrue(new File(opened.intent.getStringExtra("imgfilePath")).length() > 0);
    }

    @Test
    public void setWallpaperWithoutPermissionOnlyAsksForIt() throws Exception {
        FramesActivity editor = startEditor();
        editor.findViewById(R.id.imgSetwall).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        // The permission request uses code 3.
        assertEquals(3, request.requestCode);
        assertEquals(Manifest.permission.SET_WALLPAPER, request.requestedPermissions[0]);
        // Activity.requestPermissions starts the permission screen for result with the same code.
        // So the only started activity has code 3, and no cropper follows.
        assertEquals(3, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }

    @Test
    public void backClosesPanelsThenTextThenAsksToLeave() throws Exception {
        FramesActivity editor = startEditor();
        View effects = editor.findViewById(R.id.layout_effect);
        View filters = editor.findViewById(R.id.layout_effect_sub);
        editor.findViewById(R.id.imgEffect).performClick();
        // Category 0 opens the filter list on top of the category panel.
        tapItem((RecyclerView) editor.findViewById(R.id.recyclerViewEffect), 0);
        assertEquals(View.VISIBLE, filters.getVisibility());

        // The first back press closes only the innermost panel.
        editor.onBackPressed();
        assertEquals(View.GONE, filters.getVisibility());
        assertEquals(View.VISIBLE, effects.getVisibility());
        // Tapping this area closes the category panel as well.
        editor.findViewById(R.id.effect_relView).performClick();
        assertEquals(View.GONE, effects.getVisibility());

        editor.findViewById(R.id.imgText).performClick();
        waitFor(() -> editor.getSupportFragmentManager().findFragmentById(R.id.txt_fragment) != null);
        // With the text fragment showing, back removes it instead of leaving the editor.
        editor.onBackPressed();
        waitFor(() -> editor.getSupportFragmentManager().findFragmentById(R.id.txt_fragment) == null);
        assertFalse(editor.isFinishing());

        // With nothing left open, back asks for confirmation. The positive button finishes the
        // activity.
        editor.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(leave.isShowing());
        ((AlertDialog) leave).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(editor::isFinishing);
    }
}
