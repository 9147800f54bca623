/*
 * Holds one static flag shared by the whole process; setValue stores it and logs the new value,
 * and getValue reads it back.
 */
package com.aldatro.tucked_g.core.icon;

import android.util.Log;

public class ClickBoolean {
	static final String TAG = "ClickBoolean";

	public static boolean boolValue;
	
	public static boolean getValue() {
		return boolValue;
	}
	public static void setValue(boolean value) {
		Log.i(TAG,"setValue");
		boolValue = value;
		Log.v("", "" + boolValue);
	}
}
