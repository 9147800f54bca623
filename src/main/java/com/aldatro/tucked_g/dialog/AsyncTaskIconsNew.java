/*
 * Loads icon drawables off the main thread and then fills a grid with them. In doInBackground,
 * resource names from the icon_pack_new array are resolved to drawable ids. onPostExecute then
 * runs on the main thread, hides the dialog's progress bar and binds an adapter built from those
 * ids. updateActivity must be called before execute, because the background step reads resources
 * through the stored Activity.
 */
package com.aldatro.tucked_g.dialog;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aldatro.tucked_g.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class AsyncTaskIconsNew extends AsyncTask<Void, Integer, ArrayList<Integer>> {
    public ArrayList<Integer> mThumbs;
    private GridView mGridView;
    private Activity mContext;
    private MaterialDialog mDialog;
    private final String TAG = "AsyncTaskIconsNew";
    public AsyncTaskIconsNew(GridView gview, MaterialDialog dialog) {
        mGridView = gview;
        mDialog = dialog;
    }

    public void updateActivity(Activity c) {
        mContext = c;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected ArrayList<Integer> doInBackground(Void... voids) {
        //get icons list from the icon_pack_new resource array
        Log.i(TAG, "doInBackground");

        mThumbs = new ArrayList<>();
        String[] iconsnew = mContext.getResources().getStringArray(R.array.icon_pack_new);
        String icondrawable;
        for (String anIconsnew : iconsnew) {
            icondrawable = "drawable/" + anIconsnew;
            // The type is part of the name, so no defType is passed; an entry "ic_a" becomes
            // "drawable/ic_a" and is looked up in the app's own package.
            int id = mContext.getResources().getIdentifier(icondrawable, null,
                    mContext.getPackageName());
            // getIdentifier returns 0 when no such drawable exists, so unknown names are dropped
            // and the list can be shorter than the array.
            if(id!=0) {
                mThumbs.add(id);
            }
        }
        return mThumbs;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(ArrayList<Integer> s) {
        Log.i(TAG, "onPostExecute");

        CircularProgressBar progress = (CircularProgressBar) mDialog.getCustomView().findViewById(R.id.dialog_progress);

        progress.setVisibility(View.GONE);
        IconsAdapterNew adapter = new IconsAdapterNew(mContext, s);
        mGridView.setAdapter(adapter);
    }
}
