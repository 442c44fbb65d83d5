/*
 * Runs one photo-editing screen. The photo named by the launching intent is drawn through an
 * invisible GL filter view, and the filtered result is read back into a touchable image. Frames,
 * text and stickers are layered over it before the result is saved or set as wallpaper. onCreate
 * starts background tasks that fill the frame, filter, font, pattern and sticker lists, then wires
 * click, tap and seek-bar handlers to bottom panels that onClick, onBackPressed and hideAllPanels
 * show and hide. A new photo goes from the image chooser through the crop screen into
 * onActivityResult, which resets both GL views the same way onCreate does. Filter choice flows
 * from a category tap to a sub-effect tap to the opacity bar, which reapplies it with an
 * intensity.
 */
package com.draronor.landscape.couplephotoframes.pv4.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.draronor.adsconfig.AdsHelper;
import com.draronor.adsconfig.AnalyticsLogger;
import com.draronor.adsconfig.AppController;
import com.draronor.landscape.couplephotoframes.pv4.R;
import com.draronor.landscape.couplephotoframes.pv4.adapters.EffectsAdapter;
import com.draronor.landscape.couplephotoframes.pv4.adapters.FrameAdapter;
import com.draronor.landscape.couplephotoframes.pv4.adapters.SubEffectsAdapter;
import com.draronor.landscape.couplephotoframes.pv4.fragments.StartFragment;
import com.draronor.landscape.couplephotoframes.pv4.fragments.TextInputFragment;
import com.draronor.landscape.couplephotoframes.pv4.gesture.EditTextCallback;
import com.draronor.landscape.couplephotoframes.pv4.gesture.RecyclerTapListener;
import com.draronor.landscape.couplephotoframes.pv4.gesture.StickerTouchListener;
import com.draronor.landscape.couplephotoframes.pv4.sticker.StickerItem;
import com.draronor.landscape.couplephotoframes.pv4.sticker.StickerLoader;
import com.draronor.landscape.couplephotoframes.pv4.sticker.StickerView;
import com.draronor.landscape.couplephotoframes.pv4.util.MediaFiles;
import com.draronor.landscape.couplephotoframes.pv4.util.PermissionUtils;
import com.draronor.landscape.couplephotoframes.pv4.utils.EffectsCatalog;
import com.draronor.landscape.couplephotoframes.pv4.utils.FrameLoader;
import com.draronor.landscape.couplephotoframes.pv4.views.BackAwareEditText;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.ImageGLSurfaceView;

/**
 * Serves as the image chooser's listener, through onImageChosen and onError, and as the text
 * editor's back-key callback, through onBackKey, as well as the click handler for every toolbar
 * icon and label.
 */
public class FramesActivity extends PhotoBaseActivity implements View.OnClickListener, ImageChooserListener, EditTextCallback {
    /**
     * Filled by loadFrameAssets in the same order as frameBitmaps, one asset file name per frame.
     * Being static, it belongs to the class rather than to one activity instance.
     */
    public static final ArrayList<String> frameFileNames = new ArrayList<>();
    /**
     * Category names returned by StickerLoader, filled by LoadStickersTask off the UI thread.
     */
    public static ArrayList<String> stickerCategories;
    /**
     * Holds one list of sticker paths per category whose listing succeeded. A category whose
     * listing throws adds no entry, so after such a failure the index of a category here no longer
     * matches its index in stickerCategories.
     */
    public static ArrayList<ArrayList<String>> stickerImages;
    /**
     * Receives every sticker, including text turned into a sticker, and its save method writes the
     * image file in saveImage. It is static and assigned in onCreate.
     */
    private static StickerView stickerView;
    private static StickerItem currentSticker;
    /**
     * Reset to null in each onCreate and set only by saveImage. The wallpaper path, the 109 result
     * and the viewer launch all read it.
     */
    private static String savedImagePath;
    /**
     * Index into filterIndexes chosen by the last category tap. showEffectSubPanel and the
     * sub-effect tap both read it, so a category must be tapped before either of them runs.
     */
    private static int selectedCategory;

    private ImageView frameImage;
    private DiscreteSeekBar opacitySeekBar;
    private View snackbarLayout;
    /**
     * After a photo loads, originalBitmap and currentBitmap refer to the same bitmap. Applying a
     * filter never reassigns them; it only changes what touchView shows.
     */
    private Bitmap originalBitmap;
    private Bitmap currentBitmap;
    private MoPubInterstitial interstitialAd;
    private RecyclerView effectRecycler;
    private RecyclerView effectSubRecycler;
    private RecyclerView frameRecycler;
    private LinearLayout effectLayout;
    private LinearLayout effectSubLayout;
    private LinearLayout frameLayout;
    private TextInputFragment textFragment;
    private ProgressBar progressBar;
    private ImageChooserManager pickerHelper;
    /**
     * Holds the request code of the last chooser launch, 291 or 294. initPicker reuses it,
     * together with pickedPath, when onActivityResult finds no chooser manager.
     */
    private int pickerRequestCode;
    private String pickedPath;
    /**
     * Shows the photo, and after each filter the bitmap read back from glSurfaceView. Its touches
     * drive frameImage and stickerView through a StickerTouchListener.
     */
    private ImageView touchView;
    /**
     * Both GL views are held at alpha 0. glSurfaceView filters the full photo and its output is
     * copied into touchView. effectGlSurfaceView holds a copy 320 pixels wide that is handed to
     * the effect adapters.
     */
    private ImageGLSurfaceView glSurfaceView;
    private ImageGLSurfaceView effectGlSurfaceView;
    /**
     * Filter configuration of the last tapped sub-effect. Releasing the opacity bar applies it
     * again with a new intensity.
     */
    private String currentFilterConfig = "filter0";
    /**
     * Photo source taken from the launching intent's "resultURI" extra. The surface-created
     * callback reads it, and it is left empty when the extra cannot be read.
     */
    private String resultUri;
    /**
     * Read once in onCreate and used only as the size hint when the wallpaper is set directly on
     * releases before KitKat.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Filled by LoadFontsTask and handed to EffectsCatalog.setFonts once that task finishes.
     */
    private final ArrayList<String> fontNames = new ArrayList<>();
    private final ArrayList<String> patternNames = new ArrayList<>();
    private final ArrayList<String> filterNames = new ArrayList<>();
    /**
     * Holds one list per category name, each made of indices into EffectsCatalog.filterConfigs.
     * Sub-effect position p in category c selects filterConfigs[filterIndexes.get(c).get(p)].
     */
    private final ArrayList<ArrayList<Integer>> filterIndexes = new ArrayList<>();
    /**
     * Registered with the native filter library at the end of onCreate. The library asks it for
     * images by name, and each name is opened as an asset path.
     */
    private final CGENativeLibrary.LoadImageCallback imageLoadCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            Log.i("libCGE_java", "Loading file: " + name);

            AssetManager am = FramesActivity.this.getAssets();
            InputStream is;
            try {
                is = am.open(name);
            } catch (IOException e) {
                // A missing asset is logged and answered with null, not an exception, so the
                // library gets no bitmap for that name.
                Log.e("libCGE_java", "Can not open file " + name);
                return null;
            }
            // decodeStream returns null for data it cannot decode. A failure to close the stream
            // is ignored because the bitmap is already decoded.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
            }
            return bitmap;
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            Log.i("libCGE_java", "Loading bitmap over, you can choose to recycle or cache");
            // The bitmap is recycled as soon as the library reports the load finished, so decoded
            // assets are not cached between requests.
            bmp.recycle();
        }
    };
    /**
     * Index i holds the frame shown at position i of the frame recycler and named by
     * frameFileNames.get(i). It is appended only on the UI thread.
     */
    private final ArrayList<Bitmap> frameBitmaps = new ArrayList<>();
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Created up front so an ad can load before the frame, save or sticker buttons need it.
        // Each of those buttons replaces this listener with its own.
        interstitialAd = AdsHelper.getInstance(this).createInterstitialAd(this);
        interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {

            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                // A failed interstitial is destroyed and a fresh one is requested from AdsHelper.
                interstitial.destroy();
                interstitialAd = AdsHelper.getInstance(FramesActivity.this).createInterstitialAd(FramesActivity.this);
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {

            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {

            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {

            }
        });

        resultUri = "";

        try {
            // getExtras() returns null when the intent has no extras. The resulting exception is
            // caught and printed, and resultUri keeps the empty string set just above.
            resultUri = getIntent().getExtras().getString("resultURI", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        AnalyticsLogger.getInstance(getApplicationContext()).logEvent("FrameActivity onCreate");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The progress bar stays visible until LoadFramesTask finishes and hides it in
        // onPostExecute.
        progressBar.setVisibility(View.VISIBLE);

        // AsyncTask.execute uses one shared serial executor on current platforms, so these tasks
        // and the three started below run one after another in the order they are started.
        new LoadFramesTask().execute();
        new InitFiltersTask().execute();

        // savedImagePath is static, so it is cleared here so that a path saved by an earlier
        // instance is not reused.
        savedImagePath = null;
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        // Returning true consumes every touch that reaches the root layout without a child taking
        // it.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        snackbarLayout = findViewById(R.id.relsnackbar);
        // Each toolbar icon and its text label map to the same case in onClick.
        findViewById(R.id.image_change).setOnClickListener(this);
        findViewById(R.id.imgFrame).setOnClickListener(this);
        findViewById(R.id.imgEffect).setOnClickListener(this);
        findViewById(R.id.imgText).setOnClickListener(this);
        findViewById(R.id.imgSticker).setOnClickListener(this);
        findViewById(R.id.imgSetwall).setOnClickListener(this);
        findViewById(R.id.imgSave).setOnClickListener(this);
        findViewById(R.id.txt_change).setOnClickListener(this);
        findViewById(R.id.txtFrame).setOnClickListener(this);
        findViewById(R.id.txtEffect).setOnClickListener(this);
        findViewById(R.id.txtText).setOnClickListener(this);
        findViewById(R.id.txtSticker).setOnClickListener(this);
        findViewById(R.id.txtSetwall).setOnClickListener(this);
        findViewById(R.id.txtSave).setOnClickListener(this);
        findViewById(R.id.subeffect_imageView).setOnClickListener(this);
        findViewById(R.id.effect_relView).setOnClickListener(this);
        findViewById(R.id.frame_imageView).setOnClickListener(this);
        stickerView = (StickerView) findViewById(R.id.galleryImageLayout);
        frameImage = (ImageView) findViewById(R.id.imageViewFrame);
        touchView = (ImageView) findViewById(R.id.myTouchView1);

        // Gestures on touchView move frameImage and stickerView together.
        touchView.setOnTouchListener(new StickerTouchListener(true, true, true, frameImage, stickerView));
        glSurfaceView = (ImageGLSurfaceView) findViewById(R.id.imageglsurfaceview);
        Log.e("resultUri", resultUri);
        // The photo is loaded only after the GL surface reports it exists. The work is moved to
        // the UI thread for Glide and the view calls.
        glSurfaceView.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
            @Override
            public void surfaceCreated() {
                FramesActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Using the application context keeps this Glide load from being tied to
                        // the activity's lifecycle.
                        Glide.with(getApplicationContext()).load(resultUri).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                // Each load resets the pipeline. Both GL views get
                                // filterConfigs[0], the preview view gets a scaled copy, and
                                // touchView shows the photo unfiltered. For example, a 1080x1920
                                // photo gives a 320x568 preview.
                                if (resource != null) {
                                    originalBitmap = resource;
                                    currentBitmap = originalBitmap;
                                    glSurfaceView.setImageBitmap(currentBitmap);
                                    glSurfaceView.setFilterWithConfig(EffectsCatalog.filterConfigs[0]);
                                    glSurfaceView.setAlpha(0.0f);
                                    effectGlSurfaceView.setImageBitmap(scaleToWidth(currentBitmap, 320));
                                    effectGlSurfaceView.setFilterWithConfig(EffectsCatalog.filterConfigs[0]);
                                    effectGlSurfaceView.setAlpha(0.0f);
                                    touchView.setImageBitmap(resource);
                                }
                            }
                        });

                    }
                });
            }
        });
        // Aspect-fit display keeps the photo's proportions inside the view.
        glSurfaceView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);

        effectGlSurfaceView = (ImageGLSurfaceView) findViewById(R.id.imageglsurfaceview_effect);
        effectGlSurfaceView.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
            @Override
            public void surfaceCreated() {
                FramesActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps the preview GL view invisible once its surface is ready; the
                        // effect adapters receive it as a source.
                        effectGlSurfaceView.setAlpha(0.0f);
                    }
                });
            }
        });
        effectGlSurfaceView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
        // The folder names passed here become paths[0] in each task.
        new LoadFontsTask().execute("fonts");
        new LoadPatternsTask().execute("pattern");
        new LoadStickersTask().execute();
        opacitySeekBar = (DiscreteSeekBar) findViewById(R.id.seekbarOpacity);
        opacitySeekBar.setBackgroundColor(getResources().getColor(R.color.black_overlay));
        // The bar runs from 0 to 250 and starts at 250. onStopTrackingTouch divides by 100, so 250
        // gives intensity 2.5, 100 gives 1.0 and 0 gives 0.0.
        opacitySeekBar.setMax(250);
        opacitySeekBar.setMin(0);
        opacitySeekBar.setProgress(opacitySeekBar.getMax());
        opacitySeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // Filtering runs only when the finger lifts, not on every progress step.
                final float intensity = seekBar.getProgress() / 100.0f;
                glSurfaceView.setAlpha(0.0f);
                // Sets currentFilterConfig again before the intensity, so the intensity applies to
                // the last chosen sub-effect. The rendered frame is then read back.
                glSurfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        glSurfaceView.setAlpha(0.0f);
                        glSurfaceView.setFilterWithConfig(currentFilterConfig);
                        glSurfaceView.setFilterIntensity(intensity);
                        // The result callback's bitmap is handed to touchView through
                        // runOnUiThread, because view changes must happen on the UI thread.
                        glSurfaceView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                            @Override
                            public void get(final Bitmap bitmap) {
                                glSurfaceView.setAlpha(0.0f);
                                FramesActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        glSurfaceView.setAlpha(0.0f);
                                        touchView.setImageBitmap(bitmap);
                                        // Also hides the progress bar shown by a sub-effect tap.
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
        frameRecycler = (RecyclerView) findViewById(R.id.recyclerViewFrame);
        effectRecycler = (RecyclerView) findViewById(R.id.recyclerViewEffect);
        effectSubRecycler = (RecyclerView) findViewById(R.id.recyclerViewEffectSub);
        // Each recycler gets its own horizontal manager, and the tap handlers keep a reference to
        // it to read the visible range.
        final LinearLayoutManager frameLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        final LinearLayoutManager effectLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        final LinearLayoutManager effectSubLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        frameRecycler.setLayoutManager(frameLayoutManager);
        effectRecycler.setLayoutManager(effectLayoutManager);
        effectSubRecycler.setLayoutManager(effectSubLayoutManager);

        frameLayout = (LinearLayout) findViewById(R.id.layout_frame);
        effectLayout = (LinearLayout) findViewById(R.id.layout_effect);
        effectSubLayout = (LinearLayout) findViewById(R.id.layout_effect_sub);
        frameRecycler.addOnItemTouchListener(new RecyclerTapListener(getApplicationContext(), new RecyclerTapListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Tapping an item at either visible edge scrolls one item past it. With items 3 to
                // 7 visible, tapping 7 scrolls to 8, tapping 3 scrolls to 2, and tapping 5 scrolls
                // nothing.
                if (position > (frameLayoutManager.findLastVisibleItemPosition() - 1)) {
                    frameRecycler.getLayoutManager().scrollToPosition(frameLayoutManager.findLastVisibleItemPosition() + 1);
                } else if (position < frameLayoutManager.findFirstVisibleItemPosition() + 1) {
                    frameRecycler.getLayoutManager().scrollToPosition(frameLayoutManager.findFirstVisibleItemPosition() - 1);
                }
                // The tapped position indexes frameBitmaps directly to set the overlay frame. The
                // opacity bar belongs to filters, so it is hidden here.
                frameImage.setImageBitmap(frameBitmaps.get(position));
                opacitySeekBar.setVisibility(View.GONE);
            }
        }));

        effectRecycler.addOnItemTouchListener(new RecyclerTapListener(getApplicationContext(), new RecyclerTapListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // showStartAppAd is called on every category tap before the panel changes.
                AdsHelper.getInstance(getApplicationContext()).showStartAppAd(FramesActivity.this);
                if (position > (effectLayoutManager.findLastVisibleItemPosition() - 1)) {
                    effectRecycler.getLayoutManager().scrollToPosition(effectLayoutManager.findLastVisibleItemPosition() + 1);
                } else if (position < effectLayoutManager.findFirstVisibleItemPosition() + 1) {
                    effectRecycler.getLayoutManager().scrollToPosition(effectLayoutManager.findFirstVisibleItemPosition() - 1);
                }
                // Stored for showEffectSubPanel, which runs next, and for the later sub-effect
                // taps.
                selectedCategory = position;
                showEffectSubPanel();
            }
        }));

        effectSubRecycler.addOnItemTouchListener(new RecyclerTapListener(getApplicationContext(), new RecyclerTapListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AdsHelper.getInstance(getApplicationContext()).showStartAppAd(FramesActivity.this);
                // The progress bar stays visible until the filtered bitmap comes back in the
                // result callback below.
                progressBar.setVisibility(View.VISIBLE);
                if (position > effectSubLayoutManager.findLastVisibleItemPosition() - 1) {
                    effectSubRecycler.getLayoutManager().scrollToPosition(effectSubLayoutManager.findLastVisibleItemPosition() + 1);
                } else if (position < effectSubLayoutManager.findFirstVisibleItemPosition() + 1) {
                    effectSubRecycler.getLayoutManager().scrollToPosition(effectSubLayoutManager.findFirstVisibleItemPosition() - 1);
                }
                if (opacitySeekBar.getVisibility() != View.VISIBLE) {
                    opacitySeekBar.setVisibility(View.VISIBLE);
                }
                // Each new sub-effect puts the bar back at its maximum of 250.
                opacitySeekBar.setProgress(opacitySeekBar.getMax());
                opacitySeekBar.setMin(0);

                // For example, selectedCategory 2 and position 0 give
                // filterConfigs[EffectsCatalog.thirdCategoryFilters[0]], through
                // getFilterIndexes(2). filterIndexes must already have been filled by
                // InitFiltersTask.
                currentFilterConfig = EffectsCatalog.filterConfigs[filterIndexes.get(selectedCategory).get(position)];

                glSurfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        glSurfaceView.setFilterWithConfig(currentFilterConfig);
                        glSurfaceView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                            @Override
                            public void get(final Bitmap bitmap) {
                                FramesActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        touchView.setImageBitmap(bitmap);
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    }
                });

            }
        }));
        // Registered with a null argument, so both callback methods receive null as arg.
        CGENativeLibrary.setLoadImageCallback(imageLoadCallback, null);
    }

    /**
     * Keeps the aspect ratio using integer arithmetic, so the height is truncated. For example,
     * 1080x1920 at width 320 gives 320*1920/1080 = 568.9, so 320x568. Passing false to
     * createScaledBitmap turns off filtering during scaling.
     */
    private static Bitmap scaleToWidth(Bitmap bm, int width) {
        final int srcW = bm.getWidth();
        final int newH = width * bm.getHeight() / srcW;
        return Bitmap.createScaledBitmap(bm, width, newH, false);
    }

    /**
     * Finds the box of pixels whose ARGB value is nonzero and copies that region. Only fully
     * transparent black counts as empty; opaque black and semi-transparent pixels are content.
     * Each scan stops at the first column or row that holds content.
     */
    private static Bitmap trimTransparentBorders(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        int left = 0;

        // The outer loop ends as soon as left becomes nonzero.
        for (int x = 0; x < width && left == 0; x++) {
            for (int y = 0; y < height; y++) {
                int pixel = bitmap.getPixel(x, y);
                if (pixel != 0) {
                    left = x;
                    break;
                }
            }
        }

        int right = 0;
        // Scans inward from the right edge; top and bottom below follow the same pattern by rows.
        for (int x = width - 1; x >= 0 && right == 0; x--) {
            for (int y = 0; y < height; y++) {
                int pixel = bitmap.getPixel(x, y);
                if (pixel != 0) {
                    right = x;
                    break;
                }
            }
        }

        int top = 0;
        for (int y = 0; y < height && top == 0; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                if (pixel != 0) {
                    top = y;
                    break;
                }
            }
        }

        int bottom = 0;
        for (int y = height - 1; y >= 0 && bottom == 0; y--) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                if (pixel != 0) {
                    bottom = y;
                    break;
                }
            }
        }

        // Keep a margin on the left and top unless it would leave the bitmap
        left = left - 40;
        top = top - 20;
        // The margin is dropped only when it would go below zero. For example, left=25 becomes -15
        // and is restored to 25, while left=100 becomes 60.
        if (left < 0) {
            left = left + 40;
        }
        if (top < 0) {
            top = top + 20;
        }

        // Right and bottom get no margin. For example, left=60 and right=300 give a width of 240.
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    /**
     * Wraps the drawable in a StickerItem, adds it to stickerView and keeps it as currentSticker,
     * the same steps onBackKey takes for text.
     */
    private void setStickerDrawable(Drawable drawable) {
        currentSticker = new StickerItem(drawable);
        stickerView.addSticker(currentSticker);
    }

    /**
     * Deletes depth-first, children before their directory, because a directory must be empty to
     * be removed. It stops at the first failure and returns false, leaving the rest in place. It
     * also returns false for null or for a path that is neither a file nor a directory.
     */
    private static boolean deleteRecursively(File file) {
        if (file == null) {
            return false;
        }
        if (file.isDirectory()) {
            for (String childName : file.list()) {
                if (!deleteRecursively(new File(file, childName))) {
                    return false;
                }
            }
            return file.delete();

        } else if (file.isFile()) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * Writes a fresh image through saveImage(true) and decodes it back as ARGB_8888. If no file
     * could be created, the path saved earlier, if any, is decoded instead.
     */
    private Bitmap loadSavedBitmap() {
        saveImage(true);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        return BitmapFactory.decodeFile(savedImagePath, opts);
    }

    /**
     * The empty entry is added only after the listing succeeds, so it sits at index 0 ahead of the
     * files. A folder "fonts" holding a.ttf gives ["", "fonts/a.ttf"], and a listing that throws
     * leaves the list untouched.
     */
    private void loadFontAssets(String dirName) {
        try {
            String[] fileList = getAssets().list(dirName);
            fontNames.add("");
            if (fileList.length > 0) {
                for (String file : fileList) {
                    fontNames.add(dirName + "/" + file);
                }
            }
        } catch (IOException e) {
        }
    }

    private void collectAssetFiles(String dirName, ArrayList<String> resultArray) {
        try {
            String[] fileList = getAssets().list(dirName);
            if (fileList.length > 0) {
                for (String file : fileList) {
                    resultArray.add("file:///android_asset/" + dirName + "/" + file);
                }
            }
        } catch (IOException e) {
        }

    }

    /**
     * frameBitmaps and frameFileNames are appended in the same loop, so index i refers to the same
     * asset in both. This runs on the LoadFramesTask background thread, but each frame joins
     * frameBitmaps on the UI thread, where the frame panel reads it and learns of it.
     */
    private void loadFrameAssets() {
        try {
            String[] fileList = getAssets().list("frames");
            if (fileList.length > 0) {
                for (String file : fileList) {
                    // Decoding runs here on the background thread; only the list append is posted
                    // to the UI thread.
                    final Bitmap frame = FrameLoader.loadFrame(this, file);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            frameBitmaps.add(frame);
                            if (frameRecycler.getAdapter() != null) {
                                // The adapter is notified only if the frame panel has already been
                                // opened. Otherwise showFramePanel later builds an adapter over
                                // the whole list.
                                frameRecycler.getAdapter().notifyItemInserted(frameBitmaps.size() - 1);
                            }
                        }
                    });
                    // Appended on the background thread right away, so frameFileNames can run
                    // ahead of frameBitmaps until the posted appends run.
                    frameFileNames.add(file);
                }

            }
        } catch (IOException e) {
        }
    }

    /**
     * Runs on the InitFiltersTask thread. Entry i of filterNames and entry i of filterIndexes
     * describe the same category.
     */
    private void initFilterIndexes() {
        filterNames.addAll(Arrays.asList(EffectsCatalog.categoryNames));

        for (int i = 0; i < filterNames.size(); i++) {
            ArrayList<Integer> categoryIndexes = new ArrayList<>();
            for (int filterIndex : getFilterIndexes(i)) {
                categoryIndexes.add(filterIndex);
            }
            filterIndexes.add(categoryIndexes);
        }
    }

    /**
     * Covers categories 0 to 7. Any other index falls back to the first category, so a ninth
     * category name would repeat the first category's filters.
     */
    private int[] getFilterIndexes(int index) {
        switch (index) {
            case 0:
                return EffectsCatalog.firstCategoryFilters;
            case 1:
                return EffectsCatalog.secondCategoryFilters;
            case 2:
                return EffectsCatalog.thirdCategoryFilters;
            case 3:
                return EffectsCatalog.fourthCategoryFilters;
            case 4:
                return EffectsCatalog.fifthCategoryFilters;
            case 5:
                return EffectsCatalog.sixthCategoryFilters;
            case 6:
                return EffectsCatalog.seventhCategoryFilters;
            case 7:
                return EffectsCatalog.eighthCategoryFilters;
            default:
                return EffectsCatalog.firstCategoryFilters;
        }
    }

    /**
     * Runs on the LoadStickersTask thread, replacing both static lists. stickerImages starts empty
     * and grows one category at a time.
     */
    private void loadStickerFolders() {
        stickerCategories = StickerLoader.getCategories(this);
        stickerImages = new ArrayList<>();

        for (int i = 0; i < stickerCategories.size(); i++) {
            try {
                ArrayList<String> currentImages = StickerLoader.getStickers(stickerCategories.get(i), this);
                stickerImages.add(currentImages);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 104 only logs the saved path.
        if (resultCode == 104)
            Log.e("back imgfilePath = ", savedImagePath);
        // Both chooser request codes go through one ImageChooserManager, whose submit ends in
        // onImageChosen or onError. If the manager is gone, it is rebuilt from the stored request
        // code and path first.
        if (resultCode == RESULT_OK && (requestCode == 291 || requestCode == 294)) {
            if (pickerHelper == null) {
                initPicker();
            }
            pickerHelper.submit(requestCode, data);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                progressBar.setVisibility(View.VISIBLE);
                // This local resultUri hides the field, which still holds the URI the activity was
                // launched with.
                Uri resultUri = result.getUri();
                Log.e("resultUri", resultUri.toString());

                // Repeats the reset done on surface creation, and also hides the progress bar
                // shown just above.
                Glide.with(getApplicationContext()).load(resultUri).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        if (resource != null) {
                            originalBitmap = resource;
                            currentBitmap = originalBitmap;
                            glSurfaceView.setImageBitmap(currentBitmap);
                            glSurfaceView.setFilterWithConfig(EffectsCatalog.filterConfigs[0]);
                            glSurfaceView.setAlpha(0.0f);
                            effectGlSurfaceView.setImageBitmap(scaleToWidth(currentBitmap, 320));
                            effectGlSurfaceView.setFilterWithConfig(EffectsCatalog.filterConfigs[0]);
                            effectGlSurfaceView.setAlpha(0.0f);
                            touchView.setImageBitmap(resource);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
        // 109 is the request code setAsWallpaper uses for the crop-and-set screen. On success this
        // mirrors saveImage(false): it deletes the external "bichooser" folder and opens the
        // viewer with request 104.
        if (requestCode == 109 && resultCode == RESULT_OK) {
            deleteFolder(new File(Environment.getExternalStorageDirectory() + "/bichooser"));
            Toast.makeText(getApplicationContext(), "Wallpaper set successfully", Toast.LENGTH_SHORT).show();
            Intent imageViewIntent = new Intent(getApplicationContext(), ImageViewActivity.class);
            imageViewIntent.putExtra("fromFrames", true);
            imageViewIntent.putExtra("imgfilePath", savedImagePath);
            startActivityForResult(imageViewIntent, 104);
        }
        // This tests the result code, not the request code. The "result" extra names an asset path
        // that is decoded into a drawable and added as a sticker. An IOException is printed, and
        // the drawable is left null.
        if (resultCode == 101) {
            Drawable drawable = null;
            try {
                InputStream stream = getAssets().open(data.getStringExtra("result"));
                drawable = Drawable.createFromStream(stream, null);
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            setStickerDrawable(drawable);
        }
    }

    @Override
    public void onBackPressed() {
        // Back undoes one level. An open panel closes, the sub-effect panel returns to the
        // category panel, and the opacity bar hides. With no panel open, an open text editor is
        // removed. Otherwise the user is asked before the screen finishes.
        if (frameLayout.getVisibility() == View.VISIBLE || effectLayout.getVisibility() == View.VISIBLE
                || effectSubLayout.getVisibility() == View.VISIBLE) {
            if (frameLayout.getVisibility() == View.VISIBLE) {
                frameLayout.setVisibility(View.GONE);
            }

            if (effectSubLayout.getVisibility() == View.VISIBLE) {
                // hideAllPanels also hides the opacity bar and deselects any sticker before the
                // category panel reopens.
                hideAllPanels();
                showEffectPanel();
            } else if (effectLayout.getVisibility() == View.VISIBLE) {
                effectLayout.setVisibility(View.GONE);
            }

            if (opacitySeekBar.getVisibility() == View.VISIBLE) {
                opacitySeekBar.setVisibility(View.GONE);
            }

        } else if (textFragment != null && textFragment.isVisible()) {
            // Removing the editor this way adds no sticker; only onBackKey turns the typed text
            // into a sticker.
            getSupportFragmentManager().beginTransaction().remove(textFragment).commit();

        } else {
            android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
            alertDialog.setMessage("Do You Wants to Quite Current Page Editor?");

            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // System.gc only asks the runtime to collect before the activity finishes.
                    System.gc();
                    dialog.dismiss();
                    finish();
                }
            });
            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }

    }

    /**
     * Removes the app's cache directory together with its contents; the result and any exception
     * are ignored.
     */
    private static void clearCacheDir(Context context) {
        try {
            deleteRecursively(context.getCacheDir());
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // The interstitial is destroyed before the base class tears the activity down.
        interstitialAd.destroy();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The panels' close buttons go through onBackPressed, so they behave the same as the
        // system back key.
        switch (view.getId()) {
            case R.id.effect_relView:
                onBackPressed();
                break;
            case R.id.subeffect_imageView:
                onBackPressed();
                break;
            case R.id.frame_imageView:
                onBackPressed();
                break;
            case R.id.image_change:
            case R.id.txt_change:
                AnalyticsLogger.getInstance(getApplicationContext()).logEvent("FrameActivity onClick image_change");
                AdsHelper.shouldShowAd();
                hideAllPanels();
                // Option 0 needs camera permission and then storage permission before takePhoto.
                // Option 1 needs only storage permission before pickFromGallery.
                final CharSequence[] options = {"Take Photo", "Choose from Image"};

                android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);

                alertDialog.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        if (position == 0) {
                            // On releases older than Jelly Bean, choosing the camera does nothing.
                            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                final View rootLayout = findViewById(android.R.id.content);
                                PermissionUtils.checkCameraPermission(FramesActivity.this, rootLayout,
                                        getString(R.string.permission_camera_rationale), new StartFragment.ChooserPermissionCallback() {
                                            @Override
                                            public void onPermissionGranted() {
                                                PermissionUtils.checkStoragePermission(FramesActivity.this, getCurrentFocus(),
                                                        getString(R.string.permission_readexternalstorage_rationale), new StartFragment.ChooserPermissionCallback() {
                                                            @Override
                                                            public void onPermissionGranted() {
                                                                takePhoto();
                                                            }
                                                        });
                                            }
                                        });


                            }
                        } else {
                            final View rootLayout = findViewById(android.R.id.content);
                            PermissionUtils.checkStoragePermission(FramesActivity.this, rootLayout,
                                    getString(R.string.permission_readexternalstorage_rationale), new StartFragment.ChooserPermissionCallback() {
                                        @Override
                                        public void onPermissionGranted() {
                                            pickFromGallery();
                                            Log.d("FramesActivity", "onClick: " + PermissionUtils.hasPermissions(
                                                    FramesActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                            Manifest.permission.READ_EXTERNAL_STORAGE}));
                                        }
                                    });

                        }
                    }
                });
                alertDialog.show();
                break;
            case R.id.imgEffect:
            case R.id.txtEffect:
                AdsHelper.getInstance(getApplicationContext()).showStartAppAd(this);
                AnalyticsLogger.getInstance(getApplicationContext()).logEvent("FrameActivity onClick imgEffect");
                hideAllPanels();
                showEffectPanel();

                break;
            case R.id.imgFrame:
            case R.id.txtFrame:
                AnalyticsLogger.getInstance(getApplicationContext()).logEvent("FrameActivity onClick imgFrame");
                AdsHelper.shouldShowAd();
                hideAllPanels();
                // The listener is replaced on each tap so that closing the ad continues this
                // button's action. When no ad is ready, the action runs at once.
                interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        interstitial.destroy();
                        interstitialAd = AdsHelper.getInstance(FramesActivity.this).createInterstitialAd(FramesActivity.this);
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        // After each shown ad, a new interstitial is requested before the panel
                        // opens, so the next button has its own instance to load.
                        interstitial.destroy();
                        interstitialAd = AdsHelper.getInstance(FramesActivity.this).createInterstitialAd(FramesActivity.this);
                        showFramePanel();
                    }
                });
                if (interstitialAd.isReady()) {
                    interstitialAd.show();
                } else {
                    showFramePanel();
                }

                break;
            case R.id.imgSave:
            case R.id.txtSave:
                AnalyticsLogger.getInstance(getApplicationContext()).logEvent("FrameActivity onClick imgSave");
                AdsHelper.shouldShowAd();
                interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        interstitial.destroy();
                        interstitialAd = AdsHelper.getInstance(FramesActivity.this).createInterstitialAd(FramesActivity.this);
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        // Saving continues once the ad is closed, or at once when no ad is ready.
                        saveImage(false);
                    }
                });
                if (interstitialAd.isReady()) {
                    interstitialAd.show();
                } else {
                    saveImage(false);
                }
                break;
            case R.id.imgSetwall:
            case R.id.txtSetwall:
                AnalyticsLogger.getInstance(getApplicationContext()).logEvent("FrameActivity onClick imgSetwall");
                // Both wallpaper permissions must already be granted. Otherwise a request is made
                // and nothing is set on this tap.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SET_WALLPAPER) ==
                        PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.SET_WALLPAPER_HINTS) ==
                        PackageManager.PERMISSION_GRANTED) {
                    AdsHelper.getInstance(getApplicationContext()).showStartAppAd(this);
                    setAsWallpaper();
                } else {
                    requestWallpaperPermission();
                }
                break;
            case R.id.imgSticker:
            case R.id.txtSticker:
                hideAllPanels();
                AdsHelper.shouldShowAd();
                AnalyticsLogger.getInstance(getApplicationContext()).logEvent("FrameActivity onClick imgSticker");
                // The sticker screen's answer comes back in onActivityResult through the
                // result-code 101 branch.
                final Intent stickerIntent = new Intent(this, StickerActivity.class);
                interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        interstitial.destroy();
                        interstitialAd = AdsHelper.getInstance(FramesActivity.this).createInterstitialAd(FramesActivity.this);
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        interstitial.destroy();
                        interstitialAd = AdsHelper.getInstance(FramesActivity.this).createInterstitialAd(FramesActivity.this);
                        startActivityForResult(stickerIntent, 101);
                    }
                });
                if (interstitialAd.isReady()) {
                    interstitialAd.show();
                } else {
                    startActivityForResult(stickerIntent, 101);
                }
                break;
            case R.id.imgText:
            case R.id.txtText:
                AnalyticsLogger.getInstance(getApplicationContext()).logEvent("FrameActivity onClick imgText");
                AdsHelper.shouldShowAd();
                hideAllPanels();
                // Each tap adds a new editor to the txt_fragment container. textFragment refers to
                // the latest one, which onBackPressed and onBackKey remove.
                textFragment = new TextInputFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.txt_fragment, textFragment).commit();
                break;
        }
    }

    /**
     * Rebuilds the chooser with the last request code and calls reinitialize with the path from
     * the last choose call, so the pending result can be resolved.
     */
    private void initPicker() {
        pickerHelper = new ImageChooserManager(this, pickerRequestCode, false);
        pickerHelper.setImageChooserListener(this);
        pickerHelper.reinitialize(pickedPath);
    }


    private void takePhoto() {
        // 294 must match the check in onActivityResult. Exceptions here are printed and shown.
        pickerRequestCode = 294;
        pickerHelper = new ImageChooserManager(this,
                pickerRequestCode, false);
        pickerHelper.setImageChooserListener(this);
        try {
            pickedPath = pickerHelper.choose();
        } catch (Exception e) {
            e.printStackTrace();
            onError(e.toString());
        }
    }

    private void pickFromGallery() {
        // 291 must match the check in onActivityResult. Exceptions here are printed and shown.
        pickerRequestCode = 291;
        pickerHelper = new ImageChooserManager(this,
                pickerRequestCode, false);
        pickerHelper.setImageChooserListener(this);
        try {
            pickedPath = pickerHelper.choose();
        } catch (Exception e) {
            e.printStackTrace();
            onError(e.toString());
        }
    }

    /**
     * Requests both wallpaper permissions with request code 3. A Snackbar stays up until OK is
     * tapped when the system says a rationale should be shown. Before Marshmallow nothing is
     * requested.
     */
    private void requestWallpaperPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SET_WALLPAPER)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SET_WALLPAPER_HINTS)) {

                Snackbar.make(snackbarLayout, R.string.permission_setwallpaper_rationale, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    ActivityCompat.requestPermissions(FramesActivity.this,
                                            new String[]{Manifest.permission.SET_WALLPAPER, Manifest.permission.SET_WALLPAPER_HINTS},
                                            3);
                                }
                            }
                        })
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.SET_WALLPAPER, Manifest.permission.SET_WALLPAPER_HINTS},
                        3);
            }
        }
    }

    /**
     * Builds a new adapter over the shared frameBitmaps each time. Frames decoded later arrive
     * through the notify call in loadFrameAssets.
     */
    private void showFramePanel() {
        if (frameLayout.getVisibility() != View.VISIBLE) {
            frameLayout.setVisibility(View.VISIBLE);
        }
        FrameAdapter frameAdapter = new FrameAdapter(getApplicationContext(), frameBitmaps);
        frameRecycler.setAdapter(frameAdapter);
    }

    /**
     * The category adapter is built from filterNames, which holds whatever InitFiltersTask has
     * added by the time the panel opens.
     */
    private void showEffectPanel() {
        if (effectLayout.getVisibility() != View.VISIBLE) {
            effectLayout.setVisibility(View.VISIBLE);
        }
        EffectsAdapter effectAdapter = new EffectsAdapter(getApplicationContext(), filterNames, effectGlSurfaceView);
        effectRecycler.setAdapter(effectAdapter);
    }

    /**
     * Switches from the category panel to the sub-effect panel, showing the opacity bar. The
     * adapter lists the filter indices of the selected category.
     */
    private void showEffectSubPanel() {
        if (opacitySeekBar.getVisibility() != View.VISIBLE) {
            opacitySeekBar.setVisibility(View.VISIBLE);
        }
        if (frameLayout.getVisibility() == View.VISIBLE) {
            frameLayout.setVisibility(View.GONE);
        }
        if (effectLayout.getVisibility() == View.VISIBLE) {
            effectLayout.setVisibility(View.GONE);
        }
        if (effectSubLayout.getVisibility() != View.VISIBLE) {
            effectSubLayout.setVisibility(View.VISIBLE);
        }
        SubEffectsAdapter subEffectsAdapter = new SubEffectsAdapter(getApplicationContext(),
                filterIndexes.get(selectedCategory), effectGlSurfaceView);
        effectSubRecycler.setAdapter(subEffectsAdapter);
    }

    /**
     * Returns the screen to a plain state before another tool starts. saveImage calls it first, so
     * saving begins with no panel open and no sticker selected.
     */
    private void hideAllPanels() {

        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        if (frameLayout.getVisibility() == View.VISIBLE) {
            frameLayout.setVisibility(View.GONE);
        }
        if (effectLayout.getVisibility() == View.VISIBLE) {
            effectLayout.setVisibility(View.GONE);
        }
        if (effectSubLayout.getVisibility() == View.VISIBLE) {
            effectSubLayout.setVisibility(View.GONE);
        }
        if (opacitySeekBar.getVisibility() == View.VISIBLE) {
            opacitySeekBar.setVisibility(View.GONE);
        }
        if (stickerView.getHandlingSticker() != null) {
            stickerView.setHandlingSticker(null);
        }
        if (stickerView.getseekbar() != null && stickerView.getseekbar().getVisibility() == View.VISIBLE) {
            stickerView.getseekbar().setVisibility(View.GONE);
        }
    }

    /**
     * Called when the text editor's back key is pressed. It renders the editor to a bitmap, trims
     * its empty edges, adds it as a sticker, and then removes the editor.
     */
    @Override
    public void onBackKey(BackAwareEditText editText) {
        // The cursor is hidden so the capture does not include it, and it is shown again
        // afterwards.
        editText.setCursorVisible(false);
        editText.setDrawingCacheEnabled(true);
        editText.buildDrawingCache();
        Bitmap bitmap;
        try {
            // Any exception falls back to the untrimmed drawing cache. For example, a fully empty
            // capture leaves left and right at 0, so createBitmap is asked for width 0 and throws.
            bitmap = trimTransparentBorders(captureView(editText));
        } catch (Exception e) {
            bitmap = editText.getDrawingCache();
            e.printStackTrace();
        }
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        currentSticker = new StickerItem(drawable);
        stickerView.addSticker(currentSticker);
        editText.destroyDrawingCache();
        editText.setDrawingCacheEnabled(false);
        editText.setCursorVisible(true);
        // The app's cache directory is deleted after each text sticker.
        clearCacheDir(this);
        // The editor is removed only if it is still showing.
        if (textFragment.isVisible())
            getSupportFragmentManager().beginTransaction().remove(textFragment).commit();
    }

    /**
     * Draws the view at its measured size into a new ARGB_8888 bitmap. createBitmap throws when
     * either measured size is 0.
     */
    private static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        // Lays the view out at its current bounds before drawing it.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(c);
        return bitmap;
    }

    private void setAsWallpaper() {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                saveImage(true);
                // Parsing a plain absolute path gives a Uri whose getPath returns that same path.
                final Uri savedUri = Uri.parse(savedImagePath);

                File img = new File(savedUri.getPath());
                // The saved file is converted through ImageViewActivity.getImageUri for the system
                // crop-and-set screen, whose result arrives as request 109.
                final Uri uri = ImageViewActivity.getImageUri(getApplicationContext(), img);

                // Checked only in a run with assertions enabled. Otherwise a null uri goes
                // straight on to getCropAndSetWallpaperIntent.
                assert uri != null;
                final Intent cropAndSetWallpaperIntent = wm.getCropAndSetWallpaperIntent(uri);
                startActivityForResult(new Intent(cropAndSetWallpaperIntent), 109);
            } else {
                // Before KitKat the wallpaper is set directly from a newly saved image. Only an
                // IOException is caught, and it is reported with a toast.
                wm.setBitmap(loadSavedBitmap());
                wm.suggestDesiredDimensions(screenWidth, screenHeight);
                Toast.makeText(getApplicationContext(), "Wallpaper set successfully", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With forWallpaper true, this only writes the file and updates savedImagePath. With false,
     * it also deletes the external "bichooser" folder and opens ImageViewActivity with request
     * 104. If no file can be created, nothing happens and savedImagePath keeps its previous value,
     * which is null after onCreate.
     */
    private void saveImage(boolean forWallpaper) {
        hideAllPanels();
        File imgFile = MediaFiles.createImageFile(this, AppController.appTitle);
        if (imgFile != null) {
            stickerView.save(imgFile);
            Toast.makeText(getApplicationContext(), "Image Saved Successfully", Toast.LENGTH_SHORT).show();
            savedImagePath = imgFile.getAbsolutePath();

            if (!forWallpaper) {
                deleteFolder(new File(Environment.getExternalStorageDirectory() + "/bichooser"));
                Intent imageViewIntent = new Intent(getApplicationContext(), ImageViewActivity.class);
                imageViewIntent.putExtra("fromFrames", true);
                imageViewIntent.putExtra("imgfilePath", savedImagePath);
                startActivityForResult(imageViewIntent, 104);
            }
        }
    }

    /**
     * Unlike deleteRecursively, this ignores failed deletions, keeps going and returns nothing.
     */
    public static void deleteFolder(File folder) {
        if (folder.exists()) {
            final File[] files = folder.listFiles();
            // A null listing ends the call without trying to remove the folder itself.
            if (files == null) return;
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteFolder(f);
                } else {
                    f.delete();
                }
            }
        }
        // Also reached for a folder that does not exist; the delete then simply fails without
        // notice.
        folder.delete();
    }

    @Override
    public void onImagesChosen(ChosenImages images) {
    }

    /**
     * Sends the chosen file to the crop screen with guidelines shown. The crop result returns
     * through the CROP_IMAGE_ACTIVITY_REQUEST_CODE branch of onActivityResult.
     */
    @Override
    public void onImageChosen(ChosenImage image) {
        CropImage.activity(Uri.parse("file://" + image.getFilePathOriginal()))
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }

    /**
     * Posts the toast to the UI thread, so it can be called from any thread, including the
     * chooser's callbacks and the catch blocks in takePhoto and pickFromGallery.
     */
    @Override
    public void onError(final String message) {
        FramesActivity.this.runOnUiThread(new Runnable() {
            @Override
            @SuppressLint("WrongConstant")
            public void run() {
                Toast.makeText(FramesActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shows the progress bar for the whole frame load and hides it when the last frame has been
     * decoded.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadFramesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... args) {
            loadFrameAssets();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Clears both font lists on the UI thread before the background fill, so a new run starts
     * empty. It publishes fontNames to EffectsCatalog when done.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadFontsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... paths) {
            loadFontAssets(paths[0]);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fontNames.clear();
            EffectsCatalog.getFontPaths().clear();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            EffectsCatalog.setFonts(fontNames);
        }

    }

    /**
     * Works like LoadFontsTask but for the pattern folder. It stores asset URLs and publishes them
     * through EffectsCatalog.setPatterns.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadPatternsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... paths) {

            collectAssetFiles(paths[0], patternNames);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            patternNames.clear();
            EffectsCatalog.getPatternPaths().clear();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            EffectsCatalog.setPatterns(patternNames);
        }
    }

    /**
     * Fills filterNames and filterIndexes in the background. Nothing is signalled on completion;
     * the effect panels read the lists whenever they are opened.
     */
    @SuppressLint("StaticFieldLeak")
    class InitFiltersTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            initFilterIndexes();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Fills the static sticker lists in the background. Nothing is signalled on completion.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadStickersTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            loadStickerFolders();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
