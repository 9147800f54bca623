/*
 * Finishes the calling Activity with RESULT_OK and an Intent that describes the chosen drawable in
 * several forms at once: a decoded bitmap, a shortcut icon resource, extras with the package and
 * resource name, and an android.resource URI built from the package name and numeric id.
 */
package com.aldatro.tucked_g.core.icon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

public class IntentUtil {

	private static final String TAG = "IntentUtil";

	/*
	 * Send back the icon resource that was selected
	 * Then end the activity;
	 */
	public static void endWithIcon(Activity context, Integer icon) {
		Log.i(TAG,"endWithIcon");
		Log.i(TAG,context.getComponentName().toString());

		Intent intent = new Intent();
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), icon);
		intent.putExtra("icon", bitmap);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, icon));
		intent.putExtra("org.adw.launcher.docks.PACKAGE_NAME",context.getPackageName());
		intent.putExtra("org.adw.launcher.docks.RESOURCE_NAME",context.getResources().getResourceName(icon));
		intent.setData(Uri.parse(String.format("android.resource://%s/%s", context.getPackageName(), icon)));
		
		context.setResult(Activity.RESULT_OK, intent);
		context.finish();
	}
}
