package com.draronor.landscape.couplephotoframes.pv4;

import android.support.v4.view.ViewPager;

import com.draronor.adsconfig.AppController;
import com.draronor.landscape.couplephotoframes.pv4.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void appStartsOnTheHomeScreenWithFourSlides() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
    }
}
