/*
 * Wraps the MoPub and StartApp ad SDKs behind one process-wide instance that keeps the first
 * context it was given. Most methods that load or place an ad first call isNetworkAvailable and do
 * nothing while offline; the two factory methods still return their unloaded ad objects.
 * showStartAppAd and showAdByMode are also throttled by shouldShowAd, whose static counter is
 * shared by every caller, so together they show an ad on only one gated call in three. showSplash
 * picks between a themed StartApp splash and a custom layout.
 */
package com.draronor.adsconfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.draronor.landscape.couplephotoframes.pv4.R;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.banner3d.Banner3D;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class AdsHelper {

    @SuppressLint("StaticFieldLeak")
    private static AdsHelper instance;
    /**
     * Used for the connectivity lookup and to build MoPub banner views.
     */
    private final Context appContext;
    /**
     * Counts gated calls since the last ad was shown and cycles through 0, 1 and 2; it is static,
     * so every caller moves the same cycle.
     */
    private static int showCounter;

    private AdsHelper(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Creates the instance on the first call only; on later calls ctx is ignored and the first
     * caller's context stays in use.
     */
    public static AdsHelper getInstance(Context ctx) {

        if (instance != null) {
            return instance;
        }

        instance = new AdsHelper(ctx);
        return instance;
    }

    // Returns true on every third call.
    public static boolean shouldShowAd() {
        // Starting from 0, calls one and two raise the counter to 1 and 2 and return false; call
        // three sees 2, resets it to 0 and returns true.
        if (showCounter == 2) {
            showCounter = 0;
            return true;
        } else {
            showCounter++;
            return false;
        }
    }

    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager)
                appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        assert connectivityManager != null;

        // True only when there is an active network and it reports both available and connected;
        // no active network gives false.
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Always returns a MoPubView; offline it has no ad unit set and nothing loaded, and the
     * listener is never attached.
     */
    public MoPubView createBannerAd(final RelativeLayout layout) {
        MoPubView moPubView = new MoPubView(appContext);
        if (isNetworkAvailable()) {
            moPubView.setAdUnitId("YOUR_MOPUB_BANNER_AD_UNIT_ID");
            moPubView.loadAd();
            moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView banner) {
                    try {
                        layout.addView(banner);
                        layout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failed load leaves the layout untouched, so its visibility stays as the caller
                // set it.
                @Override
                public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

                }

                @Override
                public void onBannerClicked(MoPubView banner) {

                }

                @Override
                public void onBannerExpanded(MoPubView banner) {

                }

                @Override
                public void onBannerCollapsed(MoPubView banner) {

                }
            });
        }

        return moPubView;
    }

    /**
     * The interstitial is returned whether or not load() ran, so offline callers get one that was
     * never loaded.
     */
    public MoPubInterstitial createInterstitialAd(Activity activity) {
        MoPubInterstitial moPubInterstitial = new MoPubInterstitial(activity, "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");
        if (isNetworkAvailable()) {
            moPubInterstitial.load();
        }
        return moPubInterstitial;
    }

    public void initStartApp(Activity activity) {
        StartAppSDK.init(activity, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", false);
    }

    /**
     * Builds the banner from the passed context rather than appContext; offline, nothing is added
     * to the layout.
     */
    public void addStartAppBanner(Context context, RelativeLayout layout) {
        if (isNetworkAvailable()) {
            Banner startAppBanner = new Banner(context);
            layout.addView(startAppBanner);
        }
    }

    public void addStartAppBanner3D(Context context, RelativeLayout layout) {
        if (isNetworkAvailable()) {
            Banner3D startApp3DBanner = new Banner3D(context);
            layout.addView(startApp3DBanner);
        }
    }

    /**
     * Gated only by the counter and not by connectivity, so each call advances the shared cycle.
     */
    public void showStartAppAd(Activity activity) {
        if (shouldShowAd()) {
            StartAppAd.showAd(activity);
        }
    }

    public void showAdByMode(final StartAppAd startAppAd, StartAppAd.AdMode mode) {
        // Loading is asynchronous, so the ad is shown once it has been received.
        AdEventListener showWhenReceived = new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                startAppAd.showAd();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }
        };
        // The && short-circuits, so offline calls return before shouldShowAd runs and do not
        // advance the counter.
        if (isNetworkAvailable() && shouldShowAd()) {
            if (mode.equals(StartAppAd.AdMode.VIDEO)) {

                startAppAd.loadAd(StartAppAd.AdMode.VIDEO, showWhenReceived);

            } else if (mode.equals(StartAppAd.AdMode.AUTOMATIC)) {

                startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, showWhenReceived);

            } else if (mode.equals(StartAppAd.AdMode.OFFERWALL)) {

                startAppAd.loadAd(StartAppAd.AdMode.OFFERWALL, showWhenReceived);

            } else {

                // Every mode not matched above falls back to a FULLPAGE load.
                startAppAd.loadAd(StartAppAd.AdMode.FULLPAGE, showWhenReceived);

            }
        }
    }

    /**
     * The true branch uses the BLAZE theme with the app name, logo, given orientation and short
     * timings; the false branch shows the activity_splash layout and ignores orientation.
     */
    public void showSplash(Activity activity, Bundle savedInstanceState, boolean useStartAppSplash,
                           SplashConfig.Orientation orientation) {
        if (useStartAppSplash) {
            StartAppAd.showSplash(activity, savedInstanceState,
                    new SplashConfig().setTheme(SplashConfig.Theme.BLAZE)
                            .setAppName(activity.getString(R.string.app_name))
                            .setLogo(R.drawable.apps_logo)
                            .setOrientation(orientation)
                            .setMaxAdDisplayTime(SplashConfig.MaxAdDisplayTime.SHORT)
                            .setMinSplashTime(SplashConfig.MinSplashTime.SHORT));
        } else {

            StartAppAd.showSplash(activity, savedInstanceState,
                    new SplashConfig().setTheme(SplashConfig.Theme.USER_DEFINED)
                            .setCustomScreen(R.layout.activity_splash));
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        instance.finalize();
    }
}
