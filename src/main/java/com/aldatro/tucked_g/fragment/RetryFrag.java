/*
 * Shows a retry message and, on a tap, tries to open the wallpaper screen. If UtilCat already
 * holds the wallpaper categories, the first category's wallpapers go straight to a new
 * WallpaperFrag. Otherwise ThemeApp.initializeWalls is started and a Handler checks again 5000 ms
 * later, opening either WallpaperFrag or a fresh RetryFrag. The shared activity spinner is shown
 * while waiting, and onDestroyView cancels the pending check.
 */
package com.aldatro.tucked_g.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldatro.tucked_g.AnalyticsTrackers;
import com.aldatro.tucked_g.MainActivity;
import com.aldatro.tucked_g.R;
import com.aldatro.tucked_g.ThemeApp;
import com.aldatro.tucked_g.core.wallpaper.NodeCategory;
import com.aldatro.tucked_g.core.wallpaper.UtilCat;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class RetryFrag extends Fragment implements View.OnClickListener {

    Button button;
    public static final String FRAG_TAG = "retry";
    /**
     * The same constant is used to store and to read the message, so the two always match.
     */
    private static final String KEY_MESSAGE = "";
    TextView textView;
    Handler mRetry = new Handler();
    ProgressBar progressBar;

    public RetryFrag() {
    }

    /**
     * A null message leaves the fragment without arguments, so the layout's own text stays in
     * place.
     */
    public static RetryFrag getFragmentWithMessage(String msg) {
        RetryFrag fragment = new RetryFrag();
        if (msg != null) {
            Bundle args = new Bundle();
            args.putString(KEY_MESSAGE, msg);
            fragment.setArguments(args);
        }
        return fragment;
    }

    public static RetryFrag getFragmentWithMessage() {
        return getFragmentWithMessage(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallpaper_retry, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = super.getArguments();
        textView = (TextView) view.findViewById(R.id.text_retry);
        button = (Button) view.findViewById(R.id.button_retry);

        progressBar = (ProgressBar) getActivity().findViewById(R.id.base_progressSpinner);

        button.setOnClickListener(this);

        // Both checks are needed because the no-message factory and the plain constructor set no
        // arguments.
        if (args != null && args.get(KEY_MESSAGE) != null) {
            textView.setText(args.getString(KEY_MESSAGE));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder().setCategory("UI").setAction("Open").setLabel("retry").build());
    }

    @Override
    public void onClick(View v) {
        // Hiding the button and text during the load keeps the user from tapping again.
        progressBar.setVisibility(View.VISIBLE);
        button.setVisibility(View.INVISIBLE);
        textView.setVisibility(View.INVISIBLE);

        if (UtilCat.getValue() != null) {
            progressBar.setVisibility(View.GONE);
            Fragment walls = new WallpaperFrag();
            Bundle args = new Bundle();
            ArrayList<NodeCategory> mDataCat = UtilCat.getValue();
            // Only the first category is passed on, so a non-null value must hold at least one
            // category.
            args.putSerializable("WallpaperFrag_data", mDataCat.get(0).wallpaperList);
            walls.setArguments(args);
            ((MainActivity) getActivity()).addFragment(walls, "wallpaper", true, 2, getString(R.string.drawer_wallpaper));
        } else {
            progressBar.setVisibility(View.VISIBLE);
            ThemeApp.initializeWalls();
            // Give the wallpaper load time to finish, then show the wallpapers or retry again
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    Fragment walls = new WallpaperFrag();
                    Bundle args = new Bundle();
                    ArrayList<NodeCategory> mDataCat = UtilCat.getValue();
                    // If loading still has not produced data after the delay, a new RetryFrag with
                    // no arguments is added, so it shows its default text.
                    if (UtilCat.getValue() == null) {
                        ((MainActivity) getActivity()).addFragment(new RetryFrag(), RetryFrag.FRAG_TAG, false, 99, getString(R.string.retry));
                    } else {
                        args.putSerializable("WallpaperFrag_data", mDataCat.get(0).wallpaperList);
                        walls.setArguments(args);
                        ((MainActivity) getActivity()).addFragment(walls, "wallpaper", true, 2, getString(R.string.drawer_wallpaper));
                        progressBar.setVisibility(View.GONE);
                    }
                }
            };
            mRetry.postDelayed(r, 5000);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the pending check keeps it from running after the view, and possibly the
        // activity, is gone.
        mRetry.removeCallbacksAndMessages(null);
        progressBar.setVisibility(View.GONE);
    }
}
