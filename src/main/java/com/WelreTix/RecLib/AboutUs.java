/*
 * Shows the about screen and fills its version line with the app name and the installed package's
 * version name.
 */
package com.WelreTix.RecLib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.WelreTix.DigitalCallRecorderFull.R;

/**
 * About the app: its name, version and how it works.
 */
public class AboutUs extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        String version = "";
        try {
            // If the lookup fails, the error is reported silently and version stays empty, so the
            // line shows only the app name and a space.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            RecorderUtils.reportSilentException(e);
        }
        ((TextView) findViewById(R.id.aboutVersion)).setText(getString(R.string.app_name) + " " + version);
    }
}
