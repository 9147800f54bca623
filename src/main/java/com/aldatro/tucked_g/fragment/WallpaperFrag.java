/*
 * Shows a list or grid of wallpapers taken from the fragment arguments and opens a full-screen
 * activity for the one tapped. onCreate reads the list once. onViewCreated builds the RecyclerView
 * with a layout chosen from the saved column preference and routes the adapter's taps back to
 * onTapView. The Columns menu action opens a single-choice dialog that saves a new column count,
 * then detaches and reattaches this fragment so the view is rebuilt and onViewCreated reads the
 * new preference. Analytics events are sent on start, on each tap and on each column change.
 */
package com.aldatro.tucked_g.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.aldatro.tucked_g.AnalyticsTrackers;
import com.aldatro.tucked_g.R;
import com.aldatro.tucked_g.WallpaperFullActivity;
import com.aldatro.tucked_g.core.wallpaper.NodeWallpaper;
import com.aldatro.tucked_g.fragment.adapters.OnTapListener;
import com.aldatro.tucked_g.fragment.adapters.WallListAdapter;
import com.aldatro.tucked_g.util.ApplyTheme;
import com.aldatro.tucked_g.util.PrefHelper;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class WallpaperFrag extends Fragment implements OnTapListener {

    /**
     * Key under which the creator must put the Serializable wallpaper list in the arguments
     * Bundle; onCreate reads it back with this same key.
     */
    public static final String BUNDLE_TAG = "WallpaperFrag_data";
    /**
     * Serves as the log tag and as the tag looked up in the FragmentManager when the column dialog
     * rebuilds the view, so the fragment must be added under this tag for that rebuild to find it.
     */
    public static final String FRAG_TAG = "wallpaper";
    RecyclerView recyclerView;
    public String url;
    /**
     * Wallpapers given to the adapter; the positions reported by taps index into this same list.
     */
    private ArrayList<NodeWallpaper> mDataWalls;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the host call this fragment's onPrepareOptionsMenu and onOptionsItemSelected.
        setHasOptionsMenu(true);
        // Retaining the instance keeps mDataWalls across configuration changes; getArguments() is
        // dereferenced directly, so the fragment must be created with arguments.
        setRetainInstance(true);
        mDataWalls = (ArrayList<NodeWallpaper>)
                super.getArguments().getSerializable(BUNDLE_TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wall_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Tells RecyclerView its own size does not depend on adapter contents, so item changes
        // need not re-measure the list.
        recyclerView.setHasFixedSize(true);

        // Column preference picks the layout: 1 gives a vertical list, 2 a two-column grid, and
        // any other value, 3 or otherwise, a three-column grid.
        if (PrefHelper.getConfigColumns(getActivity()) == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else if (PrefHelper.getConfigColumns(getActivity()) == 2) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        }

        // The adapter gets the same list object, so tap positions line up with mDataWalls; the
        // fragment registers itself to receive those taps.
        WallListAdapter adapter = new WallListAdapter(getActivity(), mDataWalls);
        adapter.setOnTapListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onViewCreated has already run at this point, so recyclerView is set; the whole list
        // slides up over 1000 ms.
        YoYo.with(Techniques.SlideInUp).duration(1000).playOn(recyclerView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sent on every onStart, so coming back to this fragment counts as another open.
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP)
                .send(new HitBuilders.EventBuilder("UI", "Open")
                .setLabel("wallpaper")
                .build());
    }

    /**
     * Called by WallListAdapter with a row position; logs the wallpaper's name as the event label,
     * then opens the full-screen activity for it.
     */
    @Override
    public void onTapView(int position) {
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP)
                .send(new HitBuilders.EventBuilder("UX", "View Wallpaper")
                .setLabel(mDataWalls.get(position).name)
                .build());

        // Cancels ImageLoader's running and queued display tasks before the next activity starts.
        ImageLoader.getInstance().stop();
        Intent myIntent = new Intent(getActivity(), WallpaperFullActivity.class);
        // The wallpaper object is passed whole; WallpaperFullActivity must read it back under this
        // same key.
        myIntent.putExtra("wallpaper_activity_data", mDataWalls.get(position));
        startActivity(myIntent);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Log.i(FRAG_TAG, "onPrepareOptionsMenu");
        // Inflates wall_menu into the menu each time the host prepares it, then keeps the columns
        // item always shown as an action.
        getActivity().getMenuInflater().inflate(R.menu.wall_menu, menu);
        MenuItem item = menu.findItem(R.id.menu_item_columns);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        Log.i(FRAG_TAG, "onOptionsItemSelected");

        // Matched by title text, so the item's title must be exactly "Columns" for this branch to
        // run; every other item goes to the superclass.
        if (item.getTitle().equals("Columns")) {

            int theme = ApplyTheme.getTheme(getActivity());
            Theme t;
            // Theme value 0 gives a light dialog; any other value gives a dark one.
            if (theme == 0) {
                t = Theme.LIGHT;
            } else {
                t = Theme.DARK;
            }

            int currentColumn;
            // Converts the stored column count to the dialog's zero-based choice: 1 to 0, 2 to 1,
            // anything else to 2, matching the fallback in onViewCreated.
            if (PrefHelper.getConfigColumns(getActivity()) == 1) {
                currentColumn = 0;
            } else if (PrefHelper.getConfigColumns(getActivity()) == 2) {
                currentColumn = 1;
            } else {
                currentColumn = 2;
            }

            MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                    .title("Columns")
                    .items(getResources().getStringArray(R.array.column_options))
                    .content("How many Columns would you like to view wallpapers")
                    .itemsCallbackSingleChoice(currentColumn, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP)
                                    .send(new HitBuilders.EventBuilder("UX", "Wallpaper Column Change")
                                    .setLabel(Integer.toString(which))
                                    .build());

                            // Reverse mapping: index 0 saves 1 column, 1 saves 2, anything else
                            // saves 3. Picking the second row, for example, saves 2 and yields a
                            // two-column GridLayoutManager after the rebuild.
                            if (which == 0) {
                                PrefHelper.setConfigColumns(getActivity(), 1);
                            } else if (which == 1) {
                                PrefHelper.setConfigColumns(getActivity(), 2);
                            } else {
                                PrefHelper.setConfigColumns(getActivity(), 3);
                            }
                            // Detaching and reattaching in one transaction tears down and
                            // recreates this fragment's view, so onViewCreated runs again with the
                            // new preference and the retained list.
                            Fragment currentFragment = getFragmentManager().findFragmentByTag(FRAG_TAG);
                            FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
                            fragTransaction.detach(currentFragment);
                            fragTransaction.attach(currentFragment);
                            fragTransaction.commit();
                            // Dismisses the dialog itself, then returns true to accept the choice.
                            dialog.dismiss();
                            return true;
                        }
                    })
                    .positiveText(getString(R.string.okay))
                    .theme(t)
                    .build();
            dialog.show();
            // True tells the host the menu event was handled.
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}
