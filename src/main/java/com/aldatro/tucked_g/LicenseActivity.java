/*
 * Decides where the app starts. When PrefHelper reports a stored licence, it opens MainActivity
 * with the extra LICENSED set to 1 and finishes. Otherwise it shows LicenseFrag to run the check.
 */
package com.aldatro.tucked_g;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.aldatro.tucked_g.fragment.LicenseFrag;
import com.aldatro.tucked_g.util.ApplyTheme;
import com.aldatro.tucked_g.util.PrefHelper;

// The launcher entry: checks the licence through LicenseFrag, then opens MainActivity
public class LicenseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ApplyTheme.applyThemeMain(this);
        super.onCreate(savedInstanceState);
        if (PrefHelper.getConfigLicense(this)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("LICENSED", 1);
            startActivity(intent);
            finish();
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new LicenseFrag(), LicenseFrag.FRAG_TAG).commit();
        }
    }
}
