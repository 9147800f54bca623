/*
 * Shows one icon and its name in a themed dialog with a close button. The id and name come from
 * the two-argument constructor and are written to the saved state. When the framework recreates
 * the fragment through the empty constructor, onCreateDialog reads them back before filling the
 * views.
 */
package com.aldatro.tucked_g.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.aldatro.tucked_g.MainActivity;
import com.aldatro.tucked_g.R;
import com.aldatro.tucked_g.util.ApplyTheme;

public class IconDialog extends DialogFragment {
    public int icon;
    public String iconname;
    public ImageView imageView;
    public Button button;
    private TextView textView;
    final String TAG = "IconDialog";

    private Activity activity = MainActivity.activity;
    public IconDialog() {
    }
    @SuppressLint("ValidFragment")
    public IconDialog(int id, String name) {
        icon = id;
        iconname = name;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The drawable id is stored under the key "position", and onCreateDialog reads it back
        // under that same key.
        outState.putInt("position", icon);
        outState.putString("iconname", iconname);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            icon = savedInstanceState.getInt("position");
            iconname = savedInstanceState.getString("iconname");
        }

        int currentTheme = ApplyTheme.getTheme(getActivity());
        Theme finalTheme;
        // A stored theme of 0 picks the light dialog theme; any other value picks dark.
        if (currentTheme == 0) {
            finalTheme = Theme.LIGHT;
        } else {
            finalTheme = Theme.DARK;
        }
        // The custom view is inflated while the dialog is built, so getCustomView below returns
        // the dialog_icon layout, and its text and image are filled in before the dialog is
        // returned.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(R.layout.dialog_icon, false)
                .theme(finalTheme)
                .positiveText(R.string.close)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build();
        View dialogView = dialog.getCustomView();

        textView = (TextView) dialogView.findViewById(R.id.icon_name);
        imageView = (ImageView) dialogView.findViewById(R.id.icon);

        textView.setText(iconname);
        imageView.setImageResource(icon);
        return dialog;
    }
}
