/*
 * Lists entries as cards showing a name, an icon drawable and a check box that mirrors each item's
 * selected state, and passes taps by position to a listener. Selection is handled outside: the
 * caller changes item objects, which addAll shares with this adapter by reference, then calls
 * updateList(position) to redraw that row or removeAt to drop one. Cards animate in the first time
 * a position beyond the furthest one bound so far is shown.
 */
package com.aldatro.tucked_g.fragment.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatro.tucked_g.R;
import com.aldatro.tucked_g.util.Colors;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

public class IconRequestAdapter extends RecyclerView.Adapter<IconRequestAdapter.ViewHolder> {
    public OnTapListener onTapListener;
    Context context;
    /**
     * Holds the same item objects the caller passed in, so changes made to an item show on its
     * next bind.
     */
    private final ArrayList<IconRequestListItems> textArrayList;
    private int lastPosition = -1;

    public IconRequestAdapter(Context context) {
        this.context = context;
        this.textArrayList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_icon_request_list_item, null);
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

        viewHolder.txtTitle.setText(textArrayList.get(position).getName());
        viewHolder.imgIcon.setImageDrawable(textArrayList.get(position).getImage());
        // The check box only reflects isSelected(); this adapter sets no listener on it, so a
        // change must go through the item and then updateList(int).
        viewHolder.chkChecked.setChecked(textArrayList.get(position).isSelected());

        viewHolder.cardView.setCardBackgroundColor(Colors.getThemeColor(context, R.attr.app_card_background));

        // Animates the whole card, once per position past the furthest one seen.
        setAnimation(viewHolder.cardView, position);
    }

    /**
     * Here is the key method to apply the animation
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            YoYo.with(Techniques.BounceInUp).duration(1000).playOn(viewToAnimate);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return textArrayList.size();
    }

    public void updateList(ArrayList<IconRequestListItems> data) {
        textArrayList.clear();
        textArrayList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Redraws one row after its item was changed in place; the list itself is left as is.
     */
    public void updateList(int position) {
        notifyItemChanged(position);
    }

    /**
     * Removes the item, animates its removal, then rebinds from that position on so each later
     * row's click listener captures its new index. Removing index 2 of five items leaves four and
     * rebinds starting at 2.
     */
    public void removeAt(int position) {
        textArrayList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, textArrayList.size());
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    /**
     * Finds the card's child views once per holder; binding reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView imgIcon;
        CardView cardView;
        LinearLayout linearLayout;
        CheckBox chkChecked;

        public ViewHolder(View itemView) {
            super(itemView);

            txtTitle = (TextView) itemView.findViewById(R.id.app_title);
            cardView = (CardView) itemView.findViewById(R.id.cardview);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.card_back);
            imgIcon = (ImageView) itemView.findViewById(R.id.app_icon);
            chkChecked = (CheckBox) itemView.findViewById(R.id.app_checked);

        }
    }

}
