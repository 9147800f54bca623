/*
 * Shows a loading layout and keeps the host activity's progress spinner visible for as long as
 * this fragment's view exists, and logs an analytics event on start.
 */
package com.aldatro.tucked_g.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.aldatro.tucked_g.AnalyticsTrackers;
import com.aldatro.tucked_g.R;
import com.google.android.gms.analytics.HitBuilders;

public class LoadingFrag extends Fragment {

    public static final String FRAG_TAG = "loading";
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The spinner is looked up in the activity, not in this fragment's view, so the host
        // layout must contain base_progressSpinner.
        progressBar = (ProgressBar) getActivity().findViewById(R.id.base_progressSpinner);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder().setCategory("UI").setAction("open").setLabel("loading").build());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // INVISIBLE hides the spinner but keeps its layout space.
        progressBar.setVisibility(View.INVISIBLE);
    }
}
