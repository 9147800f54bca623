/*
 * Shows wallpapers as thumbnail cards and can set a chosen one as the system wallpaper.
 * onBindViewHolder loads each node's thumbUrl into its card with a progress spinner, then fills in
 * the name, tints the bar with the image's vibrant color and fades the image in. The apply button
 * downloads node.url behind a cancellable dialog. On success the bitmap is kept in loadedBitmap,
 * and ImageTask sets it as the wallpaper in the background and reports the result in a Snackbar.
 * Both steps share the dialog field, and each dismisses the open dialog before the next one is
 * created.
 */
package com.aldatro.tucked_g.fragment.adapters;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.aldatro.tucked_g.R;
import com.aldatro.tucked_g.core.wallpaper.NodeWallpaper;
import com.aldatro.tucked_g.util.ApplyTheme;
import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.List;

public class WallListAdapter extends RecyclerView.Adapter<WallListAdapter.ViewHolder> {

    /**
     * Must be an Activity, because ImageTask casts it to one to find the content view for its
     * Snackbar.
     */
    Context context;
    /**
     * Holds whichever progress dialog is open: first the download dialog, then the apply dialog
     * that ImageTask creates in onPreExecute.
     */
    MaterialDialog dialog;

    /**
     * The caller's list itself, not a copy; getItemCount and binding read it directly.
     */
    private final List<NodeWallpaper> rowItem;
    private OnTapListener onTapListener;
    /**
     * Passed from the download's onLoadingComplete to ImageTask.doInBackground; each completed
     * download overwrites it.
     */
    private Bitmap loadedBitmap;
    private final String TAG = "WallListAdapter";

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView applybutton;
        TextView textView;
        View wallbar;
        ProgressBar progress;

        public ViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.wall_image);
            applybutton = (ImageView) v.findViewById(R.id.apply);
            textView = (TextView) v.findViewById(R.id.wall_title);
            wallbar = v.findViewById(R.id.wall_bar);
            progress = (ProgressBar) v.findViewById(R.id.progress);
        }
    }

    public WallListAdapter(Context context, List<NodeWallpaper> list) {
        this.context = context;
        this.rowItem = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_wall_list_item, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTapListener != null) onTapListener.onTapView(position);
            }
        });

        final NodeWallpaper node = rowItem.get(position);

        final ImageLoader imageLoader = ImageLoader.getInstance();

        // The full-size image at node.url is fetched only when apply is tapped; the list itself
        // loads only thumbUrl below.
        viewHolder.applybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageLoader.loadImage(node.url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The dialog is built only once loading has started, and onLoadingFailed
                        // and onLoadingComplete later dismiss it through the same field.
                        dialog = new MaterialDialog.Builder(context)
                                .title(context.getString(R.string.wallpaper_dialog_downloading))
                                .negativeText(context.getString(R.string.cancel))
                                .customView(R.layout.dialog_loading, false)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        super.onNegative(dialog);
                                        dialog.dismiss();
                                        // loadImage loads through a NonViewAware, known by its URI: one for the same URI cancels it
                                        imageLoader.cancelDisplayTask(new NonViewAware(node.url, new ImageSize(1, 1), ViewScaleType.CROP));
                                    }
                                })
                                .theme(getDialogTheme())
                                .build();

                        dialog.show();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Logs the name of the failure type and closes the download dialog.
                        Log.i(TAG, failReason.getType().name());
                        dialog.dismiss();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Stored before the task starts because ImageTask reads the field rather
                        // than a parameter. Dismissing the dialog first lets onPreExecute reuse
                        // the field for the apply dialog.
                        loadedBitmap = loadedImage;
                        dialog.dismiss();

                        ImageTask imageTask = new ImageTask(context, node, view);
                        imageTask.execute();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        });

        // The thumbnail spinner is visible from the start of the load until success or failure,
        // and the title text is set only after a successful load.
        imageLoader.displayImage(node.thumbUrl, viewHolder.imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                viewHolder.progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                viewHolder.progress.setVisibility(View.GONE);
                Log.i(TAG, failReason.getType().name());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Log.i(TAG, imageUri);
                viewHolder.progress.setVisibility(View.GONE);

                viewHolder.textView.setText(node.name);

                // Palette runs off the UI thread; when the image has no vibrant swatch, the bar
                // keeps its existing color.
                Palette.generateAsync(loadedImage, new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        Palette.Swatch vibrant = palette.getVibrantSwatch();
                        if (vibrant != null) {
                            viewHolder.wallbar.setBackgroundColor(vibrant.getRgb());
                        }
                    }
                });

                YoYo.with(Techniques.FadeInUp)
                        .duration(500)
                        .playOn(viewHolder.imageView);
            }
        });
    }

    /**
     * An ApplyTheme value of 0 maps to the light dialog theme, and any other value maps to dark.
     */
    private Theme getDialogTheme() {
        int theme = ApplyTheme.getTheme(context);
        if (theme == 0) {
            return Theme.LIGHT;
        } else {
            return Theme.DARK;
        }
    }

    @Override
    public int getItemCount() {
        return rowItem.size();
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    // Sets the downloaded bitmap as the system wallpaper off the UI thread.
    class ImageTask extends AsyncTask<Void, Void, Void> {

        Context c;
        NodeWallpaper nodeWallpaper;
        View v;
        /**
         * Defaults to false and is set only when setBitmap throws; onPostExecute reads it to
         * choose between the error string and the success message.
         */
        boolean failed;

        public ImageTask(Context ctx, NodeWallpaper node, View view) {
            c = ctx;
            nodeWallpaper = node;
            v = view;
        }

        /**
         * Runs on the UI thread before doInBackground and replaces the dialog field with the apply
         * dialog. Cancel only closes this dialog: the wallpaper is still set and the Snackbar
         * still appears.
         */
        @Override
        protected void onPreExecute() {
            dialog = new MaterialDialog.Builder(context)
                    .title(context.getString(R.string.wallpaper_dialog_apply))
                    .negativeText(context.getString(R.string.cancel))
                    .customView(R.layout.dialog_loading, false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            dialog.dismiss();
                        }
                    })
                    .theme(getDialogTheme())
                    .build();

            dialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss();

            // c is cast to Activity so the Snackbar can attach to its content view; on success the
            // message is built from nodeWallpaper.name.
            Snackbar.make(((Activity) c).getWindow().getDecorView()
                    .findViewById(android.R.id.content),
                    failed ? c.getString(R.string.wallpaper_apply_error)
                            : "Wallpaper " + nodeWallpaper.name + " has been applied", Snackbar.LENGTH_LONG).show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // setBitmap runs on the background thread. An IOException is printed, sent to
            // Crashlytics and recorded in failed instead of being thrown.
            WallpaperManager wpManager = WallpaperManager.getInstance(c);
            try {
                wpManager.setBitmap(loadedBitmap);
            } catch (IOException e) {
                e.printStackTrace();
                Crashlytics.getInstance().core.logException(e);
                failed = true;
            }
            return null;
        }
    }
}
