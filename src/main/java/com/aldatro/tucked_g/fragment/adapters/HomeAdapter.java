/*
 * Binds home-screen cards, each either a small header card or a large banner card, and reports
 * card taps by position to an optional listener. The list starts empty and is replaced as a whole
 * through updateList. Binding sets every view property that differs between the two card kinds,
 * because a recycled holder may last have shown the other kind. Each card animates in the first
 * time a position beyond the furthest one bound so far is shown.
 */
package com.aldatro.tucked_g.fragment.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldatro.tucked_g.R;
import com.aldatro.tucked_g.util.Colors;
import com.aldatro.tucked_g.util.DpPx;
import com.aldatro.tucked_g.util.Launchers;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {
    /**
     * Receives onTapView(position); may stay null, and taps are then ignored.
     */
    public OnTapListener onTapListener;
    Context context;
    /**
     * The adapter's own list; updateList swaps its contents, but the list object never changes.
     */
    private final ArrayList<HomeListItems> textArrayList;
    /**
     * Highest position animated so far; -1 means none, so position 0 animates on its first bind.
     */
    private int lastPosition = -1;

    public HomeAdapter(Context context) {
        this.context = context;
        this.textArrayList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_home_list_item, null);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // The listener captures the position given to this bind, so it reports the row's index as
        // of this binding.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onTapListener != null) onTapListener.onTapView(position);
            }
        });

        viewHolder.cardView.setCardBackgroundColor(Colors.getThemeColor(context, R.attr.app_card_background));
        // On API 19 and below the card corners are set to a zero radius.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            viewHolder.cardView.setRadius(0);
        }

        // Small cards color the header, keep a 40 dp strip for the banner but hide it with
        // INVISIBLE so it still takes space, show the small title and hide the large one.
        if (textArrayList.get(position).isSmall()) {
            viewHolder.cardHeader.setBackgroundColor(context.getResources().getColor(R.color.home_card_header));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpPx.dpToPx(context, 40));
            viewHolder.imgBanner.setLayoutParams(params);
            viewHolder.imgBanner.setVisibility(View.INVISIBLE);

            viewHolder.txtSmallTitle.setVisibility(View.VISIBLE);
            viewHolder.txtSmallTitle.setText(textArrayList.get(position).getTitle());
            viewHolder.txtTitle.setVisibility(View.GONE);

            viewHolder.button.setImageResource(textArrayList.get(position).getBtnimage());
        } else {
            // Large cards undo what a small card may have set on a recycled holder: both title
            // visibilities, the banner image, its height from the banner_size_card_home integer in
            // dp, zero padding and center-crop scaling.
            viewHolder.txtSmallTitle.setVisibility(View.GONE);
            viewHolder.txtTitle.setVisibility(View.VISIBLE);
            viewHolder.txtTitle.setText(textArrayList.get(position).getTitle());

            viewHolder.imgBanner.setImageResource(textArrayList.get(position).getImage());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DpPx.dpToPx(context, context.getResources().getInteger(R.integer.banner_size_card_home)));
            viewHolder.imgBanner.setVisibility(View.VISIBLE);
            viewHolder.imgBanner.setLayoutParams(params);
            viewHolder.imgBanner.setPadding(0, 0, 0, 0);
            viewHolder.imgBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);

            viewHolder.button.setImageResource(textArrayList.get(position).getBtnimage());
        }

        // The card whose title equals home_small_title1 gets its button icon and small title
        // replaced, chosen by whether Launchers.isInstalled reports the package named here as
        // equal to the installed string.
        if (textArrayList.get(position).getTitle().equals(context.getString(R.string.home_small_title1))) {
            if (Launchers.isInstalled(context, "net.nurik.roman.muzei").equals(context.getString(R.string.installed))) {
                viewHolder.button.setImageResource(R.drawable.app_ic_card_settings_light);
                viewHolder.txtSmallTitle.setText("Muzei Settings");
            } else {
                viewHolder.button.setImageResource(R.drawable.app_ic_card_play_download_light);
                viewHolder.txtSmallTitle.setText("Download Muzei");
            }
        }
        // Tinting comes last, so it applies to whichever image the branches above chose.
        viewHolder.button.setColorFilter(Colors.getThemeColor(context, R.attr.app_card_icon));

        setAnimation(viewHolder.cardView, position);
    }

    /**
     * Here is the key method to apply the animation
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Example: binding positions 0, 1 and 2 animates each one and leaves lastPosition at
            // 2; when the user scrolls back and position 1 rebinds, nothing plays.
            YoYo.with(Techniques.BounceInUp).duration(1000).playOn(viewToAnimate);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return textArrayList.size();
    }

    /**
     * Copies the items in and redraws every row; lastPosition is not reset, so after a swap only
     * positions past the earlier maximum animate.
     */
    public void updateList(ArrayList<HomeListItems> data) {
        textArrayList.clear();
        textArrayList.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    /**
     * Finds the card's child views once per holder so every later bind reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtSmallTitle;
        ImageView imgBanner;
        CardView cardView;
        RelativeLayout cardHeader;
        ImageView button;

        public ViewHolder(View itemView) {
            super(itemView);

            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtSmallTitle = (TextView) itemView.findViewById(R.id.txtSmallTitle);
            cardView = (CardView) itemView.findViewById(R.id.cardview);
            cardHeader = (RelativeLayout) itemView.findViewById(R.id.card_header);
            imgBanner = (ImageView) itemView.findViewById(R.id.imageView);
            button = (ImageView) itemView.findViewById(R.id.button);
        }
    }

}
