/*
 * Lists the apps offered for an icon request, lets the user tick rows, and on the activity's
 * request button zips the ticked apps' icons together with an appfilter.xml under external
 * storage. A tap flips a row's selected flag in mApps and redraws that row. A click starts a
 * RequestTask, which gathers the ticked rows on the main thread, writes the zip in the background
 * and hands the request text to the host activity through TaskCallbacks. SAVE_LOC is set in
 * onAttach and read by the task, so the fragment must be attached before a request runs.
 */
package com.aldatro.tucked_g.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldatro.tucked_g.AnalyticsTrackers;
import com.aldatro.tucked_g.R;
import com.aldatro.tucked_g.fragment.adapters.IconRequestAdapter;
import com.aldatro.tucked_g.fragment.adapters.IconRequestListItems;
import com.aldatro.tucked_g.fragment.adapters.OnTapListener;
import com.aldatro.tucked_g.util.IconRequestList;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class IconRequestFrag extends Fragment implements OnTapListener, View.OnClickListener {
    public static final String FRAG_TAG = "icon_request";
    private static final String TAG = "IconRequestFrag";
    // The folder of the request's zip, <Build.DEVICE>-<Build.VERSION.RELEASE>.zip
    public static String SAVE_LOC;

    /**
     * Implemented by the host activity: onPreExecute runs before the zip is written, and
     * onPostExecute gets the request text, or null when writing failed.
     */
    public interface TaskCallbacks {
        void onPreExecute();

        void onPostExecute(StringBuilder result);
    }

    private TaskCallbacks mCallbacks;
    private IconRequestAdapter mAdapter;
    private ArrayList<IconRequestListItems> mApps;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement TaskCallbacks, or this cast throws ClassCastException when the
        // fragment attaches.
        mCallbacks = (TaskCallbacks) activity;
        // Rebuilt on every attach from three folder names in string resources, joined with "/"
        // under the external storage root.
        SAVE_LOC = new File(Environment.getExternalStorageDirectory(), getString(R.string.main_external_storage_folder) + "/"
                + getString(R.string.theme_external_storage_folder) + "/"
                + getString(R.string.request_external_storage_folder)).getPath();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icons_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mApps = IconRequestList.getIconRequestList();
        mAdapter = new IconRequestAdapter(getActivity());
        mAdapter.updateList(mApps);
        mAdapter.setOnTapListener(this);
        recyclerView.setAdapter(mAdapter);
        // The request button is in the activity's layout, not this fragment's view, so it is
        // looked up through the activity.
        getActivity().findViewById(R.id.fab_request).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder().setCategory("UI").setAction("Open").setLabel("icon_request").build());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a task finishing after the fragment is gone skips the callbacks instead
        // of calling a detached activity.
        mCallbacks = null;
    }

    @Override
    public void onTapView(int position) {
        IconRequestListItems app = mApps.get(position);
        app.setSelected(!app.isSelected());
        // Only the tapped row is redrawn, because the flag was already flipped on the item held in
        // mApps.
        mAdapter.updateList(position);
    }

    @Override
    public void onClick(View v) {
        new RequestTask().execute();
    }

    // Zips each selected app's icon and their appfilter lines, and gives back the request's text,
    // or null when the zip can't be written
    private class RequestTask extends AsyncTask<Void, Void, StringBuilder> {
        /**
         * Filled on the main thread before the background work starts, so taps made while the zip
         * is written don't change what goes into it.
         */
        private final ArrayList<IconRequestListItems> mSelected = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            for (IconRequestListItems app : mApps) {
                if (app.isSelected()) {
                    mSelected.add(app);
                }
            }
            if (mCallbacks != null) {
                mCallbacks.onPreExecute();
            }
        }

        @Override
        protected StringBuilder doInBackground(Void... params) {
            StringBuilder request = new StringBuilder();
            StringBuilder appfilter = new StringBuilder("<resources>\n");
            Set<String> drawables = new HashSet<>();
            File dir = new File(SAVE_LOC);
            // The result isn't checked. If the folder can't be made, opening the stream below
            // throws FileNotFoundException, which is an IOException, and the task returns null.
            dir.mkdirs();
            File zip = new File(dir, Build.DEVICE + "-" + Build.VERSION.RELEASE + ".zip");
            try {
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
                try {
                    for (IconRequestListItems app : mSelected) {
                        String component = "ComponentInfo{" + app.getPkgName() + "/" + app.getClassName() + "}";
                        // Each run of anything but a-z and 0-9 becomes one underscore, so "Notes
                        // Plus" gives "notes_plus".
                        String name = app.getName().toLowerCase().replaceAll("[^a-z0-9]+", "_");
                        String drawable = name;
                        // Set.add returns false for a name already used. A second "Notes Plus"
                        // therefore tries notes_plus_2, and a third goes on to notes_plus_3, so
                        // each PNG gets its own entry name that matches its appfilter line.
                        for (int i = 2; !drawables.add(drawable); i++) {
                            drawable = name + "_" + i;
                        }
                        request.append(app.getName()).append('\n').append(component).append("\n\n");
                        appfilter.append("    <item component=\"").append(component)
                                .append("\" drawable=\"").append(drawable).append("\"/>\n");
                        out.putNextEntry(new ZipEntry(drawable + ".png"));
                        toBitmap(app.getImage()).compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.closeEntry();
                    }
                    out.putNextEntry(new ZipEntry("appfilter.xml"));
                    // The closing tag is added only after the loop, so with nothing selected the
                    // file holds just an empty resources element.
                    out.write(appfilter.append("</resources>\n").toString().getBytes("UTF-8"));
                    out.closeEntry();
                } finally {
                    // Closing writes the zip's central directory, without which the file can't be
                    // read as a zip. It also runs when an entry fails part way.
                    out.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "request zip", e);
                Crashlytics.getInstance().core.logException(e);
                return null;
            }
            return request;
        }

        @Override
        protected void onPostExecute(StringBuilder result) {
            // Null when the fragment has detached since the task started.
            if (mCallbacks != null) {
                mCallbacks.onPostExecute(result);
            }
        }
    }

    private static Bitmap toBitmap(Drawable icon) {
        // A drawable with no intrinsic size, such as a ColorDrawable, which reports -1, is drawn
        // at 192 by 192 pixels instead.
        int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 192;
        int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 192;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return bitmap;
    }
}
