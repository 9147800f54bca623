/*
 * Shows one wallpaper full screen, saves it to external storage or hands it to a crop screen to be
 * applied. onCreate reads the wallpaper node from the launching intent and loads its URL through
 * the Universal Image Loader, showing a download dialog with byte progress only when the image is
 * not in the disk cache. When loading completes, the floating buttons are tinted from the image's
 * vibrant colour and loadwall picks a target size from the device's size and density buckets,
 * storing the resized bitmap and its width and height in shared fields. Save copies the raw cached
 * or downloaded bytes into the folder and asks the media scanner to index them. Apply writes the
 * resized bitmap as PNG on a background task, then starts Crop with the target aspect, so it needs
 * loadwall to have run first.
 */
package com.aldatro.tucked_g;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.aldatro.tucked_g.core.wallpaper.CurrentPixels;
import com.aldatro.tucked_g.core.wallpaper.NetworkUtil;
import com.aldatro.tucked_g.core.wallpaper.NodeWallpaper;
import com.aldatro.tucked_g.core.wallpaper.ScalingUtilities;
import com.aldatro.tucked_g.core.wallpaper.crop.Crop;
import com.aldatro.tucked_g.util.ApplyTheme;
import com.aldatro.tucked_g.util.GetDeviceInfo;
import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class WallpaperFullActivity extends AppCompatActivity {

	public static final String TAG = "wallpaperfull";
	public static final String BUNDLE_TAG = "wallpaper_activity_data";
	/**
	 * The bitmap exactly as delivered by the image loader; the max-size branches of loadwall reuse
	 * it unchanged.
	 */
	private Bitmap originalBitmap;
	/**
	 * The bitmap that apply writes to disk; it is null until loadwall has run.
	 */
	private Bitmap croppedBitmap;
	private NodeWallpaper mNode;
	/**
	 * Target folder under external storage, built in onCreate from three string resources and
	 * shared by save and apply.
	 */
	private File dir;
	/**
	 * Target width and height chosen by loadwall; apply copies them into CurrentPixels for the
	 * crop step.
	 */
	private int width;
	private int height;
	public PhotoView mImageView;
	/**
	 * True only while the download dialog exists, that is, for an image that was not in the disk
	 * cache; it guards progress updates and dismissal, which would otherwise touch a dialog that
	 * was never built.
	 */
	Boolean loaded = false;
	MaterialDialog dialog;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The theme is set before super.onCreate so it is in place before the content view is
		// inflated.
		ApplyTheme.applyThemeWall(this);

		super.onCreate(savedInstanceState);

		// Path is three resource strings joined with slashes under the external storage root.
		dir = new File(Environment.getExternalStorageDirectory(), super.getResources().getString(R.string.main_external_storage_folder) + "/"
				+ super.getResources().getString(R.string.theme_external_storage_folder) + "/"
				+ super.getResources().getString(R.string.wallpaper_external_storage_folder));

		setContentView(R.layout.activity_wallpaper_full);
		final FloatingActionButton fab_apply = (FloatingActionButton) findViewById(R.id.fab_apply);
		fab_apply.setIcon(R.drawable.app_ic_menu_set_as);
		fab_apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				applyImage();

			}
		});
		final FloatingActionButton fab_save = (FloatingActionButton) findViewById(R.id.fab_save);
		fab_save.setIcon(R.drawable.app_ic_menu_save);
		fab_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exportImage();
			}
		});
		final FloatingActionButton fab_back = (FloatingActionButton) findViewById(R.id.fab_back);
		fab_back.setIcon(R.drawable.app_ic_menu_exit);
		fab_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		mImageView = (PhotoView) findViewById(R.id.wp_image);
		// CENTER_CROP fills the whole view, trimming edges of images whose aspect differs from the
		// screen.
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);


		// The node is read from the intent extra stored under BUNDLE_TAG; its url and name drive
		// loading, saving and file naming.
		mNode = (NodeWallpaper) getIntent().getSerializableExtra(BUNDLE_TAG);
		assert mNode != null;

		// With no network the image is never requested, even when it is cached; the dialog logs an
		// analytics event and closes the activity.
		if (!NetworkUtil.getNetworkState(this)) {
			MaterialDialog dialog = new MaterialDialog.Builder(this)
					.title(getString(R.string.noconnection))
					.content(getString(R.string.noconnection_msg))
					.positiveText(R.string.okay)
					.callback(new MaterialDialog.ButtonCallback()

					{
						@Override
						public void onPositive (MaterialDialog dialog){

							Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
							t.send(new HitBuilders.EventBuilder()
									.setCategory("Event")
									.setAction("open")
									.setLabel("No Connection")
									.build());

							dialog.dismiss();
							finish();
						}
					}

					)
					.theme(getDialogTheme())
					.

							build();

			dialog.show();
		} else {
			final ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(mNode.url, mImageView, null, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

					// The disk cache is checked at load start so the download dialog appears only
					// for real downloads; a cached image shows at once and loaded stays false.
					File imageFile = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
					if (imageFile == null) {
						loaded = true;
						dialog = new MaterialDialog.Builder(WallpaperFullActivity.this)
								.title(R.string.wallpaper_dialog_downloading)
								.negativeText(R.string.cancel)
								.customView(R.layout.dialog_loading_full, false)
								.callback(new MaterialDialog.ButtonCallback() {
									@Override
									public void onNegative(MaterialDialog dialog) {
										super.onNegative(dialog);

										dialog.dismiss();
										// Cancelling the pending display task stops the download
										// before the activity finishes.
										imageLoader.cancelDisplayTask(mImageView);

										finish();

									}
								})
								.cancelable(false)
								.theme(getDialogTheme())
								.build();

						// The bar starts at zero; onProgressUpdate makes it visible and advances
						// it.
						ProgressBar progressBar = (ProgressBar) dialog.getCustomView().findViewById(R.id.progressHorizontal);
						progressBar.setProgress(0);
						dialog.show();
					}

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// A failed load is only logged with the failure type.
					Log.i(TAG, failReason.getType().name());
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					// The dialog is dismissed only if onLoadingStarted created it, and the flag is
					// cleared so later progress callbacks skip it.
					if (loaded) {
						dialog.dismiss();
						loaded = false;
					}


					// Palette runs asynchronously; if the image has no vibrant swatch the three
					// buttons keep their default colours.
					Palette.generateAsync(loadedImage,
							new Palette.PaletteAsyncListener() {
								public void onGenerated(Palette palette) {

									Palette.Swatch vibrantSwatch;
									vibrantSwatch = palette.getVibrantSwatch();
								    if (vibrantSwatch != null)
										{
											fab_apply.setColorNormal(vibrantSwatch.getRgb());
											fab_back.setColorNormal(vibrantSwatch.getRgb());
											fab_save.setColorNormal(vibrantSwatch.getRgb());
										}

								}
							});


					// Computing the target bitmap here is what makes apply possible, since
					// applyImage writes croppedBitmap.
					loadwall(loadedImage);
					YoYo.with(Techniques.FadeIn).duration(500).playOn(mImageView);

				}
			}, new ImageLoadingProgressListener()

			{
				@Override
				public void onProgressUpdate(String imageUri, View view,int current, int total){

					if (loaded) {

					View dialogView = dialog.getCustomView();
					TextView currentP = (TextView) dialogView.findViewById(R.id.current);
					TextView totalP = (TextView) dialogView.findViewById(R.id.total);
					TextView slash = (TextView) dialogView.findViewById(R.id.slash);
					ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.progressHorizontal);

						currentP.setVisibility(View.VISIBLE);
						totalP.setVisibility(View.VISIBLE);
						slash.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.VISIBLE);
						// Progress is a percentage of bytes: for example 512000 of 2048000 bytes
						// gives round(25.0) = 25.
						progressBar.setProgress(Math.round(100.0f * current / total));

					// Theme 0 is the light theme, so dark text is used on it and light text on any
					// other.
					int theme = ApplyTheme.getTheme(WallpaperFullActivity.this);
					if (theme == 0)
					{
						currentP.setTextColor(getResources().getColor(R.color.mat_text_dark));
						totalP.setTextColor(getResources().getColor(R.color.mat_text_dark));
					}
					else
					{
						currentP.setTextColor(getResources().getColor(R.color.mat_text_light));
						totalP.setTextColor(getResources().getColor(R.color.mat_text_light));
					}

					// Integer division by 1000 truncates, so 1536999 bytes show as 1536 KB and
					// anything under 1000 bytes as 0 KB.
					int currentConvert = current / 1000;
					int totalConvert = total / 1000;

					currentP.setText(Integer.toString(currentConvert) + " KB");
					totalP.setText(Integer.toString(totalConvert) + " KB");

					ProgressBar baseProgress = (ProgressBar) dialogView.findViewById(R.id.wall_progressSpinner);
					// The indeterminate spinner is hidden once more than 5 bytes have been
					// reported, leaving only the byte counts and bar.
					if (current > 5) {
						baseProgress.setVisibility(View.INVISIBLE);
					}


				}}

			});
		}

	}

	/**
	 * Maps the app theme to the dialog library's theme: 0 gives LIGHT, any other value DARK.
	 */
	private Theme getDialogTheme() {
		int theme = ApplyTheme.getTheme(this);
		return theme == 0 ? Theme.LIGHT : Theme.DARK;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Get tracker.
		Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);

		// Sends a UX "open" event labelled with this screen's tag each time the activity starts.
		t.send(new HitBuilders.EventBuilder()
				.setCategory("UX")
				.setAction("open")
				.setLabel(TAG)
				.build());

	}


	@Override
	public void onSaveInstanceState(Bundle outState) {

		// Stores the node under the same key the intent uses.
		outState.putSerializable(BUNDLE_TAG, mNode);
		super.onSaveInstanceState(outState);

	}


	/**
	 * Chooses one of four target sizes from the size and density bucket names, each held as an
	 * integer resource, and fills width, height and croppedBitmap together. Branches are tested in
	 * order and the first match wins; small or normal at mdpi or hdpi get the small size, the
	 * max-size branches and the final fallback keep the loaded bitmap unscaled, and any unlisted
	 * pair (for example small xhdpi) falls to the fallback.
	 */
	public void loadwall(Bitmap loaded) {

		int max_width = getResources().getInteger(R.integer.wall_max_width);
		int max_height = getResources().getInteger(R.integer.wall_max_height);
		int large_width = getResources().getInteger(R.integer.wall_large_width);
		int large_height = getResources().getInteger(R.integer.wall_large_height);
		int medium_width = getResources().getInteger(R.integer.wall_medium_width);
		int medium_height = getResources().getInteger(R.integer.wall_medium_height);
		int small_width = getResources().getInteger(R.integer.wall_small_width);
		int small_height = getResources().getInteger(R.integer.wall_small_height);

		originalBitmap = loaded;

		if (GetDeviceInfo.getSizeName(this).equalsIgnoreCase("small")
				&& (GetDeviceInfo.getDensityName(this).equalsIgnoreCase("hdpi")
				|| GetDeviceInfo.getDensityName(this).equalsIgnoreCase("mdpi"))) {
			// device small mdpi/hdpi
			Log.i(TAG, "small mdpi/hdpi");

			height = small_height;
			width = small_width;
			croppedBitmap = performResize(originalBitmap, small_width, small_height);

		} else if (GetDeviceInfo.getSizeName(this).equalsIgnoreCase("normal")
				&& (GetDeviceInfo.getDensityName(this).equalsIgnoreCase("hdpi")
				|| GetDeviceInfo.getDensityName(this).equalsIgnoreCase("mdpi"))) {
			// device normal mdpi/hdpi
			Log.i(TAG, "normal mdpi/hdpi");

			// Normal mdpi/hdpi shares the small target size with the small bucket.
			height = small_height;
			width = small_width;
			croppedBitmap = performResize(originalBitmap, small_width, small_height);

		} else if (GetDeviceInfo.getSizeName(this).equalsIgnoreCase("normal")
				&& GetDeviceInfo.getDensityName(this).equalsIgnoreCase("xhdpi")) {
			// device normal xhdpi
			Log.i(TAG, "normal xhdpi");

			height = medium_height;
			width = medium_width;
			croppedBitmap = performResize(originalBitmap, medium_width, medium_height);

		} else if (GetDeviceInfo.getSizeName(this).equalsIgnoreCase("normal")
				&& GetDeviceInfo.getDensityName(this).equalsIgnoreCase("xxhdpi")) {
			// device normal xxhdpi
			Log.i(TAG, "normal xxhdpi");

			height = large_height;
			width = large_width;
			croppedBitmap = performResize(originalBitmap, large_width, large_height);
		} else if (GetDeviceInfo.getSizeName(this).equalsIgnoreCase("normal")
				&& GetDeviceInfo.getDensityName(this).equalsIgnoreCase("xxxhdpi")) {
			// device normal xxxhdpi
			Log.i(TAG, "normal xxxhdpi");

			height = max_height;
			width = max_width;
			croppedBitmap = originalBitmap;
		} else if (GetDeviceInfo.getSizeName(this).equalsIgnoreCase("large")
				&& GetDeviceInfo.getDensityName(this).equalsIgnoreCase("hdpi")) {
			// device large hdpi
			Log.i(TAG, "large hdpi");
			height = medium_height;
			width = medium_width;
			croppedBitmap = performResize(originalBitmap, medium_width, medium_height);

		} else if (GetDeviceInfo.getSizeName(this).equalsIgnoreCase("large")
				&& (GetDeviceInfo.getDensityName(this).equalsIgnoreCase("xxhdpi") || GetDeviceInfo.getDensityName(this).equalsIgnoreCase("xhdpi"))) {
			// device large xhdpi/xxhdpi
			Log.i(TAG, "large xhdpi/xxhdpi");
			height = large_height;
			width = large_width;
			croppedBitmap = performResize(originalBitmap, large_width, large_height);

		} else if (GetDeviceInfo.getSizeName(this).equalsIgnoreCase("large")
				&& (GetDeviceInfo.getDensityName(this).equalsIgnoreCase("xxxhdpi") || GetDeviceInfo.getDensityName(this).equalsIgnoreCase("xxhdpi"))) {
			// device  large xxhdpi/xxxhdpi
			Log.i(TAG, "large xxhdpi/xxxhdpi");
			// xxhdpi is already taken by the branch above, so this branch is reached only for
			// xxxhdpi.
			height = max_height;
			width = max_width;
			croppedBitmap = originalBitmap;

		} else if (GetDeviceInfo.getSizeName(this).equalsIgnoreCase("xlarge")
				&& GetDeviceInfo.getDensityName(this).equalsIgnoreCase("hdpi")) {
			// device xlarge hdpi
			Log.i(TAG, "xlarge hdpi");
			height = medium_height;
			width = medium_width;

			croppedBitmap = performResize(originalBitmap, medium_width, medium_height);

		} else if (GetDeviceInfo.getSizeName(this).equalsIgnoreCase("xlarge")
				&& (GetDeviceInfo.getDensityName(this).equalsIgnoreCase("xxhdpi") || GetDeviceInfo.getDensityName(this).equalsIgnoreCase("xhdpi"))) {
			// device xlarge xhdpi/xxhdpi
			Log.i(TAG, "xlarge xhdpi/xxhdpi");
			height = large_height;
			width = large_width;

			croppedBitmap = performResize(originalBitmap, large_width, large_height);
		} else if (GetDeviceInfo.getSizeName(this).equalsIgnoreCase("xlarge")
				&& (GetDeviceInfo.getDensityName(this).equalsIgnoreCase("xxxhdpi") || GetDeviceInfo.getDensityName(this).equalsIgnoreCase("xxhdpi"))) {
			// device xlarge xxhdpi/xxxhdpi
			Log.i(TAG, "xlarge xxhdpi/xxxhdpi");
			// As with large, xxhdpi matches the previous branch first, so only xxxhdpi arrives
			// here.
			height = max_height;
			width = max_width;
			croppedBitmap = originalBitmap;
		} else {
			// others
			Log.i(TAG, "other");
			height = max_height;
			width = max_width;
			croppedBitmap = originalBitmap;
		}


	}

	/**
	 * Scales the bitmap so its width matches requiredWidth, raising the scale when the height
	 * would then fall short of requiredHeight, and centre-crops when the scaled height exceeds
	 * requiredHeight. Example: a 1000x2000 image with a 720x1280 target gives percentage -28 and
	 * estimated height 1440, which is enough, so it is scaled to 720x1440 and cropped from y = 80
	 * to 720x1280.
	 */
	private Bitmap performResize(Bitmap bitmap, int requiredWidth, int requiredHeight) {

		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();

		float differenceWidth = requiredWidth - imageWidth;
		// Percentage change in width as a signed value; negative means shrinking.
		float percentage = differenceWidth / imageWidth * 100;
		float estimatedheight = imageHeight + (imageHeight * percentage) / 100;
		float estimatedwidth = requiredWidth;

		// Width-matched scaling would leave the image too short, so extra percentage is added to
		// bring the height exactly to requiredHeight, and the width grows by the same ratio.
		if (estimatedheight < requiredHeight) {
			float incresePercentage = requiredHeight - estimatedheight;
			percentage = percentage + (incresePercentage / imageHeight) * 100;
			estimatedheight = imageHeight + (imageHeight * percentage) / 100;
			estimatedwidth = imageWidth + (imageWidth * percentage) / 100;
		}

		// ScalingUtilities receives height before width here; the float estimates are truncated to
		// whole pixels.
		Bitmap resizedBitmap = ScalingUtilities.performResize(bitmap, (int) estimatedheight, (int) estimatedwidth);

		// The crop runs only when the height is too large, so a result with matching height but
		// extra width is returned uncropped.
		if (resizedBitmap.getHeight() > requiredHeight) {

			int xCropPosition = (resizedBitmap.getWidth() - requiredWidth) / 2;
			int yCropPosition = (resizedBitmap.getHeight() - requiredHeight) / 2;
			resizedBitmap = Bitmap.createBitmap(resizedBitmap, xCropPosition, yCropPosition, requiredWidth, requiredHeight);

		}

		return resizedBitmap;
	}


	/**
	 * Saves the wallpaper's original bytes, not the resized bitmap, under the node's name with a
	 * .png suffix, replacing any file already there.
	 */
	public void exportImage() {
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File img = new File(dir, mNode.name + ".png");


		if (img.exists()) {
			img.delete();
		}


		try {
			Log.i(TAG, String.valueOf(width));
			Log.i(TAG, String.valueOf(height));

			// The disk cache is keyed by URL; when the file is missing the image is fetched again
			// through a fresh downloader.
			File cachedImage = ImageLoader.getInstance().getDiskCache().get(mNode.url);
			InputStream is = null;
			if (cachedImage != null && cachedImage.exists()) {
				is = new FileInputStream(cachedImage);

			}
			else {
				ImageDownloader imageDownloader = new BaseImageDownloader(this);
				is =  imageDownloader.getStream(mNode.url, null);

			}

				if (is != null) {
					try {
						OutputStream os = null;
						try {
							os = new FileOutputStream(img);
							// Bytes are copied verbatim with no progress listener, and the
							// saved-path snackbar is shown only after the copy returns.
							IoUtils.copyStream(is, os, null);
							Snackbar.make(getWindow().findViewById(android.R.id.content), getString(R.string.wallpaper_toast_saved) + img.toString(), Snackbar.LENGTH_LONG)
									.show();
						} finally {
							// Each stream is closed in its own finally block, so the input stream
							// closes even if opening or closing the output fails.
							if (os != null) {
								os.close();
							}
						}
					} finally {
						is.close();
					}
				}

		} catch (IOException | NullPointerException e) {
			e.printStackTrace();

			// Errors are reported to Crashlytics and shown in a snackbar; the early return skips
			// the media scan for a file that was not written.
			Crashlytics.getInstance().core.logException(e);
			Snackbar.make(getWindow().findViewById(android.R.id.content), getString(R.string.wallpaper_error), Snackbar.LENGTH_LONG)
					.show();
			return;
		}


		// Up to API 18 the whole folder is announced with a media-mounted broadcast; from KitKat,
		// API 19, only the single file is scanned, so the two branches cover every API level.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://" + dir.toString())));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.parse("file://" + img.toString())));
		}


	}

	public void applyImage() {


		// A new task is created per tap, since an AsyncTask instance can run only once.
		applyImage mImageTask = new applyImage();
		mImageTask.execute();

	}


	/**
	 * Runs the apply flow: a modal dialog in onPreExecute, the PNG write off the main thread, then
	 * the crop screen in onPostExecute.
	 */
	class applyImage extends AsyncTask<Void, Void, List<Uri>> {

		MaterialDialog materialDialog;


		@Override
		protected void onPreExecute() {
			materialDialog = new MaterialDialog.Builder(WallpaperFullActivity.this)
					.title(R.string.wallpaper_dialog_apply)
					.negativeText(getString(R.string.cancel))
					.customView(R.layout.dialog_loading, false)
					.callback(new MaterialDialog.ButtonCallback() {
						@Override
						public void onNegative(MaterialDialog dialog) {
							super.onNegative(dialog);

							materialDialog.dismiss();
							// Once the task is cancelled, AsyncTask does not call onPostExecute,
							// so the crop screen never opens and this activity stays open.
							applyImage.this.cancel(true);
						}
					})
					.cancelable(false)
					.theme(getDialogTheme())
					.build();

			materialDialog.show();


		}

		@Override
		protected List<Uri> doInBackground(Void... params) {
			// The list stays empty unless every file step succeeds; onPostExecute treats empty as
			// failure.
			List<Uri> files = new ArrayList<Uri>();

			try {
				if (!dir.exists()) {
					dir.mkdirs();
				}

				File img = new File(dir, mNode.name + ".png");
				File imgCrop = new File(dir, mNode.name + "_crop.png");


				// The old crop output is removed only when the main file already existed.
				if (img.exists()) {
					img.delete();
					imgCrop.delete();
				}


				OutputStream outStream = new FileOutputStream(img);
				try {
					// PNG is lossless, so the quality value 100 has no effect on the output.
					croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
					outStream.flush();
				} finally {
					outStream.close();
				}

				Uri picUri = Uri.parse("file://" + img.toString());
				Uri desPicUri = Uri.parse("file://" + imgCrop.toString());

				Log.i(TAG, String.valueOf(width));
				Log.i(TAG, String.valueOf(height));

				// Position matters: index 0 is the crop source and index 1 the crop destination,
				// read back by position in onPostExecute.
				files.add(0, picUri);
				files.add(1, desPicUri);

				// The target size is passed through CurrentPixels and read again in onPostExecute
				// to set the crop aspect and maximum size, for example a 1080x1920 target gives
				// aspect 1080:1920.
				CurrentPixels.setHeight(height);
				CurrentPixels.setWidth(width);

			} catch (IOException | NullPointerException e) {
				Snackbar.make(findViewById(android.R.id.content), getString(R.string.wallpaper_error), Snackbar.LENGTH_SHORT)
						.show();

				e.printStackTrace();

				Crashlytics.getInstance().core.logException(e);
			}


			return files;
		}

		@Override
		protected void onPostExecute(List<Uri> picUri) {

			materialDialog.dismiss();
			// On failure the dialog is closed and no crop screen is launched.
			if (picUri.isEmpty()) {
				return;
			}
			Uri original = picUri.get(0);
			Uri cropped = picUri.get(1);

			 // Crop reads the written PNG, writes its result to the _crop file and is started from
			 // this activity, which then finishes at once.
			 new Crop(original)
				 .output(cropped)
				 .withAspect(CurrentPixels.getWidth(), CurrentPixels.getHeight())
				 .withMaxSize(CurrentPixels.getWidth(), CurrentPixels.getHeight())
				 .start(WallpaperFullActivity.this);
			 finish();
		}

	}


}
