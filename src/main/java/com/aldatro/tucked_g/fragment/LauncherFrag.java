/*
 * Lists the launchers named in resource arrays as a grid of cards, with installed ones first, and
 * opens ApplyActivity for the tapped launcher. onViewCreated builds mLaunchers from three parallel
 * arrays and hands it to a LauncherAdapter, which reports taps to onTapView; onTapView reads the
 * same list by position. onActivityCreated then slides the grid in, and onStart logs an analytics
 * event.
 */
package com.aldatro.tucked_g.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldatro.tucked_g.AnalyticsTrackers;
import com.aldatro.tucked_g.ApplyActivity;
import com.aldatro.tucked_g.R;
import com.aldatro.tucked_g.fragment.adapters.LauncherAdapter;
import com.aldatro.tucked_g.fragment.adapters.LauncherListItems;
import com.aldatro.tucked_g.fragment.adapters.OnTapListener;
import com.aldatro.tucked_g.util.Launchers;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class LauncherFrag extends Fragment implements OnTapListener {

    RecyclerView mRecyclerView;
    /**
     * Cleared and rebuilt on each onViewCreated, so recreating the view does not duplicate
     * entries; its order must match the adapter's, because taps index it by position.
     */
    final ArrayList<LauncherListItems> mLaunchers = new ArrayList();
    public static final String FRAG_TAG = "launcher";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_launcher_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The three arrays are parallel: index i in each describes the same launcher, so the
        // package and icon arrays must be at least as long as the title array.
        String[] launcherNames = getResources().getStringArray(R.array.launcher_titles);
        String[] launcherPackages = getResources().getStringArray(R.array.launcher_packages);
        TypedArray launcherIcons = getResources().obtainTypedArray(R.array.launcher_card_icons);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_card_launcher));
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mLaunchers.clear();
        for (int i = 0; i < launcherNames.length; i++) {
            // Launchers.isInstalled returns a string, and a launcher counts as installed only when
            // that string equals the installed string resource.
            if (Launchers.isInstalled(getActivity(), launcherPackages[i]).equals(getString(R.string.installed))) {
                // getResourceId yields -1 when index i holds no resource.
                LauncherListItems items = new LauncherListItems(launcherNames[i], launcherIcons.getResourceId(i, -1), true);
                mLaunchers.add(items);
            }
        }

        // A second pass appends the launchers that are not installed, so with titles A, B, C and
        // only B installed the list becomes B, A, C.
        for (int i = 0; i < launcherNames.length; i++) {
            if (!Launchers.isInstalled(getActivity(), launcherPackages[i]).equals(getString(R.string.installed))) {
                LauncherListItems items = new LauncherListItems(launcherNames[i], launcherIcons.getResourceId(i, -1), false);
                mLaunchers.add(items);
            }
        }

        LauncherAdapter adapter = new LauncherAdapter(getActivity());
        adapter.updateList(mLaunchers);
        adapter.setOnTapListener(this);
        mRecyclerView.setAdapter(adapter);
        // The TypedArray is recycled only after both loops have read their icon ids from it.
        launcherIcons.recycle();
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mRecyclerView is already set here because onViewCreated runs before onActivityCreated.
        YoYo.with(Techniques.SlideInUp).duration(1000).playOn(mRecyclerView);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder().setCategory("UI").setAction("Open").setLabel("launcher").build());
    }

    @Override
    public void onTapView(final int position) {

        String selected_launcher = mLaunchers.get(position).getTitle();
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder().setCategory("UX").setAction("View Launcher").setLabel(selected_launcher).build());
        Intent intent = new Intent(getActivity(), ApplyActivity.class);
        intent.putExtra("extra_name", selected_launcher);
        // The title and the installed flag travel under these two extra keys, which ApplyActivity
        // must read by the same names.
        intent.putExtra("extra_installed", mLaunchers.get(position).getInstalled());
        getActivity().startActivity(intent);
    }
}
