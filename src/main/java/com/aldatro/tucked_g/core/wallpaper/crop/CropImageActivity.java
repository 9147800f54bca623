/*
 * The source bitmap is decoded once in onCreate, and that same bitmap is cropped later on a
 * background thread when done is tapped. The result is written as a PNG to the path of the
 * EXTRA_OUTPUT Uri and then set as the device wallpaper. Cancel, a source that can't be decoded,
 * and the end of the background work each finish the activity. A write or wallpaper IOException
 * shows the error toast first.
 */
package com.aldatro.tucked_g.core.wallpaper.crop;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.aldatro.tucked_g.R;
import com.aldatro.tucked_g.util.ApplyTheme;
import com.crashlytics.android.Crashlytics;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

// Shows the image; confirming crops it to the aspect within the max size, writes it and sets it as the wallpaper
public class CropImageActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "CropImageActivity";
    private Bitmap mSource;
    private Uri mOutput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ApplyTheme.applyThemeWall(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        mOutput = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The source Uri is used as a file path. A failed decode returns null, which ends the
        // screen with a toast.
        mSource = BitmapFactory.decodeFile(getIntent().getData().getPath());
        if (mSource == null) {
            Toast.makeText(this, R.string.wallpaper_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(mSource);
        findViewById(R.id.crop_done).setOnClickListener(this);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.crop_cancel) {
            finish();
            return;
        }
        // Disabling done stops a second tap from starting another crop while one is running;
        // cancel stays live.
        view.setEnabled(false);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Extras missing from the intent read as 0, which crop() treats as no aspect rule
                // or no size limit.
                Bitmap cropped = crop(mSource, getIntent().getIntExtra(Crop.EXTRA_ASPECT_X, 0),
                        getIntent().getIntExtra(Crop.EXTRA_ASPECT_Y, 0),
                        getIntent().getIntExtra(Crop.EXTRA_MAX_X, 0),
                        getIntent().getIntExtra(Crop.EXTRA_MAX_Y, 0));
                try {
                    OutputStream os = new FileOutputStream(mOutput.getPath());
                    try {
                        // PNG ignores the quality value of 100, so the file is lossless either
                        // way.
                        cropped.compress(Bitmap.CompressFormat.PNG, 100, os);
                    } finally {
                        // The stream is closed even if compress throws, and before the wallpaper
                        // is set.
                        os.close();
                    }
                    // The wallpaper is set from the cropped bitmap in memory, not from the file
                    // just written.
                    WallpaperManager.getInstance(CropImageActivity.this).setBitmap(cropped);
                    return true;
                } catch (IOException e) {
                    Log.e(TAG, "crop", e);
                    Crashlytics.getInstance().core.logException(e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean done) {
                if (!done) {
                    Toast.makeText(CropImageActivity.this, R.string.wallpaper_error, Toast.LENGTH_LONG).show();
                }
                // The activity finishes whether or not the crop succeeded.
                finish();
            }
        }.execute();
    }

    // The largest centred part of the given aspect, scaled down to fit the max size; 0 leaves that rule out
    static Bitmap crop(Bitmap source, int aspectX, int aspectY, int maxX, int maxY) {
        // Example: a 1000×600 source with aspect 9:16. Since 1000×16 = 16000 is greater than 600×9
        // = 5400, width becomes 600×9/16 = 337 (integer division) and height stays 600.
        int width = source.getWidth();
        int height = source.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // Comparing the two ratios by cross-multiplying in long avoids both division and int
            // overflow.
            if ((long) width * aspectY > (long) height * aspectX) {
                width = (int) ((long) height * aspectX / aspectY);
            } else {
                height = (int) ((long) width * aspectY / aspectX);
            }
        }
        // The offsets centre the crop, and an odd leftover pixel goes to the right or bottom. For
        // the 337-wide crop of 1000, that leaves 331 pixels on the left and 332 on the right.
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        // Example: max 300×400 on a 337×600 crop. 337 > 300 gives scale 300/337 ≈ 0.890, but
        // 600×0.890 ≈ 534 > 400, so scale becomes 400/600 ≈ 0.667 and the result is 225×400.
        float scale = 1f;
        if (maxX > 0 && width > maxX) {
            scale = (float) maxX / width;
        }
        if (maxY > 0 && height * scale > maxY) {
            scale = (float) maxY / height;
        }
        // The image is never scaled up; a crop already within the limits keeps its own size.
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.round(width * scale), Math.round(height * scale), true);
        }
        return cropped;
    }
}
