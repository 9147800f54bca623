/*
 * Sets up process-wide services when the application starts: analytics, Universal Image Loader
 * with memory and disk caching, the icon categories, the icon database and the wallpaper feed. The
 * static context saved first is what getAppContext, getIconDatabase and initializeWalls read, so
 * these statics only work after onCreate has run. The feed is downloaded and parsed into
 * NodeCategory and NodeWallpaper lists on a pool thread. The result is handed to UtilCat on the
 * main thread. A network or JSON failure is logged to Logcat and Crashlytics and leaves UtilCat as
 * it was.
 */
package com.aldatro.tucked_g;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.aldatro.tucked_g.core.icon.IconLoad;
import com.aldatro.tucked_g.core.icon.IconLoadHelper;
import com.aldatro.tucked_g.core.wallpaper.NodeCategory;
import com.aldatro.tucked_g.core.wallpaper.NodeWallpaper;
import com.aldatro.tucked_g.core.wallpaper.UtilCat;
import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.IoUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ThemeApp extends Application {
    private static final String TAG = "ThemeApp";
    /**
     * The image loader's disk cache is 50 × 1024 × 1024 = 52,428,800 bytes.
     */
    private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before anything else here because the static helpers below read it.
        mContext = getApplicationContext();
        // This must come before any AnalyticsTrackers.getInstance() call, which throws otherwise.
        AnalyticsTrackers.initialize(this);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .diskCacheSize(DISK_CACHE_SIZE)
                .build();
        // The loader must be initialised before any image is loaded through it.
        ImageLoader.getInstance().init(config);

        IconLoad.loadIconCategories(this);
        // Opening the icon database fills its search table on a first run
        getIconDatabase();
        initializeWalls();
    }

    public static Context getAppContext() {
        return mContext;
    }

    /**
     * Returns the writable database of the IconLoadHelper instance built from mContext, so it
     * relies on onCreate having set mContext.
     */
    public static SQLiteDatabase getIconDatabase() {
        return IconLoadHelper.getInstance(mContext).getWritableDatabase();
    }

    // Fetches the wallpaper feed off the UI thread; UtilCat keeps null when it can't be loaded
    public static void initializeWalls() {
        Log.i(TAG, "initializeWalls");
        // The URL is read on the calling thread before the task starts, so the background work
        // needs no Context.
        final String feedUrl = mContext.getString(R.string.wallpaper_feed_url);
        // Running on the thread pool lets this task proceed alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        new AsyncTask<Void, Void, ArrayList<NodeCategory>>() {
            @Override
            protected ArrayList<NodeCategory> doInBackground(Void... params) {
                try {
                    return parseWalls(download(feedUrl));
                } catch (IOException | JSONException e) {
                    // A bad HTTP status, a network error and a malformed feed all end up here.
                    // Returning null tells onPostExecute to keep whatever UtilCat already holds.
                    Log.i(TAG, "wallpaper feed not loaded: " + e);
                    Crashlytics.logException(e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<NodeCategory> categories) {
                if (categories != null) {
                    UtilCat.setValue(categories);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static String download(String feedUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(feedUrl).openConnection();
        try {
            // Any status other than 200 becomes an IOException, so redirects are failures too.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + feedUrl);
            }
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The whole body is copied into memory before decoding; the null listener means there
            // are no progress callbacks.
            IoUtils.copyStream(is, os, null);
            IoUtils.closeSilently(is);
            // The body is decoded as UTF-8 whatever charset the server declares.
            return os.toString("UTF-8");
        } finally {
            // This also runs when the status check throws, so the connection is released on every
            // path.
            connection.disconnect();
        }
    }

    // The feed: [{"name": ..., "wallpaperList": [{"name", "url", "thumbUrl", "author"}, ...]}, ...]
    static ArrayList<NodeCategory> parseWalls(String feed) throws JSONException {
        // The feed must be a JSON array at the top level, or the constructor throws JSONException.
        JSONArray categories = new JSONArray(feed);
        ArrayList<NodeCategory> result = new ArrayList<>();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            NodeCategory node = new NodeCategory();
            // getString and getJSONArray throw when a key is missing, so a single entry without
            // name, wallpaperList, url or thumbUrl fails the whole feed.
            node.name = category.getString("name");
            node.wallpaperList = new ArrayList<>();
            JSONArray walls = category.getJSONArray("wallpaperList");
            for (int j = 0; j < walls.length(); j++) {
                JSONObject wall = walls.getJSONObject(j);
                NodeWallpaper wallpaper = new NodeWallpaper();
                wallpaper.name = wall.getString("name");
                wallpaper.url = wall.getString("url");
                wallpaper.thumbUrl = wall.getString("thumbUrl");
                // author is the only optional field; when it is missing it becomes an empty
                // string.
                wallpaper.author = wall.optString("author");
                node.wallpaperList.add(wallpaper);
            }
            result.add(node);
        }
        return result;
    }
}
