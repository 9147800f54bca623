package com.aldatro.tucked_g.core.icon;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.aldatro.tucked_g.R;
import com.aldatro.tucked_g.util.CurrentActivities;
import com.aldatro.tucked_g.util.IconRequestList;

import java.util.ArrayList;

/**
 * Background task that resolves every category's drawable names to resource ids and hands each
 * list to IconLoad. Finishing sets LoadBoolean to true.
 */
public class AsyncTaskIcons extends AsyncTask<Void, Integer, ArrayList<Integer>> {
	
	final String TAG = "AsyncTaskIcons";

	private Context mContext;

	public ArrayList<Integer> mThumbsNew;
	public ArrayList<Integer> mThumbsApps;
	public ArrayList<Integer> mThumbsGames;
	public ArrayList<Integer> mThumbsSystem;
	public ArrayList<Integer> mThumbsGoogle;
	public ArrayList<Integer> mThumbsMisc;
	
	/**
	 * Must be called before execute(), because doInBackground reads mContext without a null check.
	 */
	public void updateActivity(Context c) {
		Log.i(TAG, "updateActivity");
		mContext = c;
	}

	
	@Override
	protected void onPreExecute() {
		
	}
	
	@Override
	protected ArrayList<Integer> doInBackground(Void... params) {
		Log.i(TAG,"doInBackground");
		
		//Do the unpacking work now
		
		Resources res = mContext.getResources();
		
		//populate the new category
		mThumbsNew = new ArrayList<Integer>();
		String[] arrNew = res.getStringArray(R.array.icon_pack_new);
		
		// Each name is looked up as "drawable/<name>". getIdentifier returns 0 when no such
		// drawable exists, and those names are dropped, so a list can be shorter than its array.
		for(String str : arrNew) {
			String tmp = "drawable/"+str;
			int id = mContext.getResources().getIdentifier(tmp, null, mContext.getPackageName());
			if(id != 0) {
				mThumbsNew.add(id);
			}
		}
		
		//set the new icons in the load class
		IconLoad.setIconsNew(mThumbsNew);
		
		//populate the apps category
		mThumbsApps = new ArrayList<Integer>();
		String[] arrApps = res.getStringArray(R.array.icon_pack_apps);
		
		for(String str : arrApps) {
			String tmp = "drawable/"+str;
			int id = mContext.getResources().getIdentifier(tmp, null, mContext.getPackageName());
			if(id != 0) {
				mThumbsApps.add(id);
			}
		}
		
		//set the apps icons in the load class
		IconLoad.setIconsApps(mThumbsApps);
		
		//populate the games category
		mThumbsGames = new ArrayList<Integer>();
		String[] arrGames = res.getStringArray(R.array.icon_pack_games);
		
		for(String str : arrGames) {
			String tmp = "drawable/"+str;
			int id = mContext.getResources().getIdentifier(tmp, null, mContext.getPackageName());
			if(id != 0) {
				mThumbsGames.add(id);
			}
		}
		
		//set the games icons in the load class
		IconLoad.setIconsGames(mThumbsGames);
		
		//populate the system category
		mThumbsSystem = new ArrayList<Integer>();
		String[] arrSystem = res.getStringArray(R.array.icon_pack_system);
		
		for(String str : arrSystem) {
			String tmp = "drawable/"+str;
			int id = mContext.getResources().getIdentifier(tmp, null, mContext.getPackageName());
			if(id != 0) {
				mThumbsSystem.add(id);
			}
		}
		
		//set the system icons in the load class
		IconLoad.setIconsSystem(mThumbsSystem);
		
		//populate the google category
		mThumbsGoogle = new ArrayList<Integer>();
		String[] arrGoogle = res.getStringArray(R.array.icon_pack_google);
		
		for(String str : arrGoogle) {
			String tmp = "drawable/"+str;
			int id = mContext.getResources().getIdentifier(tmp, null, mContext.getPackageName());
			if(id != 0) {
				mThumbsGoogle.add(id);
			}
		}
		
		//set the icons in the load class
		IconLoad.setIconsGoogle(mThumbsGoogle);
		
		//populate the misc category
		mThumbsMisc = new ArrayList<Integer>();
		String[] arrMisc = res.getStringArray(R.array.icon_pack_misc);
		
		for(String str : arrMisc) {
			String tmp = "drawable/"+str;
			int id = mContext.getResources().getIdentifier(tmp, null, mContext.getPackageName());
			if(id != 0) {
				mThumbsMisc.add(id);
			}
		}
		
		//set the icons in the load class
		IconLoad.setIconsMisc(mThumbsMisc);
		
		//get all the activities
		CurrentActivities.setCurrentActivities(mContext);
		
		//make the list of suggested application icons
		IconRequestList.setIconRequestList(mContext);
		
		// The lists reach callers through IconLoad, so the result passed to onPostExecute is
		// always null.
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		
	}

	@Override
	protected void onPostExecute(ArrayList<Integer> icons) {
		// This runs only if doInBackground completes. If it throws, LoadBoolean keeps its old
		// value.
		Log.i(TAG,"onPostExecute");
		
		//set the static boolean value for load
		LoadBoolean.setValue(true);
	}

}
