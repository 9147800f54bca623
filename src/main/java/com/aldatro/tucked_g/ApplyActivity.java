package com.aldatro.tucked_g;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldatro.tucked_g.util.ApplyTheme;
import com.aldatro.tucked_g.util.Launchers;
import com.crashlytics.android.Crashlytics;

import java.util.Arrays;

// One launcher from LauncherFrag: applies this pack when it is installed, else opens its store page
public class ApplyActivity extends AppCompatActivity implements View.OnClickListener {
    private String mLauncher;
    private boolean mInstalled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window is created with it.
        ApplyTheme.applyThemeMain(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        mLauncher = getIntent().getStringExtra("extra_name");
        // Missing extras give a null title and false, and false takes the store branch.
        mInstalled = getIntent().getBooleanExtra("extra_installed", false);

        ((TextView) findViewById(R.id.apply_title)).setText(mLauncher);
        Button button = (Button) findViewById(R.id.apply_button);
        button.setText(mInstalled ? R.string.apply : R.string.apply_store);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            if (mInstalled) {
                Launchers.applyTheme(this, mLauncher);
            } else {
                // launcher_titles and launcher_packages must list launchers in the same order,
                // because the title's index found here picks the package on the next line.
                int index = Arrays.asList(getResources().getStringArray(R.array.launcher_titles)).indexOf(mLauncher);
                String launcherPackage = getResources().getStringArray(R.array.launcher_packages)[index];
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + launcherPackage)));
            }
        } catch (ActivityNotFoundException e) {
            Crashlytics.getInstance().core.logException(e);
            Snackbar.make(view, getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
        }
    }
}
