package com.draronor.landscape.couplephotoframes.pv4.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draronor.landscape.couplephotoframes.pv4.R;
import com.draronor.landscape.couplephotoframes.pv4.adapters.TabPagerAdapter;
import com.draronor.landscape.couplephotoframes.pv4.gesture.EditTextCallback;
import com.draronor.landscape.couplephotoframes.pv4.views.BackAwareEditText;

/**
 * The text being written, over tabs of panes that style it. Its back key goes to the activity,
 * which turns the text into a sticker.
 */
public class TextInputFragment extends Fragment {

    /**
     * Static, so the font and pattern panes style the text of the fragment that is showing.
     */
    public static BackAwareEditText previewText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_input, container, false);
        // This is replaced on every view creation, so the style panes always reach the text of the
        // latest view.
        previewText = (BackAwareEditText) view.findViewById(R.id.previewText);
        // The hosting activity must implement EditTextCallback, or this cast fails.
        previewText.setCallback((EditTextCallback) getActivity());
        previewText.requestFocus();

        ViewPager pager = (ViewPager) view.findViewById(R.id.textPager);
        pager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        TabLayout tabs = (TabLayout) view.findViewById(R.id.textTabs);
        tabs.setupWithViewPager(pager);
        String[] titles = getResources().getStringArray(R.array.text_tabs);
        // This runs after setupWithViewPager has made one tab per page. If there are more titles
        // than pages, getTabAt returns null for the extra ones.
        for (int i = 0; i < titles.length; i++) {
            tabs.getTabAt(i).setText(titles[i]);
        }
        return view;
    }
}
