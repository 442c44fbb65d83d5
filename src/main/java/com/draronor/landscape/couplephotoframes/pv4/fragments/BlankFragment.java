/*
 * Fragment with no logic of its own that inflates the fragment_empty layout, passing false so the
 * layout is not attached to the container and the fragment manager adds it instead.
 */
package com.draronor.landscape.couplephotoframes.pv4.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draronor.landscape.couplephotoframes.pv4.R;

public class BlankFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_empty, container, false);
    }

}
