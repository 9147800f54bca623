/*
 * Stand-in for the support library's palette-v7 (23.x is not served by any registry).
 * It keeps the members the app calls: the vibrant swatch is the most common colour among the
 * bitmap's saturated, mid-light pixels, or none when the bitmap has no such pixels.
 */
package android.support.v7.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.graphics.ColorUtils;
import android.util.SparseIntArray;

public class Palette {
    private static final int MAX_SIDE = 100;
    private static final float MIN_SATURATION = 0.35f;
    private static final float MIN_LIGHTNESS = 0.3f;
    private static final float MAX_LIGHTNESS = 0.7f;

    private final Swatch mVibrantSwatch;

    private Palette(Swatch vibrantSwatch) {
        mVibrantSwatch = vibrantSwatch;
    }

    public interface PaletteAsyncListener {
        void onGenerated(Palette palette);
    }

    public static AsyncTask<Bitmap, Void, Palette> generateAsync(Bitmap bitmap, final PaletteAsyncListener listener) {
        return new AsyncTask<Bitmap, Void, Palette>() {
            @Override
            protected Palette doInBackground(Bitmap... bitmaps) {
                return generate(bitmaps[0]);
            }

            @Override
            protected void onPostExecute(Palette palette) {
                listener.onGenerated(palette);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
    }

    static Palette generate(Bitmap bitmap) {
        int step = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / MAX_SIDE);
        // count the colours, 5 bits a channel, of the pixels that are vibrant
        SparseIntArray counts = new SparseIntArray();
        float[] hsl = new float[3];
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) < 128) {
                    continue;
                }
                int quantized = Color.rgb(Color.red(pixel) & 0xF8, Color.green(pixel) & 0xF8, Color.blue(pixel) & 0xF8);
                ColorUtils.colorToHSL(quantized, hsl);
                if (hsl[1] >= MIN_SATURATION && hsl[2] >= MIN_LIGHTNESS && hsl[2] <= MAX_LIGHTNESS) {
                    counts.put(quantized, counts.get(quantized) + 1);
                }
            }
        }
        Swatch vibrant = null;
        for (int i = 0; i < counts.size(); i++) {
            // Picks the largest count, keeping the first colour in key order on ties. The support
            // library instead scores candidate swatches by how close their saturation and
            // lightness come to target values, weighted by population, so it can return a
            // different colour.
            if (vibrant == null || counts.valueAt(i) > vibrant.mPopulation) {
                vibrant = new Swatch(counts.keyAt(i), counts.valueAt(i));
            }
        }
        return new Palette(vibrant);
    }

    public Swatch getVibrantSwatch() {
        return mVibrantSwatch;
    }

    public static final class Swatch {
        private final int mRgb;
        private final int mPopulation;

        Swatch(int rgb, int population) {
            mRgb = rgb;
            mPopulation = population;
        }

        public int getRgb() {
            return mRgb;
        }
    }
}
