/*
 * Builds the settings screen from the preferences XML, fills titles and summaries from
 * SharedPreferences, and hands this activity to a listener object per item. Choices made on other
 * screens come back through onActivityResult by request code: 1 the recordings folder, 3 the lock
 * pattern, 4 the Drive folder and 5 a Drive reconnect. The Dropbox API and the Drive client are
 * static, so they outlive one instance of the screen. A connection made in onCreate and dropped in
 * onDestroy lets unhookTelephonyManager reach a running RecordingService.
 */
package com.WelreTix.RecLib;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.WelreTix.DigitalCallRecorderFull.R;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.OpenFileActivityBuilder;

import haibison.android.lockpattern.LockPatternActivity;

import java.util.Locale;

/**
 * The settings screen. Each item's summary shows its stored value; the listeners named after the
 * items do the work.
 */
public class Preferences extends PreferenceActivity implements StringCallback {
    /**
     * onCreate builds this only when it is null, so a Dropbox sign-in begun before the activity
     * was recreated can still be finished in onResume.
     */
    static DropboxAPI dropboxApi;
    /**
     * Rebuilt on each click of the Drive folder item; request codes 4 and 5 in onActivityResult
     * use it, so they need a client built by such a click.
     */
    static GoogleApiClient googleApiClient;

    Preference delayPreference;
    Preference itemLimitPref;
    Preference smallSizePref;
    Preference deleteOlderPref;
    /**
     * lockPatternPreference and deleteOlderPref are updated again later, by onActivityResult and
     * onMessage.
     */
    Preference lockPatternPreference;
    CheckBoxPreference dropboxPreference;
    Preference driveFolderPreference;
    String dropboxAccountName;
    /** The age in days of the recordings that the delete-older confirmation deletes. */
    int deleteOlderDays;
    RecordingService recorderService;
    /**
     * unhookTelephonyManager checks this before it touches recorderService.
     */
    boolean serviceBound = false;
    /**
     * One instance per activity, so unbindService in onDestroy gets the same connection object
     * that bindService got.
     */
    private final RecorderServiceConnection serviceConnection = new RecorderServiceConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findPreference calls below, which look items up in this loaded
        // hierarchy.
        addPreferencesFromResource(R.xml.preferences);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (dropboxApi == null) {
            dropboxApi = new DropboxAPI(new AndroidAuthSession(getApplicationContext()));
        }
        delayPreference = findPreference("delay");
        delayPreference.setOnPreferenceClickListener(new DelayPickerClickListener(this));
        delayPreference.setSummary(prefs.getString("delay", "0"));
        itemLimitPref = findPreference("itemLimit");
        itemLimitPref.setOnPreferenceClickListener(new ItemLimitPrefClickListener(this));
        itemLimitPref.setSummary(prefs.getString("itemLimit", "25"));
        smallSizePref = findPreference("smallSize");
        smallSizePref.setOnPreferenceClickListener(new DeleteSmallPrefClickListener(this));
        smallSizePref.setSummary(prefs.getString("smallSize", "0"));
        deleteOlderPref = findPreference("pickNum");
        deleteOlderPref.setOnPreferenceClickListener(new DeleteOlderPrefClickListener(this));
        // pickNum defaults to "5" here and in onMessage, so the summary and the confirmation agree
        // while it is unset.
        deleteOlderPref.setSummary(prefs.getString("pickNum", "5"));
        Preference language = findPreference("language");
        language.setOnPreferenceClickListener(new LanguageClickListener(this));
        String code = prefs.getString("language", "");
        // An empty code means the system default; otherwise the language is named in itself, so
        // "de" shows as "Deutsch".
        language.setSummary(code.equals("") ? getString(R.string.system_default)
                : new Locale(code).getDisplayName(new Locale(code)));
        lockPatternPreference = findPreference("pattern");
        lockPatternPreference.setOnPreferenceClickListener(new LockPatternClickListener(this));
        // pattern reads "none" until one is saved under request code 3; any other value counts as
        // locked.
        boolean locked = !prefs.getString("pattern", "none").equals("none");
        lockPatternPreference.setTitle(locked ? R.string.locked : R.string.unlocked);
        lockPatternPreference.setIcon(locked ? R.drawable.ic_preference_lock : R.drawable.ic_preference_unlock);
        findPreference("excont").setOnPreferenceClickListener(new ExContClickListener(this));
        findPreference("path").setSummary(prefs.getString("path", RecorderUtils.getRecordingPath()));
        dropboxPreference = (CheckBoxPreference) findPreference("dropbox");
        dropboxPreference.setOnPreferenceChangeListener(new DropboxLinkToggleChangeListener(this));
        // The checkbox follows the Dropbox session's link state, not a stored preference value.
        dropboxPreference.setChecked(dropboxApi.getSession().isLinked());
        if (dropboxApi.getSession().isLinked()) {
            // The account details are fetched on a thread of their own, off the main thread.
            new Thread(new DropboxAccountInfoRunnable(this)).start();
        }
        findPreference("driveCreate").setOnPreferenceClickListener(new CreateDriveFolderClickListener(this));
        driveFolderPreference = findPreference("driveFolder");
        driveFolderPreference.setSummary(prefs.getString(getString(R.string.PREF_DRIVE_NAME), ""));
        findPreference("onscreen").setOnPreferenceChangeListener(new FullVersionToggleChangeListener(this));
        findPreference("recordType").setOnPreferenceClickListener(new FullVersionClickListener(this));
        findPreference("market").setOnPreferenceClickListener(new MarketDetailsClickListener(this));
        findPreference("about").setOnPreferenceClickListener(new AboutClickListener(this));
        // Bound only while the recorder runs; settings never start it.
        bindService(new Intent(this, RecordingService.class), serviceConnection, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Dropbox sign-in ends here, when its screen hands back to this one.
        AndroidAuthSession session = dropboxApi.getSession();
        if (session.authenticationSuccessful()) {
            // The session is finished before the checkbox is set and the account fetch starts.
            session.finishAuthentication();
            dropboxPreference.setChecked(true);
            new Thread(new DropboxAccountInfoRunnable(this)).start();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the bind from onCreate.
        unbindService(serviceConnection);
        super.onDestroy();
    }

    /**
     * The recordings folder and the Drive folder are chosen on screens of their own.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        if ("path".equals(preference.getKey())) {
            // Request code 1 sends the picker's answer to the path branch of onActivityResult;
            // START_PATH opens it at the current folder.
            startActivityForResult(new Intent(this, FileDialog.class).putExtra("START_PATH", RecorderUtils.getFolder()), 1);
            return true;
        }
        if ("driveFolder".equals(preference.getKey())) {
            // Replaces the static client. Once it connects, DriveOpenFileConnectionCallbacks
            // carries on; if connecting fails, PreferencesConnectionFailedListener is called.
            googleApiClient = new GoogleApiClient.Builder(this).addApi(Drive.API).addScope(Drive.SCOPE_FILE)
                    .addConnectionCallbacks(new DriveOpenFileConnectionCallbacks(this))
                    .addOnConnectionFailedListener(new PreferencesConnectionFailedListener(this)).build();
            googleApiClient.connect();
            return true;
        }
        // Every other item gets the default handling.
        return super.onPreferenceTreeClick(screen, preference);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled picker changes no stored setting.
        if (resultCode != RESULT_OK) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        if (requestCode == 1) {
            String path = data.getStringExtra("RESULT_PATH");
            // Adds the trailing slash that getFolder expects, so "/a/b" is stored as "/a/b/".
            path = path.endsWith("/") ? path : path + "/";
            // commit writes synchronously, so the refresh broadcast sent below goes out after the
            // new path is stored.
            editor.putString("path", path).commit();
            findPreference("path").setSummary(path);
            RecorderUtils.sendRefreshBroadcast();
        } else if (requestCode == 3) {
            // The pattern arrives as a char array and is stored as text; onCreate then reads any
            // value but "none" as locked.
            editor.putString("pattern", new String(data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN))).commit();
            lockPatternPreference.setTitle(R.string.locked);
            lockPatternPreference.setIcon(R.drawable.ic_preference_lock);
        } else if (requestCode == 4) {
            DriveId driveId = DriveId.decodeFromString(data.getStringExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID));
            // The encoded DriveId is stored at once; the folder's metadata is fetched
            // asynchronously and goes to DriveMetadataResultCallback.
            editor.putString(getString(R.string.PREF_DRIVE_PATH), driveId.encodeToString()).commit();
            Drive.DriveApi.getFolder(googleApiClient, driveId).getMetadata(googleApiClient)
                    .setResultCallback(new DriveMetadataResultCallback(this));
        } else if (requestCode == 5) {
            // Retries the connection on the static client.
            googleApiClient.connect();
        }
    }

    /**
     * The count of old recordings from CountOldFilesTask: asks before deleting them.
     */
    @Override
    public void onMessage(String message) {
        // The age is read again from the setting each time; a pickNum that isn't a whole number
        // makes parseInt throw NumberFormatException.
        deleteOlderDays = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("pickNum", "5"));
        deleteOlderPref.setSummary(String.valueOf(deleteOlderDays));
        // message is the count as text, filled into delete_older_count with the days, for example
        // "12" and 5. Delete starts the task; cancel and later go to their own listeners.
        new AlertDialog.Builder(this).setIcon(R.drawable.ic_action_delete).setTitle(R.string.delete_recordings_older)
                .setMessage(getString(R.string.delete_older_count, message, deleteOlderDays))
                .setPositiveButton(R.string.delete, new StartTaskClickListener(this))
                .setNegativeButton(R.string.cancel, new PreferencesDismissClickListener(this))
                .setNeutralButton(R.string.later, new PreferencesNeutralClickListener(this)).show();
    }

    /**
     * A full-version setting was switched on: the running recorder takes it up from the next call.
     */
    final void unhookTelephonyManager() {
        if (serviceBound) {
            // Reached only while the recorder service is bound; otherwise nothing is called.
            recorderService.unhookTelephonyManager();
        }
    }
}
