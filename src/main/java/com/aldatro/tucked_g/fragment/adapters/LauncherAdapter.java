/*
 * Binds launcher entries to cards in a RecyclerView list. updateList copies the caller's items
 * into the adapter's own list and triggers a full rebind. onBindViewHolder then fills each card
 * with the item's title and icon, and shows an apply button only for installed launchers. It
 * colors the header and title by matching the title against launcher name strings, and plays an
 * entry animation the first time a position beyond any seen before is bound. Row taps are passed
 * to an OnTapListener along with the bound position.
 */
package com.aldatro.tucked_g.fragment.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldatro.tucked_g.R;
import com.aldatro.tucked_g.util.Colors;
import com.aldatro.tucked_g.util.Launchers;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

public class LauncherAdapter extends RecyclerView.Adapter<LauncherAdapter.ViewHolder> {

    /**
     * Owned by the adapter: created empty in the constructor and refilled only by updateList, so
     * getItemCount returns zero until the first update.
     */
    private final ArrayList<LauncherListItems> textArrayList;
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate on its first bind,
     * and updateList does not reset it.
     */
    private int lastPosition = -1;

    /**
     * Used for theme colors and for string and color resources, and passed to Launchers.applyTheme
     * when the apply button is tapped.
     */
    Context context;

    /**
     * Looks up the card's views by id once, so each bind reuses them instead of searching the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        CardView cardView;
        ImageView imgIcon;
        ImageView imgApply;
        View header;

        public ViewHolder(View v) {
            super(v);
            txtTitle = (TextView) v.findViewById(R.id.launcher_title);
            cardView = (CardView) v.findViewById(R.id.cardview1);
            imgIcon = (ImageView) v.findViewById(R.id.launcher_icon);
            imgApply = (ImageView) v.findViewById(R.id.apply);
            header = v.findViewById(R.id.card_header);
        }
    }


    public LauncherAdapter(Context context) {
        this.context = context;

        textArrayList = new ArrayList<LauncherListItems>();
    }

    /**
     * Receives row taps; while it is null, taps do nothing. It can be assigned directly or through
     * setOnTapListener.
     */
    public OnTapListener onTapListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_launcher_list_item, null);
        return new ViewHolder(v);
    }

    /**
     * Each bind replaces the click listeners on the row and the apply button, so a recycled holder
     * reports the position and title of the item it now shows.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTapListener != null)
                    onTapListener.onTapView(position);
            }
        });

        // The card background comes from the current theme's app_card_background attribute, which
        // is read again on every bind.
        viewHolder.cardView.setCardBackgroundColor(Colors.getThemeColor(context, R.attr.app_card_background));

        // On API 19 and lower the corner radius is set to zero, giving square cards; newer
        // versions keep the radius from the layout.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            viewHolder.cardView.setRadius(0);
        }

        viewHolder.txtTitle.setText(textArrayList.get(position).getTitle());
        viewHolder.imgIcon.setImageResource(textArrayList.get(position).getIcon());

        Resources res = context.getResources();

        // INVISIBLE, unlike GONE, keeps the button's space in the layout. Tapping the button
        // passes this item's title to Launchers.applyTheme.
        if (textArrayList.get(position).getInstalled()) {
            viewHolder.imgApply.setVisibility(View.VISIBLE);
            viewHolder.imgApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Launchers.applyTheme(context, textArrayList.get(position).getTitle());
                }
            });
        } else {
            viewHolder.imgApply.setVisibility(View.INVISIBLE);
        }

        // The title is compared with each launcher name string in turn, and the first match sets
        // both the header background and the title text color. The lucidpro, ninepro and smartpro
        // entries reuse the Lucid, Nine and Smart colors. When no name matches, both colors are
        // left as they were.
        if (textArrayList.get(position).getTitle().equals(context.getString(R.string.launcher_action))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Action));
            viewHolder.txtTitle.setTextColor(res.getColor(R.color.Action));
        } else if (textArrayList.get(position).getTitle().equals(context.getString(R.string.launcher_adw))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.ADW));
            viewHolder.txtTitle.setTextColor(res.getColor(R.color.ADW));
        } else if (textArrayList.get(position).getTitle().equals(context.getString(R.string.launcher_adwex))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.ADWEX));
            viewHolder.txtTitle.setTextColor(res.getColor(R.color.ADWEX));
        } else if (textArrayList.get(position).getTitle().equals(context.getString(R.string.launcher_apex))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Apex));
            viewHolder.txtTitle.setTextColor(res.getColor(R.color.Apex));
        } else if (textArrayList.get(position).getTitle().equals(context.getString(R.string.launcher_atom))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Atom));
            viewHolder.txtTitle.setTextColor(res.getColor(R.color.Atom));
        } else if (textArrayList.get(position).getTitle().equals(context.getString(R.string.launcher_aviate))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Aviate));
            viewHolder.txtTitle.setTextColor(res.getColor(R.color.Aviate));
        } else if (textArrayList.get(position).getTitle().equals(context.getString(R.string.launcher_cm12))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.CM12));
            viewHolder.txtTitle.setTextColor(res.getColor(R.color.CM12));
        } else if (textArrayList.get(position).getTitle().equals(context.getString(R.string.launcher_go))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.GO));
            viewHolder.txtTitle.setTextColor(res.getColor(R.color.GO));
        } else if (textArrayList.get(position).getTitle().equals(context.getString(R.string.launcher_inspire))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Inspire));
            viewHolder.txtTitle.setTextColor(res.getColor(R.color.Inspire));
        } else if (textArrayList.get(position).getTitle().equals(context.getString(R.string.launcher_kk))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.KK));
            viewHolder.txtTitle.setTextColor(res.getColor(R.color.KK));
        } else if (textArrayList.get(position).getTitle().equals(context.getString(R.string.launcher_lucid))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Lucid));
            viewHolder.txtTitle.setTextColor(res.getColor(R.color.Lucid));
        } else if (textArrayList.get(position).getTitle().equals(context.getString(R.string.launcher_lucidpro))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Lucid));
            viewHolder.txtTitle.setTextColor(res.getColor(R.color.Lucid));
        } else if (textArrayList.get(position).getTitle().equals(context.getString(R.string.launcher_next))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Next));
            viewHolder.txtTitle.setTextColor(res.getColor(R.color.Next));
        } else if (textArrayList.get(position).getTitle().equals(context.getString(R.string.launcher_nine))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Nine));
            viewHolder.txtTitle.setTextColor(res.getColor(R.color.Nine));
        } else if (textArrayList.get(position).getTitle().equals(context.getString(R.string.launcher_ninepro))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Nine));
            viewHolder.txtTitle.setTextColor(res.getColor(R.color.Nine));
        } else if (textArrayList.get(position).getTitle().equals(context.getString(R.string.launcher_nova))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Nova));
            viewHolder.txtTitle.setTextColor(res.getColor(R.color.Nova));
        } else if (textArrayList.get(position).getTitle().equals(context.getString(R.string.launcher_solo))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Solo));
            viewHolder.txtTitle.setTextColor(res.getColor(R.color.Solo));
        } else if (textArrayList.get(position).getTitle().equals(context.getString(R.string.launcher_smart))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Smart));
            viewHolder.txtTitle.setTextColor(res.getColor(R.color.Smart));
        } else if (textArrayList.get(position).getTitle().equals(context.getString(R.string.launcher_smartpro))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Smart));
            viewHolder.txtTitle.setTextColor(res.getColor(R.color.Smart));
        } else if (textArrayList.get(position).getTitle().equals(context.getString(R.string.launcher_themer))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Themer));
            viewHolder.txtTitle.setTextColor(res.getColor(R.color.Themer));
        } else if (textArrayList.get(position).getTitle().equals(context.getString(R.string.launcher_tsf))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.TSF));
            viewHolder.txtTitle.setTextColor(res.getColor(R.color.TSF));
        } else if (textArrayList.get(position).getTitle().equals(context.getString(R.string.launcher_unicon))) {
            viewHolder.header.setBackgroundColor(res.getColor(R.color.Unicon));
            viewHolder.txtTitle.setTextColor(res.getColor(R.color.Unicon));
        }

        setAnimation(viewHolder.cardView, position);
    }

    /**
     * Bounces the card in over 1000 ms only when position is greater than lastPosition, then
     * raises lastPosition to it. Binding 0, 1 and 2 while scrolling down animates all three and
     * leaves lastPosition at 2. Scrolling back and binding 1 plays nothing, since 1 > 2 is false.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            YoYo.with(Techniques.BounceInUp)
                    .duration(1000)
                    .playOn(viewToAnimate);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return textArrayList.size();
    }

    /**
     * Clears the list and copies the given items into it, so later changes to the argument do not
     * reach the adapter; notifyDataSetChanged then rebinds every row. An empty argument leaves the
     * list empty.
     */
    public void updateList(ArrayList<LauncherListItems> stringArrayList) {
        this.textArrayList.clear();
        this.textArrayList.addAll(stringArrayList);
        notifyDataSetChanged();
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }
}
