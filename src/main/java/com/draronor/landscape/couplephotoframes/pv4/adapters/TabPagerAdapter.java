/*
 * FragmentPagerAdapter for four tabs in a fixed order: EmptyFragment, TextFontsFragment,
 * BlankFragment and PatternFragment. getItem builds a new fragment for a position;
 * FragmentPagerAdapter calls it only when its manager holds no fragment for that position.
 */
package com.draronor.landscape.couplephotoframes.pv4.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.draronor.landscape.couplephotoframes.pv4.fragments.BlankFragment;
import com.draronor.landscape.couplephotoframes.pv4.fragments.EmptyFragment;
import com.draronor.landscape.couplephotoframes.pv4.fragments.PatternFragment;
import com.draronor.landscape.couplephotoframes.pv4.fragments.TextFontsFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must match the cases in getItem; a larger count would reach the null default.
     */
    private final int tabCount = 4;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new EmptyFragment();
            case 1:
                return new TextFontsFragment();
            case 2:
                return new BlankFragment();
            case 3:
                return new PatternFragment();
            // Positions outside 0 to 3 return null.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
