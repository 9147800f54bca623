/*
 * Builds a shared list of installed launcher apps, leaving out this app, for the icon request
 * screen. It keeps only apps whose launcher activity is missing from the CurrentActivities list.
 * setCurrentActivities must run first; otherwise that list is empty and every launcher app is
 * included. Apps are sorted by label, ignoring case, before filtering, so the result keeps that
 * order.
 */
package com.aldatro.tucked_g.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.aldatro.tucked_g.fragment.adapters.IconRequestListItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IconRequestList {

	static final String TAG = "IconRequestList";
	/**
	 * Static and only ever added to, so each setIconRequestList call appends another full set of
	 * entries.
	 */
	static final ArrayList<IconRequestListItems> appList = new ArrayList<>();

	public static void setIconRequestList(Context context) {

		Log.i(TAG, "setCurrentActivities");
		Drawable icon;
		ArrayList<String> currentActivities = CurrentActivities
				.getCurrentActivities();

		final PackageManager packageManager = context.getPackageManager();
		final List<ResolveInfo> packageList = packageManager
				.queryIntentActivities(
						new Intent(Intent.ACTION_MAIN).addCategory(
								Intent.CATEGORY_LAUNCHER), 0);

		// Sorting uses the application label, while each item's name below comes from the
		// activity's own label.
		Collections.sort(packageList, new Comparator<ResolveInfo>() {

			@Override
			public int compare(ResolveInfo first, ResolveInfo second) {
				String firstName = packageManager
						.getApplicationLabel(first.activityInfo.applicationInfo)
						.toString();
				String secondName = packageManager
						.getApplicationLabel(second.activityInfo.applicationInfo)
						.toString();
				return firstName.compareToIgnoreCase(secondName);
			}
		});

		for (ResolveInfo appInfo : packageList) {
			String packageName = appInfo.activityInfo.packageName;
			if (packageName.equals(context.getPackageName())) {
				continue;
			}
		}
		if (packageList == null || packageList.isEmpty()) {
			return;
		}
		// Each key is the package name, '/', then the activity class name, and it must match a
		// CurrentActivities entry exactly for the app to be excluded.
		for (ResolveInfo info : packageList) {
			// Any failure for one app, such as its icon not being found, is logged and only that
			// app is skipped.
			try {
				// Only apps whose launcher activity is not yet themed by appfilter
				if (!currentActivities.contains(info.activityInfo.packageName + "/"
						+ info.activityInfo.name) && !info.activityInfo.packageName.equals(context.getPackageName())) {
					String name = info.loadLabel(packageManager).toString();
					String pkgName = info.activityInfo.packageName;
					String className = info.activityInfo.name;
					icon = packageManager.getApplicationIcon(pkgName);
					IconRequestListItems App_info = new IconRequestListItems(name,
							pkgName, className, icon, true);
					appList.add(App_info);
				}
			} catch (Exception e) {
				Log.e(TAG, "setIconRequestList", e);
			}
		}
	}

	/**
	 * Returns the list itself, not a copy.
	 */
	public static ArrayList<IconRequestListItems> getIconRequestList() {
		return appList;
	}
}
