/*
 * Shows a grid of icons from IconListItems drawable resources, sizes each icon by the screen
 * density name and passes taps by position to an optional listener. Items are swapped in bulk with
 * updateList. Each icon bounces in the first time a position beyond the furthest one bound so far
 * is shown.
 */
package com.aldatro.tucked_g.fragment.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldatro.tucked_g.R;
import com.aldatro.tucked_g.util.DpPx;
import com.aldatro.tucked_g.util.GetDeviceInfo;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.ViewHolder> {
    public static final String TAG = "IconAdapter";
    Context context;
    private final ArrayList<IconListItems> textArrayList;
    private int lastPosition = -1;
    /**
     * Optional; taps are dropped while it is null.
     */
    private OnTapListener onTapListener;
    /**
     * Rewritten on every bind, so width and height only hold the size chosen for the latest item.
     */
    private int width;
    private int height;

    public IconAdapter(Context context) {
        this.context = context;
        this.textArrayList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_icons_list_item, null);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onTapListener != null) onTapListener.onTapView(position);
            }
        });

        viewHolder.imgIcon.setImageResource(textArrayList.get(position).getIcon());

        // Starts at 96 dp, so every density other than xhdpi and hdpi, xxhdpi included, keeps 96;
        // those two drop to 72. On an hdpi screen each icon gets 72 by 72, passed through
        // DpPx.dpToPx before it becomes the layout size.
        height = 96;
        width = 96;
        String densityName = GetDeviceInfo.getDensityName(context);
        switch (densityName) {
            case "xxhdpi":
                height = 96;
                width = 96;
                break;
            case "xhdpi":
                height = 72;
                width = 72;
                break;
            case "hdpi":
                height = 72;
                width = 72;
                break;
            default:
                break;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DpPx.dpToPx(context, width), DpPx.dpToPx(context, height));
        viewHolder.imgIcon.setLayoutParams(params);

        // Animates the icon view itself rather than the whole row.
        setAnimation(viewHolder.imgIcon, position);
    }

    /**
     * Here is the key method to apply the animation
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // lastPosition only grows, so each position animates at most once for the life of this
            // adapter.
            YoYo.with(Techniques.BounceInUp).duration(1000).playOn(viewToAnimate);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return textArrayList.size();
    }

    /**
     * Copies the items in and redraws all rows; lastPosition is left as it was.
     */
    public void updateList(ArrayList<IconListItems> data) {
        textArrayList.clear();
        textArrayList.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            imgIcon = (ImageView) itemView.findViewById(R.id.launcher_icon);
        }
    }

}
