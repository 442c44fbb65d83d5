/*
 * Robolectric tests for the ad helper's shared show-or-skip counter, its connectivity-gated ad
 * loading by mode, and the app controller's request queue. setUp clears the helper's static
 * singleton by reflection, so each test's application is the one it holds. It then calls
 * shouldShowAd until one returns true, leaving the counter just after a showing call. Both ad
 * tests count their calls from that point.
 */
package com.draronor.landscape.couplephotoframes.pv4;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.toolbox.StringRequest;
import com.draronor.adsconfig.AdsHelper;
import com.draronor.adsconfig.AppController;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsAndAppControllerTest {

    private AdsHelper ads;

    @Before
    public void setUp() throws Exception {
        // The helper keeps the first context of the process; each test has an application of its own.
        Field instance = AdsHelper.class.getDeclaredField("instance");
        // The field is private and static, so the target object passed to set is null.
        instance.setAccessible(true);
        instance.set(null, null);
        ads = AdsHelper.getInstance(RuntimeEnvironment.getApplication());
        // The loop stops right after a call that returned true. The next call is therefore the
        // first of a fresh three-call cycle.
        while (!AdsHelper.shouldShowAd()) {
            // runs the shared counter to the start of its cycle
        }
    }

    @Test
    public void everyThirdCallShowsAndShowStartAppAdSharesTheCycle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Call one of the cycle skips, and showStartAppAd uses call two. That makes the following
        // shouldShowAd the third call, which shows.
        assertFalse(AdsHelper.shouldShowAd());
        ads.showStartAppAd(activity);
        assertTrue(AdsHelper.shouldShowAd());
        assertFalse(AdsHelper.shouldShowAd());
    }

    @Test
    public void showAdByModeCountsOnlyWhileOnlineAndShowsTheAdOnceItCame() {
        final List<String> calls = new ArrayList<>();
        final AdEventListener[] loading = new AdEventListener[1];
        StartAppAd startAppAd = new StartAppAd() {
            @Override
            public void loadAd(AdMode mode, AdEventListener listener) {
                calls.add("load " + mode);
                loading[0] = listener;
            }

            @Override
            public boolean showAd() {
                // Records the call and returns true, as List.add does for an ArrayList.
                return calls.add("show");
            }
        };
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the device can be put back online after the offline part.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the helper sees the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (StartAppAd.AdMode mode : StartAppAd.AdMode.values()) {
            ads.showAdByMode(startAppAd, mode);
        }
        // If the offline calls had moved the counter, this first call of the cycle could land
        // elsewhere.
        assertFalse(AdsHelper.shouldShowAd());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // This is call two of the cycle, so it skips and nothing is loaded.
        ads.showAdByMode(startAppAd, StartAppAd.AdMode.OFFERWALL);
        assertTrue(calls.isEmpty());
        // Call three shows, so the ad is loaded in the given mode, and the listener is captured
        // for later.
        ads.showAdByMode(startAppAd, StartAppAd.AdMode.VIDEO);
        assertEquals(Collections.singletonList("load VIDEO"), calls);
        // The ad is only shown once the captured load listener reports that it arrived.
        loading[0].onReceiveAd(startAppAd);
        assertEquals(Arrays.asList("load VIDEO", "show"), calls);
    }

    @Test
    public void appControllerTagsRequestsOnItsOneQueue() {
        AppController app = AppController.getInstance();
        // The request is cancelled right after queuing, so it never needs a reachable server.
        StringRequest request = new StringRequest("http://localhost:1/", null, null);
        app.addToRequestQueue(request);
        request.cancel();
        assertEquals("AppController", request.getTag());
        // Each call returns the same lazily made queue.
        assertSame(app.getRequestQueue(), app.getRequestQueue());
    }
}
