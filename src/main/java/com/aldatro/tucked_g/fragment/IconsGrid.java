/*
 * Shows a grid of icon drawables whose resource ids arrive in the fragment arguments, and reacts
 * to taps on them. onCreate reads the id list, and onViewCreated wraps each id in an IconListItems
 * and hands them to an IconAdapter that reports taps back through onTapView. A tap either returns
 * the icon through IntentUtil when the shared ClickBoolean flag is set, or looks up the icon's
 * name with IconLoadHelper and shows the name and image in a themed dialog.
 */
package com.aldatro.tucked_g.fragment;

import android.app.SearchManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.aldatro.tucked_g.AnalyticsTrackers;
import com.aldatro.tucked_g.R;
import com.aldatro.tucked_g.core.icon.ClickBoolean;
import com.aldatro.tucked_g.core.icon.IconLoadHelper;
import com.aldatro.tucked_g.core.icon.IntentUtil;
import com.aldatro.tucked_g.fragment.adapters.IconAdapter;
import com.aldatro.tucked_g.fragment.adapters.IconListItems;
import com.aldatro.tucked_g.fragment.adapters.OnTapListener;
import com.aldatro.tucked_g.util.ApplyTheme;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class IconsGrid extends Fragment implements OnTapListener {
    RecyclerView mRecyclerView;
    private ArrayList<Integer> mThumbs;
    public static final String FRAG_TAG = "IconsGrid";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments holding an ArrayList of drawable resource
        // ids under the key "IconsGrid"; without arguments getArguments() returns null and this
        // line throws.
        mThumbs = (ArrayList<Integer>) getArguments().getSerializable("IconsGrid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icons_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // The column count comes from an integer resource, so it can differ per screen
        // configuration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_icon));
        mRecyclerView.setLayoutManager(gridLayoutManager);

        ArrayList<IconListItems> rowItems = new ArrayList<IconListItems>();

        // Items are added in the same order as mThumbs, so an adapter position is also an index
        // into mThumbs, which onTapView relies on.
        for (int i = 0; i < mThumbs.size(); i++) {
            IconListItems items = new IconListItems(mThumbs.get(i));
            rowItems.add(items);
        }

        IconAdapter customAdapter = new IconAdapter(getActivity());
        customAdapter.updateList(rowItems);
        customAdapter.setOnTapListener(this);
        mRecyclerView.setAdapter(customAdapter);
    }

    @Override
    public void onTapView(final int position) {

        Integer localIcon = mThumbs.get(position);
        // The flag is cleared before the icon is returned, so later taps fall through to the
        // preview dialog unless something sets the flag again.
        if (ClickBoolean.getValue()) {
            ClickBoolean.setValue(Boolean.FALSE);
            IntentUtil.endWithIcon(getActivity(), localIcon);
        } else {
            IconLoadHelper iconLoadHelper = new IconLoadHelper(getActivity());
            Cursor cursor = iconLoadHelper.searchByInputText(localIcon);
            // Any exception from the name lookup, the analytics call or the dialog setup ends in
            // the snackbar below, and the finally block closes the cursor on both paths.
            try {
                // The name is read from the suggestion text column of the cursor's current row and
                // is used both as the analytics label and as the dialog text.
                String icon_name = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
                AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder().setCategory("UX").setAction("View Icon").setLabel(icon_name).build());
                MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).customView(R.layout.dialog_icon, false).theme(getDialogTheme()).positiveText(R.string.close).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).build();

                View view = dialog.getCustomView();

                TextView textView = (TextView) view.findViewById(R.id.icon_name);
                ImageView imageView = (ImageView) view.findViewById(R.id.icon);

                textView.setText(icon_name);
                imageView.setImageResource(localIcon);

                dialog.show();
            } catch (Exception e) {
                Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), R.string.icon_dialog_not_found, Snackbar.LENGTH_LONG).show();
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * A stored theme value of 0 gives the light dialog theme; any other value, for example 1,
     * gives the dark one.
     */
    private Theme getDialogTheme() {
        int styleThemeInt = ApplyTheme.getTheme(getActivity());
        Theme theme = Theme.LIGHT;
        if (styleThemeInt == 0) {
            theme = Theme.LIGHT;
        } else {
            theme = Theme.DARK;
        }
        return theme;
    }
}
