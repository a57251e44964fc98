/*
 * Deletes recordings in the saved recording folder that are older than a given number of days and
 * not locked, showing a horizontal progress dialog during the scan. Files are sorted newest first,
 * and each stored date is checked against the cutoff. Matching files go through
 * RecorderUtils.deleteRecording, and a refresh broadcast is sent at the end. onPostExecute closes
 * the dialog.
 */
package com.WelreTix.RecLib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.WelreTix.DigitalCallRecorderFull.R;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

public final class DeleteOldRecordsTask extends AsyncTask<String, Integer, String> {
    private Context context;
    private ProgressDialog progressDialog;
    int processedCount = 0;
    SharedPreferences prefs;
    private PreferenceActivity activity;
    private int days;

    public DeleteOldRecordsTask(Context context, PreferenceActivity activity, int days) {
        this.context = context;
        this.activity = activity;
        this.days = days;
    }

    protected final void onPreExecute() {
        RecorderUtils.reset();
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setTitle(this.context.getString(R.string.delete));
        this.progressDialog.setMessage(this.context.getString(R.string.please_wait));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    @Override
    protected final String doInBackground(String... params) {
        return deleteOldFiles();
    }

    @Override
    protected final void onPostExecute(String result) {
        RecorderUtils.reset();
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    protected final void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        this.progressDialog.setProgress(progress[0]);
    }

    private String deleteOldFiles() {
        int i;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        String path = this.prefs.getString("path", RecorderUtils.getRecordingPath());
        try {
            // A missing trailing slash is added; an exception here is printed and the path is
            // kept.
            if (!path.substring(path.length() - 1, path.length()).equals("/")) {
                path = path + "/";
                RecorderUtils.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // listFiles gives null when the path is not a readable folder; then no files are touched,
        // but the refresh broadcast is still sent.
        File[] files = new File(path).listFiles(new MediaFileFilter(this));
        if (files != null) {
            try {
                // A sort failure is reported with the "dropboxSync" label "sort", and the scan
                // continues in the listing's own order.
                Arrays.sort(files, new FileLastModifiedComparator(this));
            } catch (Exception e) {
                Bundle params = new Bundle();
                params.putString("dropboxSync", "sort");
                RecorderUtils.reportExceptionWithData(e, params);
            }
            this.progressDialog.setMax(files.length);
            for (i = 0; i < files.length; i++) {
                File file = files[i];
                RecordingEntry entry = new RecordingEntry(file, this.context);
                try {
                    Calendar dateToCheck = Calendar.getInstance();
                    // entry.dateLong is parsed as epoch milliseconds. A value that does not parse
                    // throws, is caught, and the file is kept.
                    dateToCheck.setTimeInMillis(Long.parseLong(entry.dateLong));
                    Calendar checkDate = Calendar.getInstance();
                    // For example, days = 30 gives a cutoff 30 days before now at the current
                    // time of day.
                    checkDate.add(Calendar.DATE, this.days * -1);
                    // Locked entries are never deleted, however old they are.
                    if (dateToCheck.before(checkDate) && !entry.isLocked) {
                        RecorderUtils.deleteRecording(entry.filePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Progress is the file index, so the last update is files.length minus one.
                publishProgress(i);
            }
        }
        RecorderUtils.sendRefreshBroadcast();
        // The result is a fixed string, and onPostExecute does not read it.
        return "Fin";
    }
}
