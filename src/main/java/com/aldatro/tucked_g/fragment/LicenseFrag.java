package com.aldatro.tucked_g.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.aldatro.tucked_g.AnalyticsTrackers;
import com.aldatro.tucked_g.R;
import com.aldatro.tucked_g.licensing.AESObfuscator;
import com.aldatro.tucked_g.licensing.LicenseChecker;
import com.aldatro.tucked_g.licensing.LicenseCheckerCallback;
import com.aldatro.tucked_g.licensing.Policy;
import com.aldatro.tucked_g.licensing.ServerManagedPolicy;
import com.aldatro.tucked_g.util.ApplyTheme;
import com.aldatro.tucked_g.util.PrefHelper;
import com.aldatro.tucked_g.util.ThemeUtil;
import com.google.android.gms.analytics.HitBuilders;

public class LicenseFrag extends Fragment {

	private Activity activity;
	public static final String FRAG_TAG = "license";
	public Boolean licensed;

	@Override
	public void onAttach(Activity hostActivity) {
		Log.i(FRAG_TAG, "onAttach");
		super.onAttach(hostActivity);
		// Kept for the callbacks and the dialog, which use it instead of getActivity().
		activity = hostActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_license, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		checkLicense();
	}

	@Override
	public void onStart() {
		super.onStart();
		AnalyticsTrackers
				.getInstance()
				.get(AnalyticsTrackers.Target.APP)
				.send(new HitBuilders.EventBuilder().setCategory("UI")
						.setAction("open").setLabel("license").build());
	}

	@Override
	public void onDestroy() {
		Log.i(FRAG_TAG, "onDestroy");
		super.onDestroy();
		// mChecker is set by checkLicense, so this releases whichever checker the last check or
		// retry created.
		mChecker.onDestroy();
	}

	/**
	 * 20-byte salt for the license data obfuscator.
	 */
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0 };

	/**
	 * Base64-encoded RSA public key used to verify license responses.
	 */
	private static final String BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsHDtOFRZ7Lx+q5pPVOwnyNey2+ldvGURg0oHDhiqQ0pRarrFK3kN8Xf3K4sFdR3nFHt+bKBfRjJZqj9ev3PM5b/qTQ/T6ZO/+Lusm5VzhDrV4CZv1Jfscabq5vBLhnHfIFiC0Xnd0OJWiujq1aImMYdw1UhkVIF2xzgmwY5pt60kcL1F8ZK4UscR+g1a+9W+k/478dlT1EBAzbOxtBHxSAa0vD0StFQbIKYZJRLI5udTROJXwoUPkxbjxovoOSgHpA9whTIxGM4HyS6CvWJBVC5ZHROkKyxHsBe6y+1CR2BbeanLAbxv/NOBWlQ3fMzroKk7WMPZMKc/2qi3qq/5BwIDAQAB";

	private LicenseChecker mChecker;

	private void checkLicense() {
		Log.i(FRAG_TAG, "checkLicense");

		String deviceId = Settings.Secure.getString(
				activity.getContentResolver(), Settings.Secure.ANDROID_ID);

		LicenseCheckerCallback mLicenseCheckerCallback = new MyLicenseCheckerCallback();

		ServerManagedPolicy serverManagedPolicy = new ServerManagedPolicy(
				activity, new AESObfuscator(SALT, activity.getPackageName(),
						deviceId));

		// Each call builds a new checker and replaces mChecker, so a retry from the dialog starts
		// a fresh check.
		mChecker = new LicenseChecker(activity, serverManagedPolicy,
				BASE64_PUBLIC_KEY);

		mChecker.checkAccess(mLicenseCheckerCallback);
	}

	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {

		@Override
		public void allow(int policyReason) {
			Log.i(FRAG_TAG, "allow");
			// Each callback does nothing once the activity is finishing, so no toast, theme change
			// or dialog is raised on a closing screen.
			if (activity.isFinishing()) {
			} else {
				PrefHelper.setConfigLicense(activity, true);
				Toast.makeText(activity, "App has been Licensed. Thank you for purchasing", Toast.LENGTH_SHORT).show();
				// The Handler binds to the calling thread's Looper, and the theme change waits
				// 1500 ms, which leaves the thank-you toast time to show first.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ThemeUtil.changeToTheme(activity, 1);
					}
				}, 1500);
			}
		}

		@Override
		public void dontAllow(int policyReason) {
			Log.i(FRAG_TAG, "dontAllow");
			Log.i(FRAG_TAG, Integer.toString(policyReason));
			if (activity.isFinishing()) {
			} else {
				// The Retry button is offered only when the reason equals Policy.RETRY.
				displayDialog(policyReason == Policy.RETRY);
			}
		}

		@Override
		public void applicationError(int errorCode) {
			Log.i(FRAG_TAG, "applicationError");
			Log.i(FRAG_TAG, Integer.toString(errorCode));
			if (activity.isFinishing()) {
			} else {
				displayDialog(errorCode == Policy.RETRY);
			}
		}
	}

	private void displayDialog(boolean showRetry) {
		// The dialog cannot be cancelled, so the user has to buy, exit or, when offered, retry.
		// Buying opens the app's store page and then finishes the activity.
		MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
				.title(R.string.license_title)
				.content(R.string.license_msg)
				.positiveText(R.string.license_buy)
				.negativeText(R.string.license_exit)
				.cancelable(false)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + activity.getPackageName())));
						activity.finish();
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						activity.finish();
					}

					@Override
					public void onNeutral(MaterialDialog dialog) {
						checkLicense();
					}
				})
				.theme(ApplyTheme.getTheme(activity) == 0 ? Theme.LIGHT : Theme.DARK);
		// The neutral callback is reachable only when this button text is set.
		if (showRetry) {
			builder.neutralText(R.string.retry);
		}
		builder.show();
	}
}
