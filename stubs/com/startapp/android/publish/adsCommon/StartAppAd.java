// Stand-in for the StartApp ad SDK (not served): ads never load and nothing is shown; a splash
// request is accepted and dropped.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.os.Bundle;

import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {

    public enum AdMode {
        AUTOMATIC, FULLPAGE, OFFERWALL, VIDEO
    }

    public static void showAd(Activity activity) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
    }

    /** No ad network stands behind this stand-in, so the listener hears that nothing came. */
    public void loadAd(AdMode mode, AdEventListener listener) {
        listener.onFailedToReceiveAd(this);
    }

    public boolean showAd() {
        return false;
    }
}
