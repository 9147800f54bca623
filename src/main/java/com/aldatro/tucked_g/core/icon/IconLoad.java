/*
 * Keeps the six icon category lists in static fields shared across the app. loadIconCategories
 * starts an AsyncTaskIcons with the given context. That task resolves each category's drawable
 * names on a background thread and hands each finished list to the matching setter, in the order
 * new, apps, games, system, google, misc. Each getter returns the stored reference, so it returns
 * null until its setter has run.
 */
package com.aldatro.tucked_g.core.icon;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class IconLoad {

	/**
	 * Holds the most recently started task; each call to loadIconCategories replaces it with a new
	 * one.
	 */
	public static AsyncTaskIcons aTaskIcons;
	
	private static final String TAG = "IconLoad";
	
	private static ArrayList<Integer> mThumbsNew;
	private static ArrayList<Integer> mThumbsApps;
	private static ArrayList<Integer> mThumbsGames;
	private static ArrayList<Integer> mThumbsSystem;
	private static ArrayList<Integer> mThumbsGoogle;
	private static ArrayList<Integer> mThumbsMisc;
	
	public static void loadIconCategories(Context context) {
		Log.i(TAG,"loadIconCategories");
		
		//This starts the load of the icon categories in the background
		aTaskIcons = new AsyncTaskIcons();
		// The context must be set before execute, because doInBackground reads resources through
		// it straight away.
		aTaskIcons.updateActivity(context);
		aTaskIcons.execute();
		
	}

	public static void setIconsNew(ArrayList<Integer> add) {
		Log.i(TAG,"setIconsNew");
		
		mThumbsNew = add;
	}
	
	public static void setIconsApps(ArrayList<Integer> add) {
		Log.i(TAG,"setIconsApps");
		
		mThumbsApps = add;
	}
	
	public static void setIconsGames(ArrayList<Integer> add) {
		Log.i(TAG,"setIconsGames");
		
		mThumbsGames = add;
	}
	
	public static void setIconsGoogle(ArrayList<Integer> add) {
		Log.i(TAG,"setIconsGoogle");
		
		mThumbsGoogle = add;
	}
	
	public static void setIconsSystem(ArrayList<Integer> add) {
		Log.i(TAG,"setIconsSystem");
		
		mThumbsSystem = add;
	}
	
	public static void setIconsMisc(ArrayList<Integer> add) {
		Log.i(TAG,"setIconsMisc");
		
		mThumbsMisc = add;
	}
	
	public static ArrayList<Integer> getIconsNew() {
		Log.i(TAG,"getIconsNew");
		
		return mThumbsNew;
	}
	
	public static ArrayList<Integer> getIconsApps() {
		Log.i(TAG,"getIconsApps");
		
		return mThumbsApps;
	}
	
	public static ArrayList<Integer> getIconsGames() {
		Log.i(TAG,"getIconsGames");
		
		return mThumbsGames;
	}
	
	public static ArrayList<Integer> getIconsGoogle() {
		Log.i(TAG,"getIconsGoogle");
		
		return mThumbsGoogle;
	}
	
	public static ArrayList<Integer> getIconsSystem() {
		Log.i(TAG,"getIconsSystem");
		
		return mThumbsSystem;
	}
	
	public static ArrayList<Integer> getIconsMisc() {
		Log.i(TAG,"getIconsMisc");
		
		return mThumbsMisc;
	}
}
