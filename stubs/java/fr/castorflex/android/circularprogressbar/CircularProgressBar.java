/*
 * Stand-in for castorflex's SmoothProgressBar CircularProgressBar (not served by any registry):
 * an indeterminate circular progress view, drawn by the platform's own ProgressBar.
 */
package fr.castorflex.android.circularprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgressBar extends ProgressBar {

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        // cpb_ attributes like cpb_color have no effect here.
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }
}
