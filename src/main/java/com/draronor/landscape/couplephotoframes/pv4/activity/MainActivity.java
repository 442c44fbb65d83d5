/*
 * Runs the launch sequence in onCreate in a fixed order: the ad helper is set up, its splash is
 * requested with the saved state, the layout is set, and only then is the home fragment added.
 */
package com.draronor.landscape.couplephotoframes.pv4.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.draronor.adsconfig.AdsHelper;
import com.draronor.landscape.couplephotoframes.pv4.R;
import com.draronor.landscape.couplephotoframes.pv4.fragments.StartFragment;
import com.startapp.android.publish.ads.splash.SplashConfig;

/**
 * The launcher: starts the ads with the custom splash, then shows the home screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsHelper adsHelper = AdsHelper.getInstance(this);
        adsHelper.initStartApp(this);
        // The saved state is passed on, so the helper sees whether this is a fresh launch or a
        // recreation.
        adsHelper.showSplash(this, savedInstanceState, false, SplashConfig.Orientation.AUTO);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores StartFragment by itself, so adding it again
        // would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new StartFragment()).commit();
        }
    }
}
