package com.WelreTix.RecLib;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import com.WelreTix.DigitalCallRecorderFull.R;
import com.google.android.vending.licensing.LicenseChecker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The main screen: a record tab and a recordings tab, kept in step by TabPagerAdapter. It checks
 * the licence and shows the start-up notice that the stored state makes due.
 */
public class MainActivity extends FragmentActivity {
    TabHost tabHost;
    private LicenseChecker licenseChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        TabPagerAdapter adapter = new TabPagerAdapter(this, tabHost, (ViewPager) findViewById(R.id.pager));
        adapter.addTab(tabHost.newTabSpec("record").setIndicator(getString(R.string.record_tab)), MainFragment.class);
        adapter.addTab(tabHost.newTabSpec("list").setIndicator(getString(R.string.recordings_tab)),
                SearchableRecordingListFragment.class);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("serviceStartup", false) && RecorderUtils.getRecordingState() == 0) {
            startService(new Intent(this, RecordingService.class));
        }
        licenseChecker = new LicenseChecker(this);
        licenseChecker.checkAccess(new LicenseCallback(this, (byte) 0));
        if (savedInstanceState == null) {
            showStartupNotice(prefs);
        }
    }

    @Override
    protected void onDestroy() {
        licenseChecker.onDestroy();
        super.onDestroy();
    }

    /**
     * Shows at most one notice, the first that is due: the licence error (12 while on trial, 13
     * after registering), thank you after an expired registration (1), the days remaining in the
     * last week before the stored expiry (15), the full-version features once per version (14), the
     * promotion (10), rate us from the third day after install (3), and the registration offer while
     * the trial is not registered (2).
     */
    private void showStartupNotice(SharedPreferences prefs) {
        String mode = prefs.getString("recordMode", "");
        long daysLeft = daysUntil(prefs.getString("reda", ""));
        String version = "1";
        long installed = System.currentTimeMillis();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = String.valueOf(info.versionCode);
            installed = info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            RecorderUtils.reportSilentException(e);
        }
        AppDialogFragment notice = null;
        if (mode.startsWith("E")) {
            notice = AppDialogFragment.newInstanceWithMessage(RecorderUtils.isAdsEnabled() ? 12 : 13, mode.substring(1));
        } else if (RecorderUtils.isLicenseExpired()) {
            notice = AppDialogFragment.newInstance(1);
        } else if (daysLeft >= 0 && daysLeft <= 7 && prefs.getBoolean("remaining" + daysLeft, true)) {
            notice = AppDialogFragment.newInstanceWithMessage(15, String.valueOf(daysLeft));
        } else if (prefs.getBoolean("features" + version, true)) {
            notice = AppDialogFragment.newInstanceWithMessage(14, version);
        } else if (prefs.getBoolean("promo", true)) {
            notice = AppDialogFragment.newInstance(10);
        } else if (prefs.getBoolean("fdays", true)
                && System.currentTimeMillis() - installed >= TimeUnit.DAYS.toMillis(3)) {
            notice = AppDialogFragment.newInstance(3);
        } else if (RecorderUtils.registrationExpiry() == null) {
            notice = AppDialogFragment.newInstance(2);
        }
        if (notice != null) {
            notice.show(getSupportFragmentManager(), "notice");
        }
    }

    /**
     * Whole days from now to the stored (encoded) "yyyy-MM-dd" expiry; -1 when there is none, it
     * has passed, or it doesn't read.
     */
    private static long daysUntil(String storedDate) {
        try {
            long until = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(RecorderUtils.decrypt(storedDate)).getTime()
                    - System.currentTimeMillis();
            return until < 0 ? -1 : TimeUnit.MILLISECONDS.toDays(until);
        } catch (ParseException | IllegalArgumentException e) {
            return -1;
        }
    }

    /**
     * While rows are selected, or a menu action view is open, the tabs are hidden.
     */
    final void enterSelectionMode() {
        tabHost.getTabWidget().setVisibility(View.GONE);
    }

    final void exitSelectionMode() {
        tabHost.getTabWidget().setVisibility(View.VISIBLE);
    }

    final void onMenuActionExpanded() {
        enterSelectionMode();
    }

    final void onMenuActionCollapsed() {
        exitSelectionMode();
    }
}
