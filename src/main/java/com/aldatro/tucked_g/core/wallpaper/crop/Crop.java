/*
 * Builds an explicit intent for CropImageActivity step by step. The source image is the intent's
 * data, and each builder call adds extras that the activity reads back under the same keys.
 */
package com.aldatro.tucked_g.core.wallpaper.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

// Opens the crop screen: new Crop(source).output(dest).withAspect(x, y).withMaxSize(w, h).start(activity)
public class Crop {
    /**
     * These package-private keys are shared with CropImageActivity, which reads them with a
     * default of 0 meaning no rule.
     */
    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";
    static final String EXTRA_MAX_X = "max_x";
    static final String EXTRA_MAX_Y = "max_y";

    private final Intent cropIntent;

    public Crop(Uri source) {
        cropIntent = new Intent();
        cropIntent.setData(source);
    }

    public Crop output(Uri output) {
        cropIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, output);
        return this;
    }

    public Crop withAspect(int x, int y) {
        cropIntent.putExtra(EXTRA_ASPECT_X, x);
        cropIntent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public Crop withMaxSize(int width, int height) {
        cropIntent.putExtra(EXTRA_MAX_X, width);
        cropIntent.putExtra(EXTRA_MAX_Y, height);
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivity(cropIntent);
    }
}
