/*
 * Sets up process-wide state when the app starts, before any activity runs. It gives RecorderUtils
 * the application context and creates the shared analytics manager that screens use. It turns on
 * crash reporting only when a report URL is configured and applies a stored language to the
 * resources. Last, it turns ads on or off from the registration expiry.
 */
package com.WelreTix.RecLib;

import android.app.Application;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.WelreTix.DigitalCallRecorderFull.R;
import com.WelreTix.RecLib.analytics.AnalyticsManager;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

import java.util.Locale;

/**
 * The application: analytics, crash reports through ReportHttpSender to the report_url setting,
 * and the stored language.
 */
@ReportsCrashes(formUri = "", customReportContent = {ReportField.REPORT_ID, ReportField.APP_VERSION_CODE,
        ReportField.APP_VERSION_NAME, ReportField.PACKAGE_NAME, ReportField.PHONE_MODEL, ReportField.BRAND,
        ReportField.ANDROID_VERSION, ReportField.STACK_TRACE, ReportField.CUSTOM_DATA, ReportField.USER_CRASH_DATE})
public class Ini extends Application {
    static AnalyticsManager manager;

    @Override
    public void onCreate() {
        super.onCreate();
        RecorderUtils.context = this;
        manager = new AnalyticsManager(this);
        String reportUrl = getString(R.string.report_url);
        // When report_url is set, ACRA is initialised and its reports go to that address through
        // ReportHttpSender; otherwise acraDisabled records that reporting is off.
        RecorderUtils.acraDisabled = reportUrl.equals("");
        if (!RecorderUtils.acraDisabled) {
            ACRA.init(this);
            ACRA.getErrorReporter().setReportSender(new ReportHttpSender(reportUrl));
        }
        String language = PreferenceManager.getDefaultSharedPreferences(this).getString("language", "");
        // With no stored language the device locale stays; any other value replaces both the
        // default locale and the resources' configuration.
        if (!language.equals("")) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration config = getResources().getConfiguration();
            config.locale = locale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
        // The trial's gate: open only for a stored registration of this device that has not expired.
        RecorderUtils.setAdsEnabled(RecorderUtils.registrationExpiry() == null);
    }
}
