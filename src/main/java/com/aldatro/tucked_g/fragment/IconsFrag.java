/*
 * Shows the icon pages in a ViewPager with tabs, and sends an analytics event each time the
 * fragment starts.
 */
package com.aldatro.tucked_g.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldatro.tucked_g.AnalyticsTrackers;
import com.aldatro.tucked_g.R;
import com.aldatro.tucked_g.fragment.adapters.IconsFragmentAdapter;
import com.google.android.gms.analytics.HitBuilders;

public class IconsFrag extends Fragment {
    public static final String FRAG_TAG = "icons";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icons, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        // The child fragment manager ties the pages to this fragment's lifecycle.
        pager.setAdapter(new IconsFragmentAdapter(getChildFragmentManager(), getActivity()));
        TabLayout tabs = (TabLayout) view.findViewById(R.id.tabs);
        // The tabs take their count and titles from the pager's adapter, so the adapter must be
        // set first.
        tabs.setupWithViewPager(pager);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends category UI, action Open, label icons on every start, including returns from the
        // background. It relies on ThemeApp having initialised AnalyticsTrackers.
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder().setCategory("UI").setAction("Open").setLabel("icons").build());
    }
}
