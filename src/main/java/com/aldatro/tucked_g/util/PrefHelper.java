/*
 * Stores and reads three settings (a column count, a license flag and a remove-app integer) in one
 * private SharedPreferences file. Each getter falls back to its public default when its key is
 * absent, and each setter writes with apply(), so the new value is visible to later reads at once
 * while the disk write finishes in the background.
 */
package com.aldatro.tucked_g.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {
	
	private static String NUM_COLUMNS = "number_columns";
	public static final int COLUMNS_DEFAULT = 2;
	
	private static String LICENSED = "license_check";
	public static final boolean LICENSED_DEFAULT = false;
	
	private static String REMOVE = "remove_app";
	public static final int REMOVE_DEFAULT = 0;
	
	private static String PREFERENCE_NAME = "my_prefs";

	public static int getConfigColumns (Context context) {		
		SharedPreferences sp = getPreferences(context);						
		// Returns 2 until setConfigColumns has stored a value.
		return sp.getInt(NUM_COLUMNS, COLUMNS_DEFAULT);
	}
	
	public static void setConfigColumns (Context context, int result) {		
		SharedPreferences sp = getPreferences(context);					
		sp.edit().putInt(NUM_COLUMNS, result).apply();
	}
	
	private static SharedPreferences getPreferences(Context context) {	
		// Every accessor shares this one file, so the keys must stay distinct.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);		
	}
	
	public static Boolean getConfigLicense (Context context) {		
		SharedPreferences sp = getPreferences(context);						
		return sp.getBoolean(LICENSED, LICENSED_DEFAULT);
	}
	
	public static void setConfigLicense (Context context, Boolean result) {		
		SharedPreferences sp = getPreferences(context);					
		// result must be non-null, because putBoolean takes a primitive boolean and unboxing null
		// throws NullPointerException.
		sp.edit().putBoolean(LICENSED, result).apply();
	}
	
	public static int getRemoveApp (Context context) {		
		SharedPreferences sp = getPreferences(context);						
		return sp.getInt(REMOVE, REMOVE_DEFAULT);
	}
	
	public static void setRemoveApp (Context context, int result) {		
		SharedPreferences sp = getPreferences(context);					
		sp.edit().putInt(REMOVE, result).apply();
	}

}
