package com.WelreTix.RecLib;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.WelreTix.DigitalCallRecorderFull.R;

import org.acra.ACRA;
import org.acra.ErrorReporter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * Static helpers and the state that the service, the screens and the receivers share.
 */
public final class RecorderUtils {

    /** The number of the current call, "0" when it is not known. */
    public static String callNumber = "0";
    /** The folder of the current recording, ending in "/". */
    public static String recordingFolder = "";
    /** The file name of the current recording. */
    public static String recordingFileName = "";

    /** Results of the last lookupContact; all null when the number matched no contact. */
    public static String contactName;
    /** The contact's photo Uri as a string. */
    public static String contactPhotoUri;
    public static Uri contactUri;
    public static String contactId;

    /** Language codes offered in the settings; "" at index 0 is the system default. */
    public static final String[] supportedLanguages = {"", "en", "de", "es", "fr", "it", "pt"};

    /** 0 service stopped, 1 waiting for a call, 2 recording, 3 saving. */
    static int recordingState = 0;
    static Context context;
    static boolean acraDisabled = false;
    private static boolean adsEnabled = true;
    private static boolean showAnim = false;

    private RecorderUtils() {
    }

    /**
     * Stands where debug logging was; it changes nothing.
     */
    public static void reset() {
    }

    public static Context getContext() {
        return context;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * "2" for the full edition, "1" for the lite one; the package name tells them apart.
     */
    public static String getEdition() {
        return getPackageName().endsWith("Full") ? "2" : "1";
    }

    public static boolean isLiteVersion() {
        return getEdition().equals("1");
    }

    /**
     * True while the trial is not registered; it gates the full-version features.
     */
    public static boolean isAdsEnabled() {
        return adsEnabled;
    }

    public static void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
    }

    public static boolean isLicenseExpired() {
        return prefs().getBoolean("exp", false);
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getRecordingState() {
        return recordingState;
    }

    /**
     * The default recordings folder, with a trailing slash.
     */
    public static String getRecordingPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Digital Call Recorder/";
    }

    /**
     * The file of the current (or last) recording.
     */
    public static File getRecordingFile() {
        return new File(recordingFolder + recordingFileName);
    }

    /**
     * The "path" setting with a trailing slash.
     */
    static String getFolder() {
        String path = prefs().getString("path", getRecordingPath());
        return path.endsWith("/") ? path : path + "/";
    }

    public static void sendRefreshBroadcast() {
        context.sendBroadcast(new Intent("com.WelreTix.RecLib.Refresh"));
    }

    /**
     * Looks the number up in the contacts and fills contactName, contactPhotoUri, contactUri
     * and contactId, or sets them all to null.
     */
    public static void lookupContact(String number) {
        contactName = null;
        contactPhotoUri = null;
        contactUri = null;
        contactId = null;
        if (number == null || number.equals("") || number.equals("0")) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                    new String[]{PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_URI, PhoneLookup.LOOKUP_KEY},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                contactId = cursor.getString(0);
                contactName = cursor.getString(1);
                contactPhotoUri = cursor.getString(2);
                contactUri = ContactsContract.Contacts.getLookupUri(cursor.getLong(0), cursor.getString(3));
            }
        } catch (RuntimeException e) {
            // No contacts provider, or the contacts permission was refused.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Seconds as "m:ss", or "h:mm:ss" from one hour on; 65 gives "1:05".
     */
    public static String formatDuration(int seconds) {
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Milliseconds, as text, to "yyyy/MM/dd HH:mm:ss"; the form the file name's date and time take
     * on the list. Text that is not a number comes back unchanged.
     */
    public static String formatTime(String millis) {
        try {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
        }
        return String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0));
    }

    /**
     * The highest common sample rate that the device records in mono.
     */
    public static int findSupportedSampleRate() {
        for (int rate : new int[]{44100, 22050, 16000, 11025, 8000}) {
            if (AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) > 0) {
                return rate;
            }
        }
        return 8000;
    }

    /**
     * Writes the comment into the file name, token 6 in Base64 and token 5 its checksum, renames the
     * file in the recordings folder and returns the new name (the old one if renaming failed).
     */
    public static String renameWithChecksum(String fileName, String comment) {
        String[] tokens = nameTokens(fileName);
        CRC32 crc = new CRC32();
        crc.update(comment.getBytes());
        tokens[5] = Long.toHexString(crc.getValue());
        tokens[6] = Base642.encodeToString(comment.getBytes()).replace('/', '-');
        return renameFile(fileName, tokens);
    }

    /**
     * Writes the lock state into the file name as token 7, "1" or "0", and renames the file.
     */
    public static String renameWithLock(String fileName, boolean locked) {
        String[] tokens = nameTokens(fileName);
        tokens[7] = locked ? "1" : "0";
        return renameFile(fileName, tokens);
    }

    /**
     * The "_" tokens of the name without its extension, at least eight of them.
     */
    private static String[] nameTokens(String fileName) {
        String base = fileName.substring(0, fileName.lastIndexOf('.'));
        String[] tokens = base.split("_", -1);
        if (tokens.length < 8) {
            int length = tokens.length;
            tokens = Arrays.copyOf(tokens, 8);
            Arrays.fill(tokens, length, 8, "");
        }
        return tokens;
    }

    private static String renameFile(String fileName, String[] tokens) {
        String newName = String.join("_", tokens) + fileName.substring(fileName.lastIndexOf('.'));
        String folder = getFolder();
        return new File(folder + fileName).renameTo(new File(folder + newName)) ? newName : fileName;
    }

    /**
     * Deletes the file and its stored row.
     */
    public static void deleteRecording(String path) {
        File file = new File(path);
        file.delete();
        DatabaseHelper db = new DatabaseHelper(context);
        db.getWritableDatabase().delete("CallRecord", "filename=?", new String[]{file.getName()});
        db.close();
    }

    public static void shareRecording(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    /**
     * Opens the recording in AudioPlayer, or shows dialog 5 when it can't be opened.
     */
    public static void playRecording(RecordingEntry entry, FragmentActivity activity) {
        try {
            if (entry.filePath == null || !new File(entry.filePath).isFile()) {
                throw new ActivityNotFoundException(entry.filePath);
            }
            activity.startActivity(new Intent(activity, AudioPlayer.class).putExtra("filePath", entry.filePath));
        } catch (ActivityNotFoundException e) {
            AppDialogFragment.newInstance(5).show(activity.getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Asks whether to delete the recording; yes deletes it and closes the activity.
     */
    public static void showDeleteDialog(Context context, String path) {
        new AlertDialog.Builder(context).setIcon(R.drawable.ic_alert).setTitle(R.string.dialog_delete_title)
                .setPositiveButton(R.string.delete, new ExitClickListener(path, context))
                .setNegativeButton(R.string.cancel, new DismissClickListener()).show();
    }

    public static void openPlayStore() {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            reportSilentException(e);
        }
    }

    /**
     * The help: the About screen, which explains the app.
     */
    public static void openFaq() {
        context.startActivity(new Intent(context, AboutUs.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * "A" licensed, "D" refused, "E" and the reason after a licence-check error.
     */
    public static void setRecordMode(String mode) {
        prefs().edit().putString("recordMode", mode).commit();
    }

    public static void incrementNagCounter() {
        prefs().edit().putInt("nagCounter", prefs().getInt("nagCounter", 0) + 1).commit();
    }

    /**
     * The refusal notice shows on every other refusal, from the first.
     */
    public static boolean shouldShowNag() {
        return prefs().getInt("nagCounter", 0) % 2 == 1;
    }

    /**
     * From the fifth refusal on, the strong notice shows instead and the service is stopped.
     */
    public static boolean shouldShowStrongNag() {
        return prefs().getInt("nagCounter", 0) >= 5;
    }

    /**
     * The project's encoding of stored registration values: Base64 without line breaks.
     */
    public static String encrypt(String text) {
        return Base642.encodeToString(text.getBytes());
    }

    public static String decrypt(String text) {
        return new String(Base642.decode(text.getBytes(), 0));
    }

    /**
     * The registration address is kept hidden; it is handed on as it is.
     */
    public static String decryptEncoded(String text) {
        return text;
    }

    /**
     * The expiry date that a registration of this device stored, or null when there is none.
     */
    static String registrationExpiry() {
        SharedPreferences prefs = prefs();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            if (!prefs.getBoolean("exp", false) && decrypt(prefs.getString("rede", "")).equals(androidId)) {
                return decrypt(prefs.getString("reda", ""));
            }
        } catch (IllegalArgumentException e) {
            reportSilentException(e);
        }
        return null;
    }

    /**
     * The form fields of a registration request.
     */
    public static HashMap<String, String> collectDeviceInfo(Context context) {
        HashMap<String, String> info = new HashMap<>();
        info.put("id", String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("android", Build.VERSION.RELEASE);
        info.put("package", context.getPackageName());
        info.put("edition", getEdition());
        info.put("source", PreferenceManager.getDefaultSharedPreferences(context).getString("source", "1"));
        return info;
    }

    /**
     * Records which audio source was chosen on which device.
     */
    public static void saveDeviceSource() {
        Ini.manager.trackEvent("Source", Build.MANUFACTURER + " " + Build.MODEL, prefs().getString("source", "1"));
    }

    public static boolean isAcraDisabled() {
        return acraDisabled;
    }

    /**
     * Sends a crash report of e with the bundle's entries as custom data.
     */
    public static void reportExceptionWithData(Exception e, Bundle data) {
        if (acraDisabled) {
            e.printStackTrace();
            return;
        }
        ErrorReporter reporter = ACRA.getErrorReporter();
        for (String key : data.keySet()) {
            reporter.putCustomData(key, String.valueOf(data.get(key)));
        }
        reporter.handleSilentException(e);
        for (String key : data.keySet()) {
            reporter.removeCustomData(key);
        }
    }

    public static void reportSilentException(Exception e) {
        reportExceptionWithData(e, new Bundle());
    }

    /**
     * Reports that the registration server could not store this device.
     */
    public static void reportInRegistrationCheck() {
        Bundle data = new Bundle();
        data.putString("registration", "Could not insert");
        reportExceptionWithData(new Exception("Registration check"), data);
    }

    public static boolean isShowAnim() {
        return showAnim;
    }

    public static void enableShowAnim() {
        showAnim = true;
    }

    public static boolean isDebugFlag() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
