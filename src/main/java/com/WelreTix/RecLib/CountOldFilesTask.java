/*
 * Counts recordings in the saved recording folder that are older than a given number of days and
 * not locked, showing a horizontal progress dialog during the scan. Files are sorted newest first,
 * and each file's stored date is compared to a cutoff. The count is then passed as a string to
 * listener.
 */
package com.WelreTix.RecLib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.WelreTix.DigitalCallRecorderFull.R;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

public final class CountOldFilesTask extends AsyncTask<String, Integer, String> {
	    private Context context;
	    private ProgressDialog progressDialog;
            int count=0;
	    SharedPreferences prefs;
	    private PreferenceActivity activity;
	    private int days;
	    /**
	     * Called from onPostExecute with no null check, so it must be set before the task
	     * finishes.
	     */
	    public StringCallback listener=null;
	    public CountOldFilesTask(Context context, PreferenceActivity activity, int days) {
		this.context = context;
		this.activity = activity;
		this.days = days;
	    }
	    @Override
	    protected final void onPreExecute() {
		RecorderUtils.reset();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(this.context.getString(R.string.please_wait));
		progressDialog.setCancelable(false);
		progressDialog.setOnCancelListener(new ProgressCancelListener(this));
		progressDialog.show();

	    }
	    
	    @Override
	    protected final String doInBackground(String ... params) {
		return countOldFiles();
	    }
	    
	    @Override
	    protected final void onPostExecute(String result) {
		
		RecorderUtils.reset();
	
		listener.onMessage(result);

	    }
	    @Override
	    protected final void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		this.progressDialog.setProgress(progress[0]);
	    }
	    
	    private String countOldFiles(){
		int i;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String path = prefs.getString("path", RecorderUtils.getRecordingPath());
		try{
			// Ensures the path ends with a slash; an exception from substring is printed and the
			// path is used unchanged.
			if(!path.substring(path.length() - 1, path.length()).equals("/"))
			{
				path = path + "/";
				RecorderUtils.reset();
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		File directory = new File(path);
		// listFiles returns null when the path is not a readable folder; then nothing is counted
		// and the result is "0".
		File[] files = directory.listFiles(new MediaFileFilter(this));
		if(files!=null){
			Arrays.sort(files,new FileLastModifiedComparator(this));
			progressDialog.setMax(files.length);
			for(i=0;i<files.length;i++){
				File file = files[i];
				RecordingEntry entry = new RecordingEntry(file, context);
				try{
					Calendar dateToCheck = Calendar.getInstance();
					// entry.dateLong is read as epoch milliseconds. Entries that do not parse are
					// skipped and not counted.
					dateToCheck.setTimeInMillis(Long.parseLong(entry.dateLong));
					Calendar checkDate = Calendar.getInstance();
					checkDate.add(Calendar.DATE, days*-1);
                                        // Counts only files dated strictly before the cutoff (now
                                        // minus days, at the current time of day) that are not
                                        // locked.
                                        if(dateToCheck.before(checkDate)&&!entry.isLocked){
                                            count++;
                                        }
				}catch(Exception e){
					e.printStackTrace();
				}
                                // Progress is the file index, so the last update is files.length
                                // minus one.
                                publishProgress(i);

			}
			
			RecorderUtils.reset();
		}
		if (progressDialog.isShowing()) {
		    progressDialog.dismiss();
		}
		
                return String.valueOf(count);
	    }
	}
