/*
 * Supplies the six tab pages of the icon section. Each page is an IconsGrid fragment given one
 * icon category list from IconLoad, and the matching tab title comes from a string resource. Index
 * order must agree across getItem, getPageTitle and getCount.
 */
package com.aldatro.tucked_g.fragment.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldatro.tucked_g.R;
import com.aldatro.tucked_g.core.icon.IconLoad;
import com.aldatro.tucked_g.fragment.IconsGrid;

public class IconsFragmentAdapter extends FragmentPagerAdapter {
    FragmentManager mFragman;
    Context mContext;

    public IconsFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        mFragman = fm;
        mContext = context;
    }

    /**
     * FragmentPagerAdapter calls this only when a page's fragment is not already held by the
     * FragmentManager, so IconLoad is asked for a list only then.
     */
    @Override
    public Fragment getItem(int i) {
        // Indices outside 0 to 5 leave fragment null; getCount keeps the pager within that range.
        Fragment fragment = null;
        // Every grid gets its list under the key "IconsGrid", which IconsGrid must read back.
        Bundle args = new Bundle();
        switch (i) {
            case 0:
                fragment = new IconsGrid();
                args.putSerializable("IconsGrid", IconLoad.getIconsNew());
                fragment.setArguments(args);
                break;
            case 1:
                fragment = new IconsGrid();
                args.putSerializable("IconsGrid", IconLoad.getIconsApps());
                fragment.setArguments(args);
                break;
            case 2:
                fragment = new IconsGrid();
                args.putSerializable("IconsGrid", IconLoad.getIconsGames());
                fragment.setArguments(args);
                break;
            case 3:
                fragment = new IconsGrid();
                args.putSerializable("IconsGrid", IconLoad.getIconsGoogle());
                fragment.setArguments(args);
                break;
            case 4:
                fragment = new IconsGrid();
                args.putSerializable("IconsGrid", IconLoad.getIconsSystem());
                fragment.setArguments(args);
                break;
            case 5:
                fragment = new IconsGrid();
                args.putSerializable("IconsGrid", IconLoad.getIconsMisc());
                fragment.setArguments(args);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at six, one for each case in getItem and getPageTitle.
        return 6;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Stays null for any position outside 0 to 5.
        String tabLabel = null;
        switch (position) {
            case 0:
                tabLabel = mContext.getString(R.string.icon_section1);
                break;
            case 1:
                tabLabel = mContext.getString(R.string.icon_section2);
                break;
            case 2:
                tabLabel = mContext.getString(R.string.icon_section3);
                break;
            case 3:
                tabLabel = mContext.getString(R.string.icon_section4);
                break;
            case 4:
                tabLabel = mContext.getString(R.string.icon_section5);
                break;
            case 5:
                tabLabel = mContext.getString(R.string.icon_section6);
                break;
        }
        return tabLabel;
    }

}
