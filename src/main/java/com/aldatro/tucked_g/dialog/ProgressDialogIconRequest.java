/*
 * An indeterminate progress dialog that the user can't cancel, closed by the caller through
 * dialogDismiss().
 */
package com.aldatro.tucked_g.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.aldatro.tucked_g.R;
import com.aldatro.tucked_g.util.ApplyTheme;

// Shows progress while the icon request is made
public class ProgressDialogIconRequest extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        // A value of 0 from ApplyTheme.getTheme picks the light dialog; any other value picks the
        // dark one.
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.drawer_request)
                .content(R.string.request_progress)
                .progress(true, 0)
                .theme(ApplyTheme.getTheme(getActivity()) == 0 ? Theme.LIGHT : Theme.DARK)
                .build();
    }

    public void dialogDismiss() {
        // This works even after the activity has saved its state, where a plain dismiss() would
        // throw.
        dismissAllowingStateLoss();
    }
}
