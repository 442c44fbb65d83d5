// Stand-in for the StartApp ad SDK (not served): ads never load and nothing is shown; a splash
// request is accepted and dropped.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.os.Bundle;

import com.startapp.android.publish.ads.splash.SplashConfig;

public class StartAppAd {

    public enum AdMode {
        AUTOMATIC, FULLPAGE, OFFERWALL, VIDEO
    }

    public static void showAd(Activity activity) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
    }

    public void loadAd(AdMode mode) {
    }

    public boolean showAd() {
        return false;
    }
}
