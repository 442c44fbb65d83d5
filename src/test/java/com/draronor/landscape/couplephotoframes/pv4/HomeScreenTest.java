/*
 * Robolectric tests for the home screen activity: its slide pager and ad slots, and a slideshow
 * timer that must keep working after the activity is recreated. They also cover gallery and camera
 * flows that crop an image and open the editor, a permission check that blocks the gallery, and
 * the saved-work album. start grants the chosen permissions to the application before building the
 * activity, and keeps its controller. The @After method uses that controller to destroy the
 * activity, so no slideshow runs on into the next test. Results are read from the shadow
 * activity's queues of started activities and permission requests.
 */
package com.draronor.landscape.couplephotoframes.pv4;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.draronor.adsconfig.AppController;
import com.draronor.landscape.couplephotoframes.pv4.activity.FramesActivity;
import com.draronor.landscape.couplephotoframes.pv4.activity.ImageViewActivity;
import com.draronor.landscape.couplephotoframes.pv4.activity.MainActivity;
import com.draronor.landscape.couplephotoframes.pv4.activity.ViewAlbumActivity;
import com.draronor.landscape.couplephotoframes.pv4.util.MediaFiles;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Both storage permissions are granted together in the gallery and album tests.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ActivityController<MainActivity> home;

    private MainActivity start(String... granted) {
        // Granting before build lets the activity see the permissions from creation onward.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        return home.get();
    }

    /** Ends the home screen, and with it its slideshow, as leaving the app does. */
    @After
    public void leaveHome() {
        // Null if a test failed before calling start.
        if (home != null) {
            home.destroy();
        }
    }

    /** The editor the home screen opened, and the photo file it was given. */
    private static File openedEditorPhoto(MainActivity main) {
        // Takes the next started activity off the queue, so each call sees a later one.
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(FramesActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets the photo as a URI string extra, and its path names the file.
        return new File(Uri.parse(editor.getStringExtra("resultURI")).getPath());
    }

    @Test
    public void appStartsOnTheHomeScreenWithFourSlidesAndTheAdSlots() {
        // The test application is the app controller, so its static title applies.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        assertEquals("Photo Frames pv4", AppController.appTitle);
        MainActivity main = start();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        ViewGroup ads = (ViewGroup) main.findViewById(R.id.relads);
        // The first ad slot holds a banner, and the second is left empty.
        assertTrue(ads.getChildAt(0) instanceof Banner);
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.relads2)).getChildCount());
    }

    @Test
    public void theSlideshowMovesOnOneSlideATickAlsoAfterTheScreenIsMadeAgain() throws Exception {
        start();
        // Recreating first proves the timer drives the new instance's pager.
        home.recreate();
        final ViewPager pager = (ViewPager) home.get().findViewById(R.id.pager);
        // An array lets the lambda read the value as it changes.
        final int[] shown = {pager.getCurrentItem()};
        long[] movedAt = new long[2];
        for (int move = 0; move < 2; move++) {
            TestHost.waitFor(() -> pager.getCurrentItem() != shown[0]);
            if (move > 0) {
                // From the second move on, each step is exactly one slide forward and wraps past
                // the end. For example, 3 goes to 0.
                assertEquals((shown[0] + 1) % 4, pager.getCurrentItem());
            }
            shown[0] = pager.getCurrentItem();
            movedAt[move] = System.currentTimeMillis();
        }
        // A tick every 4 s moves it, not every other tick
        assertTrue(movedAt[1] - movedAt[0] < 7000);
    }

    @Test
    public void galleryPickIsCroppedAndOpensTheEditor() throws Exception {
        MainActivity main = start(STORAGE);
        main.findViewById(R.id.imgGallery).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A content URI of the kind a gallery returns. Its bytes are the PNG registered below, so
        // the activity can read it through the content resolver.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        File image = TestHost.imageFile("gallery.png", 40, 30, Color.GREEN);
        shadowOf(main.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(Files.readAllBytes(image.toPath())));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Completes the crop that follows the pick. Only after it does the editor open.
        TestHost.playCrop(main);

        File photo = openedEditorPhoto(main);
        // The cropped image is written to a folder named bichooser.
        assertEquals("bichooser", photo.getParentFile().getName());
        // The width of 40 survives the crop, so the picked image is the one passed on.
        assertEquals(40, BitmapFactory.decodeFile(photo.getPath()).getWidth());
    }

    @Test
    public void cameraCaptureIsCroppedAndOpensTheEditor() throws Exception {
        MainActivity main = start(Manifest.permission.CAMERA, STORAGE[0], STORAGE[1]);
        main.findViewById(R.id.imgCamera).performClick();

        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        TestHost.takePhoto(capture.intent, 50, 20, Color.BLUE);
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        TestHost.playCrop(main);

        assertEquals(50, BitmapFactory.decodeFile(openedEditorPhoto(main).getPath()).getWidth());
    }

    @Test
    public void aCameraPhotoThatComesAfterTheHomeScreenWasMadeAgainIsStillCropped() throws Exception {
        MainActivity main = start(Manifest.permission.CAMERA, STORAGE[0], STORAGE[1]);
        // The camera label starts the same capture as the icon.
        main.findViewById(R.id.txtCamera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        TestHost.takePhoto(capture.intent, 50, 20, Color.BLUE);

        home.recreate();
        // The result goes to the new instance. The capture's pending state must survive the
        // recreate for the crop to start.
        shadowOf(home.get()).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        TestHost.playCrop(home.get());
        assertEquals(50, BitmapFactory.decodeFile(openedEditorPhoto(home.get()).getPath()).getWidth());
    }

    @Test
    public void withoutStoragePermissionTheGalleryOnlyAsksForIt() {
        MainActivity main = start();
        main.findViewById(R.id.txtGallery).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The first permission asked for is storage write.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        ShadowActivity.IntentForResult started;
        // Drains every activity started for result, including the permission screen. None of them
        // may be a gallery pick.
        while ((started = shadowOf(main).getNextStartedActivityForResult()) != null) {
            assertFalse(Intent.ACTION_PICK.equals(started.intent.getAction()));
        }
    }

    @Test
    public void myWorkListsSavedImagesNewestFirstAndOpensOne() throws Exception {
        File older = MediaFiles.createImageFile(RuntimeEnvironment.getApplication(), AppController.appTitle);
        File newer = MediaFiles.createImageFile(RuntimeEnvironment.getApplication(), AppController.appTitle);
        TestHost.writeImage(older, 30, 30, Color.RED);
        TestHost.writeImage(newer, 60, 30, Color.BLUE);
        // Fixed modification times make newer the most recent, so it must be first in the album.
        older.setLastModified(1000000000000L);
        newer.setLastModified(1100000000000L);
        MainActivity main = start(STORAGE);
        main.findViewById(R.id.imgWork).performClick();

        Intent album = shadowOf(main).getNextStartedActivity();
        ViewAlbumActivity albumActivity = Robolectric.buildActivity(ViewAlbumActivity.class, album).setup().get();
        RecyclerView grid = (RecyclerView) albumActivity.findViewById(R.id.recyclerViewAlbum);
        // At least the two files written here are listed.
        assertTrue(grid.getAdapter().getItemCount() >= 2);
        TestHost.tapItem(grid, 0);

        Intent opened = shadowOf(albumActivity).getNextStartedActivity();
        // Tapping the first tile opens the newest file.
        assertEquals(newer.getAbsolutePath(), opened.getStringExtra("imgfilePath"));
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, opened).setup().get();
        assertEquals(60, ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView)
                viewer.findViewById(R.id.imageView)).getDrawable()).getBitmap().getWidth());
        viewer.onBackPressed();
        // Opened from the album, back leaves RESULT_CANCELED, unlike the editor's save flow, which
        // sets 104.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(viewer).getResultCode());
    }
}
