/*
 * Adapts a list of drawable resource ids to a grid. Each cell is a 48dp square ImageView showing
 * one id scaled to fit.
 */
package com.aldatro.tucked_g.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldatro.tucked_g.util.DpPx;

import java.util.ArrayList;

// The changelog dialog's grid of new icons, one icon a cell
public class IconsAdapterNew extends BaseAdapter {
    private final Activity mContext;
    private final ArrayList<Integer> mThumbs;

    public IconsAdapterNew(Activity context, ArrayList<Integer> thumbs) {
        mContext = context;
        mThumbs = thumbs;
    }

    @Override
    public int getCount() {
        return mThumbs.size();
    }

    @Override
    public Object getItem(int position) {
        return mThumbs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The resource id doubles as the item id.
        return mThumbs.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // A view is built only when the grid has none to recycle. A recycled view keeps its size
        // and scale type and only gets a new image.
        if (imageView == null) {
            imageView = new ImageView(mContext);
            // 48dp is converted to pixels for the screen density, for example 96 pixels at density
            // 2.0.
            int size = DpPx.dpToPx(mContext, 48);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        imageView.setImageResource(mThumbs.get(position));
        return imageView;
    }
}
