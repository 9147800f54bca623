/*
 * Maps the display density and the screen-layout size bits to the usual bucket names.
 */
package com.aldatro.tucked_g.util;

import android.content.Context;
import android.content.res.Configuration;

public class GetDeviceInfo {

	public static String getDensityName(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Checked from the highest bucket down, so 2.625 fails 4.0 and 3.0 and returns xhdpi;
		// anything below 1.0 is ldpi.
		if (density >= 4.0f) {
			return "xxxhdpi";
		}
		if (density >= 3.0f) {
			return "xxhdpi";
		}
		if (density >= 2.0f) {
			return "xhdpi";
		}
		if (density >= 1.5f) {
			return "hdpi";
		}
		if (density >= 1.0f) {
			return "mdpi";
		}
		return "ldpi";
	}
	
	public static String getSizeName(Context context) {
		int screenLayout = context.getResources().getConfiguration().screenLayout;

		// Keeps only the size bits; any other size value, including the undefined one, returns
		// undefined.
		screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

		switch (screenLayout) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			return "small";
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			return "normal";
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			return "large";
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			return "xlarge";
		default:
			return "undefined";
		}
	}
}
