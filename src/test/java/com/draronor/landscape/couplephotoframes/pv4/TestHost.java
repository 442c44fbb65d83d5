package com.draronor.landscape.couplephotoframes.pv4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.draronor.landscape.couplephotoframes.pv4.activity.FramesActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests play of the host: waiting for its threads, touches, and image files. */
final class TestHost {

    private TestHost() {
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 20-second deadline makes a condition that never holds fail the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 20000;
        // Idling first lets a condition already met by queued main-thread work pass without any
        // sleep.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The sleep gives background threads time to post their results, and the next idle
            // runs what they posted.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until every AsyncTask started so far has finished, its onPostExecute included. */
    static void finishAsyncTasks() throws Exception {
        // An array, so the anonymous task can set a flag that the lambda below reads.
        final boolean[] done = {false};
        // execute() queues on AsyncTask's serial executor, so this empty task runs only after the
        // tasks queued before it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                done[0] = true;
            }
        }.execute();
        waitFor(() -> done[0]);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool and must not be touched after this.
        event.recycle();
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // A view posts its click on ACTION_UP, so the looper must run before the click's effects
        // can be seen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the middle of a list's item, as a finger would. */
    static void tapItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The item gets laid out only when the looper runs; until then findViewByPosition gives
        // null and the tap below would throw.
        shadowOf(Looper.getMainLooper()).idle();
        View child = list.getLayoutManager().findViewByPosition(position);
        // The point is in the list's coordinates: a child spanning left 0, right 400, top 100 and
        // bottom 200 is tapped at (200, 150).
        tap(list, (child.getLeft() + child.getRight()) / 2f, (child.getTop() + child.getBottom()) / 2f);
    }

    /** Plays the crop screen on the crop request the activity made, and hands its result back. */
    static void playCrop(Activity activity) {
        ShadowActivity host = shadowOf(activity);
        // This takes the request off Robolectric's list, so a second call sees the next request or
        // null.
        ShadowActivity.IntentForResult crop = host.getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // setup() runs onCreate, where the cropper sets its result and finishes.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The activity gets onActivityResult with the request code it started the crop with.
        host.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    static File imageFile(String name, int width, int height, int color) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        writeImage(file, width, height, color);
        return file;
    }

    static void writeImage(File file, int width, int height, int color) throws IOException {
        // The stream is closed by the try-with-resources in the writer below.
        writeImage(new FileOutputStream(file), width, height, color);
    }

    /** Plays the camera: writes a photo to where the capture request asked for it. */
    static void takePhoto(Intent capture, int width, int height, int color) throws IOException {
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output), width, height, color);
    }

    private static void writeImage(OutputStream stream, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The stream is closed even when compress throws.
        try (OutputStream out = stream) {
            // PNG is lossless and ignores the quality value, so every pixel keeps the exact
            // colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The intent the home screen opens the editor with, on a red 200x150 photo. */
    static Intent editorIntent() throws IOException {
        File photo = imageFile("photo.png", 200, 150, Color.RED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FramesActivity.class);
        // The editor gets the photo as a file URI string under "resultURI".
        return intent.putExtra("resultURI", "file://" + photo.getAbsolutePath());
    }

    /** The editor as the home screen opens it, with its photo shown and its asset lists loaded. */
    static FramesActivity startEditor() throws Exception {
        final FramesActivity editor = Robolectric.buildActivity(FramesActivity.class, editorIntent()).setup().get();
        // Asset lists load in AsyncTasks; the photo is shown only after that, so its drawable is
        // awaited next.
        finishAsyncTasks();
        waitFor(() -> ((android.widget.ImageView) editor.findViewById(R.id.myTouchView1)).getDrawable() != null);
        return editor;
    }
}
