/*
 * Runs the home screen: a slideshow of four screens that advances itself every four seconds, two
 * ad areas, and camera, gallery and saved-work buttons, each reached through image and text views.
 * A camera or gallery tap passes permission checks, then opens an ImageChooserManager; its result
 * comes back through onActivityResult, onImageChosen starts the cropper, and the cropped image's
 * URI is sent to FramesActivity. chooserType and filePath are set when a chooser opens and saved
 * in instance state, so restoreChooser can rebuild the chooser if the fragment was recreated while
 * the picker was open. The slide timer, current page and page count are static and so shared by
 * every instance.
 */
package com.draronor.landscape.couplephotoframes.pv4.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.b.a.a.a_2;
import com.mopub.mobileads.MoPubView;
import com.draronor.adsconfig.AdsHelper;
import com.draronor.adsconfig.AnalyticsLogger;
import com.draronor.landscape.couplephotoframes.pv4.R;
import com.draronor.landscape.couplephotoframes.pv4.activity.FramesActivity;
import com.draronor.landscape.couplephotoframes.pv4.activity.ViewAlbumActivity;
import com.draronor.landscape.couplephotoframes.pv4.adapters.ImagePagerAdapter;
import com.draronor.landscape.couplephotoframes.pv4.util.PermissionUtils;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home screen with an auto-advancing slideshow and camera, gallery and saved-work buttons.
 * Implements ImageChooserListener, whose three callbacks are at the end of the class.
 */
public class StartFragment extends Fragment implements View.OnClickListener, ImageChooserListener {

    /**
     * Slideshow order; its length also sets pageCount, so adding a drawable here adds a page to
     * the auto-advance cycle.
     */
    private static final Integer[] SCREENS = {R.drawable.screen1, R.drawable.screen2, R.drawable.screen3, R.drawable.screen4};
    /**
     * Static, so it survives new instances; the size check in onCreateView fills it only once.
     */
    private static final ArrayList<Integer> images = new ArrayList<>();
    /**
     * A cancelled Timer cannot schedule again, so this is replaced in onCreate and onDestroyView
     * before onCreateView schedules on it.
     */
    private static Timer slideTimer;
    /**
     * Index of the page on screen, written both by the timer runnable and by the page-change
     * listener.
     */
    private static int currentPage;
    private static int pageCount;
    private ViewPager viewPager;
    private ImageChooserManager chooser;
    private MoPubView bannerAd;
    private String filePath;
    /**
     * Request code of the last chooser opened, 294 for camera or 291 for gallery; 0 until one is
     * opened or restored.
     */
    private int chooserType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView schedules on this timer, so it has to exist before the view is made.
        slideTimer = new Timer();
        // The chooser's type and camera file outlive a recreation that comes while its screen is
        // open.
        if (savedInstanceState != null) {
            chooserType = savedInstanceState.getInt("chooserType");
            filePath = savedInstanceState.getString("filePath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read back in onCreate, or a recreated fragment rebuilds the
        // chooser with 0 and null.
        outState.putInt("chooserType", chooserType);
        outState.putString("filePath", filePath);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_start, container,
                false);

        AnalyticsLogger.getInstance(getActivity()).logEvent("StartFragment onCreateView ");
        a_2 adPreloader = new a_2(getActivity());
        adPreloader.a();

        // Each action has an image and a text view; both go to onClick, whose switch lists both
        // ids per case.
        view.findViewById(R.id.imgCamera).setOnClickListener(this);
        view.findViewById(R.id.imgGallery).setOnClickListener(this);
        view.findViewById(R.id.imgWork).setOnClickListener(this);

        view.findViewById(R.id.txtCamera).setOnClickListener(this);
        view.findViewById(R.id.txtGallery).setOnClickListener(this);
        view.findViewById(R.id.txtMyWork).setOnClickListener(this);


        // Without this check a second view for the static list would append the four screens
        // again, giving eight pages.
        if (images.size() == 0)
            Collections.addAll(images, SCREENS);

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.setAdapter(new ImagePagerAdapter(getContext(), images));

        CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

        // Density converts dp to pixels: a 7 dp radius on a density of 2.0 gives 14 px.
        final float density = getResources().getDisplayMetrics().density;

        //Set circle indicator radius
        indicator.setRadius(7 * density);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Position is the page's offset from the centre: the centred page (0) is flat, a
                // page one width to the right (1) is turned -60 degrees about its Y axis, and one
                // to the left (-1) is turned 60.
                page.setRotationY(position * -60);
            }
        });
        pageCount = SCREENS.length;
        // Made on the main thread, so pageRunnable posted from the timer's own thread changes the
        // pager on the main thread.
        final Handler handler = new Handler();
        final Runnable pageRunnable = new Runnable() {
            public void run() {
                // Moves to the page after the shown one, and wraps after the last screen: with 4
                // screens, the count reaches 4 after index 3 and restarts at 0.
                if (++currentPage == pageCount) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage, true);
            }
        };


        // First advance after 4000 ms, then one every 4000 ms: from page 0, page 1 shows at 4 s,
        // page 3 at 12 s, and page 0 again at 16 s.
        slideTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(pageRunnable);
            }
        }, 4000, 4000);



        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Following swipes here lets the next tick move on from the page the user chose
                // instead of from the timer's last page.
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        RelativeLayout relads = (RelativeLayout) view.findViewById(R.id.relads);
        // The first ad area is filled by AdsHelper and not kept, unlike the second banner below.
        AdsHelper.getInstance(getContext()).addStartAppBanner(getContext(), relads);

        RelativeLayout relads2 = (RelativeLayout) view.findViewById(R.id.relads2);
        // Kept so onDestroy can release it; a banner made for an earlier view is released here.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        bannerAd = AdsHelper.getInstance(getContext()).createBannerAd(relads2);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The slideshow stops with its pager; a view made again for this instance gets a new timer.
        slideTimer.cancel();
        slideTimer = new Timer();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the banner kept from the last onCreateView and cancels the timer that
        // onDestroyView left, so no timer thread outlives the fragment.
        bannerAd.destroy();
        slideTimer.cancel();

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Brightleaf Apps", "Chooser Type: " + chooserType);

        // 291: picked from gallery, 294: taken with the camera
        if (resultCode == Activity.RESULT_OK && (requestCode == 291
                || requestCode == 294)) {
            if (chooser == null) {
                // chooser is lost when the fragment was recreated
                restoreChooser();
            }

            // Hands the picked or taken image to the chooser, which reports back through the
            // ImageChooserListener set on it.
            chooser.submit(requestCode, data);

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            // Only a successful crop goes on; a cancelled crop does nothing and the user stays on
            // this screen.
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                Intent intent = new Intent(getActivity(), FramesActivity.class);
                // The cropped image goes as a string extra under "resultURI"; the receiving screen
                // has to read that same key.
                intent.putExtra("resultURI", resultUri.toString());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Each case lists the text id and the image id of one action, so both views behave alike.
        switch (v.getId()) {

            case R.id.txtGallery:
            case R.id.imgGallery:
                AnalyticsLogger.getInstance(getActivity()).logEvent("StartFragment btnGallery ");
                // openGallery runs only from the permission callback, so the gallery opens only
                // once PermissionUtils reports the permission as held.
                PermissionUtils.checkStoragePermission(getActivity(), getView(), getString(R.string.permission_readexternalstorage_rationale), new ChooserPermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        openGallery();
                        Log.d("Brightleaf Apps", "onClick: " + PermissionUtils.hasPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}));
                    }
                });
                break;

            case R.id.txtCamera:
            case R.id.imgCamera:
                AnalyticsLogger.getInstance(getActivity()).logEvent("StartFragment btnCamera ");
                // The camera path only runs on Jelly Bean or later; on older versions a tap only
                // logs the event.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    PermissionUtils.checkCameraPermission(getActivity(), getView(), getActivity().getString(R.string.permission_camera_rationale), new ChooserPermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            // Storage is checked inside the camera grant, so openCamera runs only
                            // after both checks pass, camera first.
                            PermissionUtils.checkStoragePermission(getActivity(), getView(), getString(R.string.permission_readexternalstorage_rationale), new ChooserPermissionCallback() {
                                @Override
                                public void onPermissionGranted() {
                                    openCamera();
                                }
                            });
                        }
                    });
                }

                break;
            case R.id.txtMyWork:
            case R.id.imgWork:
                AnalyticsLogger.getInstance(getActivity()).logEvent("StartFragment btnMyWork ");
                PermissionUtils.checkStoragePermission(getActivity(), getView(), getString(R.string.permission_readexternalstorage_rationale), new ChooserPermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        // The saved-work album opens only after the same storage check the gallery
                        // uses.
                        getActivity().startActivity(new Intent(getActivity(), ViewAlbumActivity.class));
                    }
                });
                break;

        }

    }


    /**
     * chooserType is set before the chooser is built, because onActivityResult and restoreChooser
     * read it. If choose() throws, filePath keeps its old value and the error is shown.
     */
    private void openCamera() {
        chooserType = 294;
        chooser = new ImageChooserManager(this, chooserType, false);
        chooser.checkDirectory();
        chooser.setImageChooserListener(this);
        try {
            // choose launches the camera, and its return value is kept as filePath so
            // restoreChooser can hand it back after a recreation.
            filePath = chooser.choose();

        } catch (Exception e) {
            e.printStackTrace();
            // The exception's text is shown to the user as a long toast.
            onError(e.toString());
        }
    }

    private void openGallery() {
        // Same steps as openCamera but with 291, so onActivityResult and restoreChooser treat the
        // result as a gallery pick.
        chooserType = 291;
        chooser = new ImageChooserManager(this, chooserType, false);
        chooser.checkDirectory();
        chooser.setImageChooserListener(this);
        try {
            filePath = chooser.choose();

        } catch (Exception e) {
            e.printStackTrace();
            onError(e.toString());
        }
    }

    @Override
    public void onImagesChosen(ChosenImages images) {

    }

    @Override
    public void onImageChosen(ChosenImage image) {
        chooser.checkDirectory();
        CropImage.activity(Uri.parse("file://" + image.getFilePathOriginal()))
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(getActivity(), this);
    }

    @Override
    public void onError(String error) {
        // Posting to the UI thread shows the toast on the main thread whichever thread calls
        // onError.
        getActivity().runOnUiThread(new Runnable()
        {
            public void run() {
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Rebuilds the chooser only from chooserType and filePath, both set by the last openCamera or
     * openGallery and kept in the saved instance state.
     */
    private void restoreChooser() {
        chooser = new ImageChooserManager(this, chooserType, false);
        chooser.setImageChooserListener(this);
        // The chooser gets the saved path before onActivityResult submits the result to it.
        chooser.reinitialize(filePath);
    }


    /**
     * Lets each button pass its action, or a further permission check, to PermissionUtils, to be
     * run once permission is held.
     */
    public interface ChooserPermissionCallback {
        void onPermissionGranted();
    }
}
