/*
 * Shows the named rotation intervals as a single-choice list and saves the minutes of the tapped
 * entry to the muzei_prefs file at once. The names array and the minutes array are matched by
 * position, so they must have the same length and order. On opening, the saved value is checked,
 * or 180 minutes when nothing is stored.
 */
package com.aldatro.tucked_g.muzei;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aldatro.tucked_g.R;
import com.aldatro.tucked_g.util.ApplyTheme;

// How often Muzei rotates this pack's wallpapers, picked from a list and kept in the preferences
public class MuzeiSettings extends AppCompatActivity implements AdapterView.OnItemClickListener {
    public static final String PREFERENCE_NAME = "muzei_prefs";
    public static final String ROTATE_MINUTES = "rotate_time_minutes";
    public static final int ROTATE_MINUTES_DEFAULT = 180;
    private int[] mMinutes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ApplyTheme.applyThemeMain(this);
        super.onCreate(savedInstanceState);
        mMinutes = getResources().getIntArray(R.array.muzei_interval_minutes);

        // The list is built in code and set as the whole content view.
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.muzei_interval_names)));
        int saved = getPreferences().getInt(ROTATE_MINUTES, ROTATE_MINUTES_DEFAULT);
        // A saved value that matches no entry leaves nothing checked, for example the default 180
        // when the minutes array has no 180.
        for (int i = 0; i < mMinutes.length; i++) {
            if (mMinutes[i] == saved) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // There is no save button: each tap stores its value, and apply() writes it
        // asynchronously.
        getPreferences().edit().putInt(ROTATE_MINUTES, mMinutes[position]).apply();
    }

    private SharedPreferences getPreferences() {
        return getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
