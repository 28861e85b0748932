/*
 * Inflates the fragment_teach_research layout without attaching it to the container and returns it
 * as the fragment's view; the fragment keeps no state and handles no input.
 */
package com.meldavo.guoguo.fragment.campus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldavo.guoguo.R;

public class TeachResearchFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teach_research, container, false);
        return view;
    }
}
