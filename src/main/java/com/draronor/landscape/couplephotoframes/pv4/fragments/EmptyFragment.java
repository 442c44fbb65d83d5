/*
 * Fragment with no logic of its own that inflates the same fragment_empty layout as BlankFragment,
 * without attaching it to the container, so either class gives an identical blank page.
 */
package com.draronor.landscape.couplephotoframes.pv4.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draronor.landscape.couplephotoframes.pv4.R;

public class EmptyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_empty, container, false);
    }

}
