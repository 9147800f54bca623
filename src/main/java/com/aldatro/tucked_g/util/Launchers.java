/*
 * Checks whether a launcher package is installed, and hands this app's package name to a chosen
 * launcher so it can use it as an icon pack. applyTheme logs the request, sends an analytics
 * event, then maps the launcher's display label to one handler. Each handler builds an intent
 * naming this package and then starts an activity, sends a broadcast, or sends a broadcast and
 * then opens the launcher. Package, action and extra-key strings live in the constants below, and
 * the constructors and isInstalled share the static mContext.
 */
package com.aldatro.tucked_g.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.aldatro.tucked_g.AnalyticsTrackers;
import com.aldatro.tucked_g.R;
import com.google.android.gms.analytics.HitBuilders;

public class Launchers {

	/**
	 * Only reports this class's TAG as the analytics screen name; it stores no context.
	 */
	public Launchers() {
		AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).setScreenName(TAG);
	}

	/**
	 * Stores the caller's context in the static mContext, which any later isInstalled call
	 * replaces with an application context.
	 */
	public Launchers (Context context) {
		mContext = context;
	}
	
	public static Context mContext;
	public static final String TAG = "launcher_installed";

	public static final String nova_package = "com.teslacoilsw.launcher";
	public static final String nova_intent = "com.teslacoilsw.launcher.APPLY_ICON_THEME";
	public static final String nova_extra_package = "com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE";
	public static final String nova_extra_type = "com.teslacoilsw.launcher.extra.ICON_THEME_TYPE";

	public static final String adw_package = "org.adw.launcher";
	public static final String adw_intent = "org.adw.launcher.SET_THEME";
	public static final String adw_extra = "org.adw.launcher.theme.NAME";
	
	public static final String adwex_package = "org.adwfreak.launcher";
	public static final String adwex_intent = "org.adwfreak.launcher.SET_THEME";
	public static final String adwex_extra = "org.adwfreak.launcher.theme.NAME";
	
	public static final String apex_package = "com.anddoes.launcher";
	public static final String apex_intent = "com.anddoes.launcher.SET_THEME";
	public static final String apex_extra = "com.anddoes.launcher.THEME_PACKAGE_NAME";

	public static final String atom_package = "com.dlto.atom.launcher";
	public static final String atom_intent = "com.dlto.atom.launcher.intent.action.ACTION_VIEW_THEME_SETTINGS";

	public static final String aviate_package = "com.tul.aviate";
	public static final String aviate_action = "com.tul.aviate.SET_THEME";
	public static final String aviate_extra = "THEME_PACKAGE";

	public static final String cm12_package = "org.cyanogenmod.theme.chooser";
	public static final String cm12_action = "org.cyanogenmod.theme.chooser.ChooserActivity";
	
	public static final String go_package = "com.gau.go.launcherex";
	public static final String go_intent = "com.gau.go.launcherex.MyThemes.mythemeaction";

	public static final String inspire_package = "com.bam.android.inspirelauncher";
	public static final String inspire_intent = "com.bam.android.inspirelauncher.action.ACTION_SET_THEME";

	public static final String kk_package = "com.kk.launcher";
	public static final String kk_intent = "com.kk.launcher.APPLY_ICON_THEME";
	public static final String kk_extra_package = "com.kk.launcher.theme.EXTRA_PKG";
	public static final String kk_extra_type = "com.kk.launcher.theme.EXTRA_NAME";

	public static final String lucidpro_package = "com.powerpoint45.launcherpro";
	public static final String lucid_package = "com.powerpoint45.launcher";
	public static final String lucid_intent = "com.powerpoint45.action.APPLY_THEME";

	public static final String next_package = "com.gtp.nextlauncher";
	public static final String next_intent = "com.gtp.nextlauncher.themeManager.ThemeManageActivity";

	public static final String ninepro_package = "com.gridappsinc.launcher";
	public static final String nine_package = "com.gridappsinc.launcher.free";
	public static final String nine_intent = "com.gridappsinc.launcher.action.THEME";

    public static final String smartpro_package = "ginlemon.flowerpro";
	public static final String smart_package = "ginlemon.flowerfree";
	public static final String smart_action = "ginlemon.smartlauncher.setGSLTHEME";

	public static final String solo_package = "home.solo.launcher.free";
	public static final String solo_intent = "home.solo.launcher.free.APPLY_THEME";

	public static final String themer_package = "com.mycolorscreen.themer";
	
	public static final String tsf_package = "com.tsf.shell";
	public static final String tsf_component = "com.tsf.shell.ShellActivity";

    public static final String action_package = "com.actionlauncher.playstore";
    public static final String action_extra = "apply_icon_pack";

	public static final String unicon_package = "sg.ruqqq.IconThemer";
	
	/**
	 * Returns the localized installed or not-installed text rather than a boolean; only a
	 * NameNotFoundException from the package lookup leads to the not-installed text.
	 */
	public static String isInstalled (Context context, String launcher){
		String installed;
		mContext = context.getApplicationContext();
		PackageManager pm = mContext.getPackageManager();
		try {
			if (pm != null) pm.getPackageInfo(launcher, PackageManager.GET_ACTIVITIES);
			installed = context.getResources().getString(R.string.installed);
		} catch (PackageManager.NameNotFoundException e) {
			installed = context.getResources().getString(R.string.notinstalled);
		}
		return installed;
	}

	/**
	 * None of the handlers catch ActivityNotFoundException, so one that starts an activity no
	 * installed app handles throws it to the caller.
	 */
	public static void applyTheme(Context context, String launcher) {

		Log.d(TAG, launcher);

		// The event is sent before the label is matched, so unmatched labels are counted too.
		AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP)
				.send(new HitBuilders.EventBuilder("Apply", "launcher")
				.setLabel(launcher)
				.build());

		// Labels are compared against string resources in order, so the first equal one wins. Some
		// pairs of labels share one handler, and a label matching none does nothing beyond the log
		// line and analytics event already sent.
		if (launcher.equals(context.getString(R.string.launcher_action))) {
			applyAction(context);
		} else if (launcher.equals(context.getString(R.string.launcher_adw))) {
			applyAdw(context);
		} else if (launcher.equals(context.getString(R.string.launcher_adwex))) {
			applyAdwEX(context);
		} else if (launcher.equals(context.getString(R.string.launcher_apex))) {
			applyApex(context);
		} else if (launcher.equals(context.getString(R.string.launcher_atom))) {
			applyAtom(context);
		} else if (launcher.equals(context.getString(R.string.launcher_aviate))) {
			applyAviate(context);
		} else if (launcher.equals(context.getString(R.string.launcher_cm12))) {
			applyCM12(context);
		} else if (launcher.equals(context.getString(R.string.launcher_go))) {
			applyGo(context);
		} else if (launcher.equals(context.getString(R.string.launcher_inspire))) {
			applyInspire(context);
		} else if (launcher.equals(context.getString(R.string.launcher_kk))) {
			applyKK(context);
		} else if (launcher.equals(context.getString(R.string.launcher_lucid)) ||
				launcher.equals(context.getString(R.string.launcher_lucidpro))) {
			applyLucid(context);
		} else if (launcher.equals(context.getString(R.string.launcher_next))) {
			applyNext(context);
		} else if (launcher.equals(context.getString(R.string.launcher_nine)) ||
				launcher.equals(context.getString(R.string.launcher_ninepro))) {
            applyNine(context);
		} else if (launcher.equals(context.getString(R.string.launcher_nova))) {
			applyNova(context);
		} else if (launcher.equals(context.getString(R.string.launcher_solo))) {
			applySolo(context);
		} else if (launcher.equals(context.getString(R.string.launcher_smart)) ||
				launcher.equals(context.getString(R.string.launcher_smartpro))) {
			applySmart(context);
		} else if (launcher.equals(context.getString(R.string.launcher_themer))) {
			applyThemer(context);
		} else if (launcher.equals(context.getString(R.string.launcher_tsf))) {
			applyTSF(context);
		} else if (launcher.equals(context.getString(R.string.launcher_unicon))) {
			applyUnicon(context);
		}
	}

    /**
     * Reuses the launcher's own launch intent, adds the extra naming this package, then opens it.
     */
    private static void applyAction(Context context) {
        Intent action_theme = context.getPackageManager().getLaunchIntentForPackage(action_package);
        action_theme.putExtra(action_extra, context.getPackageName());
        context.startActivity(action_theme);
    }

    /**
     * Restricts the action to the named package and adds FLAG_ACTIVITY_NEW_TASK so it can start
     * from a non-Activity context; the type extra is the literal "GO".
     */
    public static void applyNova(Context context) {
		Intent nova_theme = new Intent(nova_intent);
		nova_theme.setPackage(nova_package);
		nova_theme.putExtra(nova_extra_type, "GO");
		nova_theme.putExtra(nova_extra_package, context.getPackageName());
		nova_theme.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(nova_theme);
	}
	
	/**
	 * An implicit action with no package set, so any app declaring the action can receive it.
	 */
	public static void applyAdw (Context context){
		Intent adw_theme = new Intent(adw_intent);
		adw_theme.putExtra(adw_extra, context.getPackageName());
		adw_theme.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(adw_theme);
	}
	
	/**
	 * Adds no FLAG_ACTIVITY_NEW_TASK, so, like the other handlers without it, it needs an Activity
	 * context to start.
	 */
	public static void applyAdwEX (Context context){
		Intent adwextheme = new Intent(adwex_intent);
		adwextheme.putExtra(adwex_extra, context.getPackageName());
		context.startActivity(adwextheme);
	}
	
	public static void applyApex (Context context){
		Intent apex_theme = new Intent(apex_intent);
		apex_theme.putExtra(apex_extra, context.getPackageName());
		apex_theme.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(apex_theme);
	}
	
	/**
	 * Restricts the intent to the launcher's package and sends this package under the plain key
	 * packageName.
	 */
	public static void applyAtom (Context context){
		Intent atom_theme = new Intent(atom_intent);
		atom_theme.setPackage(atom_package);
		atom_theme.putExtra("packageName", context.getPackageName());
		atom_theme.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(atom_theme);
	}
	
	public static void applyAviate (Context context){
		Intent aviate_theme = new Intent(aviate_action);
		aviate_theme.putExtra(aviate_extra, context.getPackageName());
		aviate_theme.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(aviate_theme);
	}
	
	/**
	 * Opens one activity by explicit package and class name, passing this package under pkgName;
	 * no NEW_TASK flag is added.
	 */
	public static void applyCM12 (Context context){
		Intent cm12_theme = new Intent(Intent.ACTION_MAIN);
		cm12_theme.setComponent(new ComponentName(cm12_package, cm12_action));
		cm12_theme.putExtra("pkgName", context.getPackageName());
		context.startActivity(cm12_theme);
	}
	
	/**
	 * The launch intent is fetched first. The broadcast carrying type 1 and this package goes out
	 * next, and only after that is the launcher itself opened.
	 */
	public static void applyGo (Context context){
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(go_package);
		Intent go_action = new Intent(go_intent);
		go_action.putExtra("type", 1);
		go_action.putExtra("pkgname", context.getPackageName());
		context.sendBroadcast(go_action);
		context.startActivity(intent);
	}
	
	/**
	 * Follows the same broadcast-then-open order: the broadcast names this package as
	 * icon_pack_name, and the launcher's launch intent is started afterwards.
	 */
	public static void applyInspire (Context context){
		Intent inspire_intent = context.getPackageManager().getLaunchIntentForPackage(inspire_package);
		// The class prefix is needed because the local variable above shadows the inspire_intent
		// constant.
		Intent inspire_intent_action = new Intent(Launchers.inspire_intent);
		inspire_intent_action.putExtra("icon_pack_name", context.getPackageName());
		context.sendBroadcast(inspire_intent_action);
		context.startActivity(inspire_intent);
	}
	
	/**
	 * Starts the implicit apply action with this package under the package extra key and no
	 * NEW_TASK flag.
	 */
	public static void applyKK (Context context){
		Intent kklauncher_theme = new Intent(kk_intent);
		kklauncher_theme.putExtra(kk_extra_package, context.getPackageName());
		kklauncher_theme.putExtra(kk_extra_type, R.string.app_name);
		context.startActivity(kklauncher_theme);
	}
	
	/**
	 * Sends this package under icontheme; both label variants reach this one action.
	 */
	public static void applyLucid (Context context){
		Intent lucid = new Intent (lucid_intent);
		lucid.putExtra("icontheme", context.getPackageName());
		context.startActivity(lucid);
	}
	
	/**
	 * Only opens the launcher's theme manager activity by explicit component; no package name is
	 * passed.
	 */
	public static void applyNext (Context context){
		Intent next = new Intent(Intent.ACTION_MAIN);
		next.setComponent(new ComponentName(next_package, next_intent));
		context.startActivity(next);
	}

    /**
     * Only broadcasts, with no activity started here; the intent carries this package and a launch
     * extra set to true.
     */
    public static void applyNine (Context context){
        Intent nine = new Intent(nine_intent);
        nine.putExtra("iconpkg", context.getPackageName());
        nine.putExtra("launch", true);
        context.sendBroadcast(nine);
    }
	
	/**
	 * One action serves both label variants, and this package goes under the plain key package.
	 */
	public static void applySmart (Context context){
		Intent smart_theme = new Intent(smart_action);
		smart_theme.putExtra("package", context.getPackageName());
		context.startActivity(smart_theme);
	}
	
	/**
	 * Broadcasts this package and the app's display name, then opens the launcher through its
	 * launch intent.
	 */
	public static void applySolo (Context context){
		Intent solo_intent_package = context.getPackageManager().getLaunchIntentForPackage(solo_package);
		Intent solo_theme = new Intent(solo_intent);
		solo_theme.putExtra("EXTRA_PACKAGENAME",
				context.getPackageName());
		solo_theme.putExtra("EXTRA_tucked_g",
				context.getString(R.string.app_name));
		context.sendBroadcast(solo_theme);
		context.startActivity(solo_intent_package);
	}
	
	/**
	 * Starts the package's launcher-category main activity with no extras, so it only opens that
	 * app.
	 */
	public static void applyThemer (Context context){
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(themer_package);
		context.startActivity(intent);
	}
	
	/**
	 * Broadcasts an ACTION_MAIN intent aimed at the shell component, then opens the launcher's
	 * launch intent; no package name is passed.
	 */
	public static void applyTSF (Context context){
		Intent tsf_intent = context.getPackageManager().getLaunchIntentForPackage(tsf_package);
		Intent tsf = new Intent(Intent.ACTION_MAIN);
		tsf.setComponent(new ComponentName(tsf_package, tsf_component));
		context.sendBroadcast(tsf);
		context.startActivity(tsf_intent);
	}

	/**
	 * Works the same way as applyThemer, but for the other package.
	 */
	public static void applyUnicon (Context context){
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(unicon_package);
		context.startActivity(intent);
	}
}
