/*
 * Stores a category list in a static field and, on each set, rebuilds a second static list of
 * display items, one per category, holding the category name and the thumbnail URL of its first
 * wallpaper.
 */
package com.aldatro.tucked_g.core.wallpaper;

import android.util.Log;

import com.aldatro.tucked_g.fragment.adapters.WallListCatItems;

import java.util.ArrayList;
import java.util.List;

//Add WallList Cats
public class UtilCat {
    static final String TAG = "UtilCat";
    public static ArrayList<NodeCategory> mDataCat;
    public static List<WallListCatItems> mDataCats;
    public static ArrayList<NodeCategory> getValue(){
        return mDataCat;
    }

    /**
     * Requires non-null data in which every category has a non-empty wallpaperList, since get(0)
     * is read for each one; the display list is replaced on each call, not appended to.
     */
    public static void setValue(ArrayList<NodeCategory> data){
        Log.i(TAG, "setValue");
        mDataCat = data;

        mDataCats = new ArrayList<>();

        for (int i = 0; i < mDataCat.size(); i++) {
            WallListCatItems mListViewItem = new WallListCatItems(
                            mDataCat.get(i).name,
                            mDataCat.get(i).wallpaperList.get(0).thumbUrl);
                    mDataCats.add(mListViewItem);
            Log.i(TAG, mDataCat.get(i).name);
            Log.i(TAG, mDataCat.get(i).wallpaperList.get(0).thumbUrl);
        }
    }
    public static List<WallListCatItems> getWallCats(){
        return mDataCats;
    }

}
