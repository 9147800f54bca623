/*
 * Home screen built as a grid of cards with a header attached. Card data comes from parallel
 * resource arrays: small cards come first when the home_small_cards flag is 1, then the large
 * cards, so list positions follow that order. Each tap is reported to analytics and then mapped
 * through a fixed switch to a store page or a configured link. onStart posts a delayed banner
 * animation, and onStop and onDestroy cancel it if it is still pending.
 */
package com.aldatro.tucked_g.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.aldatro.tucked_g.AnalyticsTrackers;
import com.aldatro.tucked_g.R;
import com.aldatro.tucked_g.fragment.adapters.HomeAdapter;
import com.aldatro.tucked_g.fragment.adapters.HomeListItems;
import com.aldatro.tucked_g.fragment.adapters.OnTapListener;
import com.aldatro.tucked_g.muzei.MuzeiSettings;
import com.aldatro.tucked_g.util.Launchers;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class HomeFrag extends Fragment implements OnTapListener {

    public static final String FRAG_TAG = "home";

    RecyclerView mRecyclerView;
    HomeAdapter mAdapter;
    /**
     * This is the same list handed to the adapter, and the span lookup reads it by position long
     * after onViewCreated returns, so the two must stay in step.
     */
    final ArrayList<HomeListItems> mHomeItems = new ArrayList<>();
    Handler handler;
    Runnable mRunnable;

    public HomeFrag(){
        //Default Constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        RecyclerViewHeader header = (RecyclerViewHeader) view.findViewById(R.id.header);

        //Home Cards

        TypedArray homeSmallButtonImages = getResources().obtainTypedArray(R.array.home_small_button_image);
        String[] homeSmallTitles = getResources().getStringArray(R.array.home_small_title);

        TypedArray homeImages = getResources().obtainTypedArray(R.array.home_image);
        TypedArray homeButtonImages = getResources().obtainTypedArray(R.array.home_button_image);
        String[] homeTitles = getResources().getStringArray(R.array.home_title);

        //Small Cards
        mHomeItems.clear();
        if (getResources().getInteger(R.integer.home_small_cards) == 1) {
            // Small cards pair each title with home_small_button_image at the same index; the
            // title array sets the count, and an entry that holds no resource yields -1.
            for (int i = 0; i < homeSmallTitles.length; i++) {
                HomeListItems mListLogItem = new HomeListItems(
                        homeSmallTitles[i],
                        homeSmallButtonImages.getResourceId(i, -1));
                mHomeItems.add(mListLogItem);
            }
        }

        //Large Cards
        for (int i = 0; i < homeTitles.length; i++) {
            // Each large card reads home_title, home_image and home_button_image at the same
            // index, so both image arrays need at least as many entries as the titles.
            HomeListItems mListLogItem = new HomeListItems(
                    homeTitles[i],
                    homeImages.getResourceId(i, -1),
                    homeButtonImages.getResourceId(i, -1));
            mHomeItems.add(mListLogItem);
        }

        mAdapter = new HomeAdapter(getActivity());
        mAdapter.updateList(mHomeItems);

        if (getResources().getInteger(R.integer.home_small_cards) == 1) {

            // With small cards the grid has two columns. A small card spans one column and a large
            // card spans column_count_card_home_small columns. For example, if that value is 2,
            // the order small, small, large puts two cards on the first row and one on the second.
            GridLayoutManager lm = new GridLayoutManager(getActivity(), 2);
            lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    boolean isSmall = mHomeItems.get(position).isSmall();
                    return isSmall ? 1 : getResources().getInteger(R.integer.column_count_card_home_small);
                }
            });

            mRecyclerView.setLayoutManager(lm);
        } else {
            // Without small cards every card spans a single column, and the number of columns
            // comes from column_count_card_home.
            GridLayoutManager glm = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_card_home));
            mRecyclerView.setLayoutManager(glm);
        }
        header.attachTo(mRecyclerView, true);
        mAdapter.setOnTapListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The arrays are recycled only after every resource id has been copied into the card
        // items, because a recycled TypedArray must not be read again.
        homeImages.recycle();
        homeSmallButtonImages.recycle();
        homeButtonImages.recycle();


    }

    @Override
    public void onStart() {
        super.onStart();

        Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        t.send(new HitBuilders.EventBuilder("UI", "Open")
                .setLabel("home")
                .build());

        // Animate the banner stuff
        handler = new Handler();
        // The runnable fires 500 ms after onStart and is kept in mRunnable so that onStop and
        // onDestroy can remove it before it fires. The icons are looked up in the activity and
        // made visible, then animated for 500, 1000 and 1500 ms; the three animations start
        // together and end one after another.
        handler.postDelayed(mRunnable = new Runnable() {
            @Override
            public void run() {
                ImageView banner_app1 = (ImageView) getActivity().findViewById(R.id.home_icon_1);
                ImageView banner_app2 = (ImageView) getActivity().findViewById(R.id.home_icon_2);
                ImageView banner_app3 = (ImageView) getActivity().findViewById(R.id.home_icon_3);

                banner_app1.setVisibility(View.VISIBLE);
                banner_app2.setVisibility(View.VISIBLE);
                banner_app3.setVisibility(View.VISIBLE);

                YoYo.with(Techniques.DropOut)
                        .duration(500)
                        .playOn(banner_app1);

                YoYo.with(Techniques.DropOut)
                        .duration(1000)
                        .playOn(banner_app2);

                YoYo.with(Techniques.DropOut)
                        .duration(1500)
                        .playOn(banner_app3);
            }
        }, 500);    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null)
            handler.removeCallbacks(mRunnable);
    }
    @Override
    public void onStop() {
        super.onStop();
        // Cancels the banner runnable if the fragment stops within 500 ms of starting; the next
        // onStart posts a new one.
        if (handler != null)
            handler.removeCallbacks(mRunnable);
    }
    @Override
    public void onTapView(int position) {

        Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        // The label is the raw adapter position, before the offset below is applied.
        t.send(new HitBuilders.EventBuilder("UX", "Home Card")
                .setLabel(Integer.toString(position))
                .build());

        // Without small cards the first two entries are absent, so shift the position
        int offset = 0;
        if (getResources().getInteger(R.integer.home_small_cards) == 0) {
            offset = 2;
        }
        // Case numbers follow the full card order with small cards present: 0 and 1 are the small
        // cards, and 2 to 4 are the first three large cards. For example, with small cards off,
        // tapping position 0 gives 2 + 0, which is case 2 and opens home_link1. Positions past the
        // last case do nothing.
        switch (offset + position) {
            case 0:
                // isInstalled returns a string, which is compared with the installed resource text
                // to choose between opening the MuzeiSettings activity and the store page.
                if (Launchers.isInstalled(getActivity(), "net.nurik.roman.muzei").equals(getActivity().getString(R.string.installed))) {
                    // Go to Muzei Settings
                    Intent muzeiIntent = new Intent(getActivity(), MuzeiSettings.class);
                    startActivity(muzeiIntent);
                } else {
                    // User doesn't have Muzei, so open Play Store
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW).
                            setData(Uri.parse("https://play.google.com/store/apps/details?id=net.nurik.roman.muzei"));
                    try {
                        startActivity(marketIntent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Snackbar.make(getView(), getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                    }
                }
                break;
            case 1:
                // Opens this app's own store page through the market scheme; if no activity
                // handles it, a Snackbar shows the playstore message.
                Intent marketIntent = new Intent(Intent.ACTION_VIEW).
                        setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                try {
                    startActivity(marketIntent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Snackbar.make(getView(), getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // The three link cases follow the same pattern: parse a URL from resources, start
                // ACTION_VIEW, and show the same playstore Snackbar when no activity can handle
                // it.
                Intent i1 = new Intent(Intent.ACTION_VIEW).
                        setData(Uri.parse(getString(R.string.home_link1)));
                try {
                    startActivity(i1);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Snackbar.make(getView(), getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                }
                break;
            case 3:
                Intent i2 = new Intent(Intent.ACTION_VIEW).
                        setData(Uri.parse(getString(R.string.home_link2)));
                try {
                    startActivity(i2);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Snackbar.make(getView(), getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                }
                break;
            case 4:
                Intent i3 = new Intent(Intent.ACTION_VIEW).
                        setData(Uri.parse(getString(R.string.home_link3)));
                try {
                    startActivity(i3);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Snackbar.make(getView(), getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
