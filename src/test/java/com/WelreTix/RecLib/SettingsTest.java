/*
 * Exercises the Preferences screen as a user does. click finds an item by key and taps it; the
 * test then answers the dialog or activity it opens. It checks the stored value, the shown
 * summary, and the code that reads the setting: RecordingService, RecordingsLoader, Init, and the
 * Dropbox and Drive copies. Every test but the gate check opens the full-version gate with
 * setAdsEnabled(false). setUp clears static state on Preferences, RecorderUtils and
 * RecordingService. Before the activity is built, open binds the screen to the given service or
 * makes binding fail.
 */
package com.WelreTix.RecLib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.WelreTix.DigitalCallRecorderFull.R;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.android.AuthActivity;
import com.google.android.gms.drive.FolderPickerActivity;

import haibison.android.lockpattern.LockPatternActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The settings as a user sets them, each through its own dialog, and where the app reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private SharedPreferences prefs;
    private File dir;
    /**
     * The default locale as the JVM started. The language test replaces it, and tearDown puts it
     * back.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A folder in the cache dir, stored as path with a trailing slash, the form choose shows
        // the app storing.
        dir = new File(app.getCacheDir(), "calls/");
        dir.mkdirs();
        prefs.edit().putString("path", dir.getPath() + "/").commit();
        // The Dropbox and Drive clients are statics on Preferences and would otherwise carry over
        // from a previous test.
        Preferences.dropboxApi = null;
        Preferences.googleApiClient = null;
        RecorderUtils.recordingState = 0;
        RecordingService.lastCallState = null;
        // Each read sleeps 10 ms and reports a full buffer without writing it, so a recording
        // gains data steadily for as long as it runs.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
                android.os.SystemClock.sleep(10);
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        // Undoes the locale change the language test makes.
        Locale.setDefault(locale);
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void numberSettingsAreStoredShownAndRead() throws Exception {
        RecorderUtils.setAdsEnabled(false);
        RecordingService service = service();
        // open(service) binds the screen to this service before the screen starts.
        Preferences p = open(service);
        // Each pick stores the number as a string through the item's dialog, and each summary then
        // shows that string.
        pick(p, "delay", 1);
        pick(p, "itemLimit", 2);
        pick(p, "smallSize", 30);
        for (String key : new String[]{"delay", "itemLimit", "smallSize"}) {
            assertEquals(prefs.getString(key, null), p.findPreference(key).getSummary());
        }
        // Three recordings are in the folder, but with itemLimit 2 the loader lists only two.
        for (int i = 1; i <= 3; i++) {
            new File(dir, "55" + i + "_IN_2024-01-0" + i + "_10-00-00.wav").createNewFile();
        }
        assertEquals(2, listed());

        // With delay 1, a dialled call is still at state 1 right after OFFHOOK. It is recording
        // once the main looper's clock moves 1 s.
        dial();
        phone("OFFHOOK");
        assertEquals(1, RecorderUtils.getRecordingState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, RecorderUtils.getRecordingState());
        // The file being written lies in the chosen folder.
        assertEquals(dir, RecorderUtils.getRecordingFile().getParentFile());
        phone("IDLE");
        // Shorter than smallSize: deleted once saved.
        assertFalse(new File(dir, RecorderUtils.recordingFileName).exists());
        assertEquals(3, dir.list().length);
    }

    @Test
    public void deleteOlderCountsConfirmsAndDeletesOnlyOldUnlocked() throws Exception {
        RecorderUtils.setAdsEnabled(false);
        // Two ten-day-old files, one unlocked (last token 0) and one locked (1), and one file a
        // day old.
        long day = 86400000L, now = System.currentTimeMillis();
        File old = recording("1", now - 10 * day, "0"), oldLocked = recording("2", now - 10 * day, "1"),
                recent = recording("3", now - day, "0");
        Preferences p = open(null);
        // pickNum 4 selects the recordings older than 4 days, so only the ten-day-old ones
        // qualify. The count is made in the background, hence the wait for the summary. The
        // confirmation reports "1" because the locked file is left out.
        pick(p, "pickNum", 4);
        waitFor(() -> "4".equals(p.findPreference("pickNum").getSummary()));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(p.getString(R.string.delete_older_count, "1", 4), shadowOf(confirm).getMessage().toString());
        assertTrue(old.exists());
        // Deletion runs while the dialog shows; once it closes, only the old unlocked file is
        // gone.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(old.exists());
        assertTrue(oldLocked.exists());
        assertTrue(recent.exists());
    }

    @Test
    public void newLanguageIsInForceAfterTheRestart() {
        RecorderUtils.setAdsEnabled(false);
        Preferences p = open(null);
        // No language is stored yet, so the summary reads system default and the first row of the
        // list is checked.
        assertEquals(p.getString(R.string.system_default), p.findPreference("language").getSummary());
        click(p, "language");
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(0, choices.getCheckedItemPosition());
        assertEquals("Deutsch", choices.getAdapter().getItem(2).toString());
        // Choosing stores supportedLanguages[item] and ends the process (System.exit) for the
        // relaunch; the test stores it as the listener does and starts the app again.
        prefs.edit().putString("language", RecorderUtils.supportedLanguages[2]).commit();
        ((Ini) app).onCreate();
        // Ini.onCreate closes the full-version gate again, so it is reopened.
        RecorderUtils.setAdsEnabled(false);
        // The restart applied the stored language to both the default Locale and the resources'
        // configuration.
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
        p = open(null);
        assertEquals("Deutsch", p.findPreference("language").getSummary());
        click(p, "language");
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void lockPatternIsAskedForAtTheNextStart() {
        RecorderUtils.setAdsEnabled(false);
        Preferences p = open(null);
        // Request 3 opens LockPatternActivity to create a pattern. Drawing 1, 5, 9 and OK returns
        // it; the screen stores "159" and retitles the item as locked.
        click(p, "pattern");
        ShadowActivity.IntentForResult create = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(3, create.requestCode);
        ShadowActivity drawn = draw(create.intent, "159");
        shadowOf(p).receiveResult(create.intent, drawn.getResultCode(), drawn.getResultIntent());
        assertEquals("159", prefs.getString("pattern", null));
        assertEquals(p.getString(R.string.locked), p.findPreference("pattern").getTitle());

        // With these permissions granted, Init's first request is the pattern comparison.
        for (String granted : new String[]{"RECORD_AUDIO", "READ_PHONE_STATE", "PROCESS_OUTGOING_CALLS", "WRITE_EXTERNAL_STORAGE", "READ_CONTACTS"}) {
            shadowOf(app).grantPermissions("android.permission." + granted);
        }
        // A wrong pattern and then the right one: Init finishes both times but starts MainActivity
        // only for "159".
        for (String entered : new String[]{"123", "159"}) {
            Init init = Robolectric.buildActivity(Init.class).setup().get();
            ShadowActivity.IntentForResult ask = shadowOf(init).getNextStartedActivityForResult();
            assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, ask.intent.getAction());
            ShadowActivity answer = draw(ask.intent, entered);
            shadowOf(init).receiveResult(ask.intent, answer.getResultCode(), answer.getResultIntent());
            assertTrue(init.isFinishing());
            Intent next = shadowOf(init).getNextStartedActivity();
            assertEquals(entered.equals("159"), next != null && next.getComponent().getClassName().equals(MainActivity.class.getName()));
        }

        // Tapping the item while locked clears the pattern to "none".
        click(p, "pattern");
        assertEquals("none", prefs.getString("pattern", null));
        assertEquals(p.getString(R.string.unlocked), p.findPreference("pattern").getTitle());
    }

    @Test
    public void excludedContactsAreAddedListedAndRemoved() {
        RecorderUtils.setAdsEnabled(false);
        // Contacts answers contact 42 as Ann and keeps every cursor it returns in given.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Preferences p = open(null);
        click(p, "excont");
        ExCont ex = Robolectric.buildActivity(ExCont.class, shadowOf(p).getNextStartedActivity()).setup().get();
        // No mode is chosen yet, so adding is disabled. Tapping modeOne stores excludeContacts 1
        // and shows the list.
        assertFalse(ex.addButton.isEnabled());
        ex.findViewById(R.id.modeOne).performClick();
        assertEquals(1, prefs.getInt("excludeContacts", 0));
        assertEquals(View.VISIBLE, ex.listPanel.getVisibility());
        ex.addButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(ex).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // -1 is Activity.RESULT_OK. The picked URI ends in contact id 42, which the screen stores.
        shadowOf(ex).receiveResult(pick.intent, -1, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/42")));
        assertTrue(new ExcludeDatabaseHelper(app).containsContact(42));
        ListView list = ex.findViewById(R.id.contactList);
        assertEquals(1, list.getAdapter().getCount());
        assertNotNull(find(list.getAdapter().getView(0, null, list), "Ann"));
        // Every cursor the screen queried must be closed by now.
        assertTrue(Contacts.given.stream().allMatch(Cursor::isClosed));
        // Tapping the row asks to remove it; confirming deletes it from the database and the list.
        list.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new ExcludeDatabaseHelper(app).containsContact(42));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void recordingsFolderIsChosenThroughFileDialog() throws Exception {
        RecorderUtils.setAdsEnabled(false);
        File work = new File(dir, "work"), gone = new File(dir, "gone");
        work.mkdirs();
        gone.mkdirs();
        Preferences p = open(null);
        // FileDialog opens on the current path. gone is deleted after the listing was built, so
        // entering it shows the cant_read_folder dialog. ../ then goes up, and calls/ and work/
        // lead back in before Select.
        String chosen = choose(p, fd -> {
            assertEquals(dir.getPath(), fd.currentPath);
            gone.delete();
            into(fd, "gone/");
            assertEquals(p.getString(R.string.cant_read_folder, "gone"),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            into(fd, "../");
            assertEquals(dir.getParent(), fd.currentPath);
            into(fd, "calls/");
            into(fd, "work/");
            fd.findViewById(R.id.fdButtonSelect).performClick();
        });
        // The folder is stored with a trailing slash, and RecorderUtils.getFolder returns the same
        // value. The loader then lists the one file in work.
        assertEquals(work.getPath() + "/", chosen);
        assertEquals(chosen, RecorderUtils.getFolder());
        new File(work, "5_IN_2024-01-01_10-00-00.wav").createNewFile();
        assertEquals(1, listed());

        // The dialog reopens in work/. New then Cancel returns to the select row; New, the name
        // "more" and Create make work/more/ and choose it.
        chosen = choose(p, fd -> {
            fd.findViewById(R.id.fdButtonNew).performClick();
            fd.findViewById(R.id.fdButtonCancel).performClick();
            assertEquals(View.VISIBLE, fd.findViewById(R.id.fdLinearLayoutSelect).getVisibility());
            fd.findViewById(R.id.fdButtonNew).performClick();
            ((EditText) fd.findViewById(R.id.fdEditTextFile)).setText("more");
            fd.findViewById(R.id.fdButtonCreate).performClick();
        });
        assertEquals(work.getPath() + "/more/", chosen);
        // Default sets the folder back to RecorderUtils.getRecordingPath().
        chosen = choose(p, fd -> fd.findViewById(R.id.fdButtonDefault).performClick());
        assertEquals(RecorderUtils.getRecordingPath(), chosen);
    }

    @Test
    public void dropboxLinksShowsItsAccountAndGetsEachRecording() throws Exception {
        RecorderUtils.setAdsEnabled(false);
        RecordingService service = service();
        bindTo(service);
        // The screen is built through its own controller so it can be paused and resumed after the
        // login.
        ActivityController<Preferences> screen = Robolectric.buildActivity(Preferences.class);
        Preferences p = screen.setup().get();
        click(p, "dropbox");
        // The login's first text field takes the account name "jo", and Allow links it. Pausing
        // and resuming makes the screen read the link, and the summary shows the account once it
        // arrives.
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
        ((EditText) find(auth.getWindow().getDecorView(), null)).setText("jo");
        find(auth.getWindow().getDecorView(), "Allow").performClick();
        screen.pause().resume();
        String shown = p.getString(R.string.account) + ": jo";
        waitFor(() -> shown.equals(String.valueOf(p.findPreference("dropbox").getSummary())));
        assertTrue(((CheckBoxPreference) p.findPreference("dropbox")).isChecked());

        // Item 2 of the record types is chosen. Afterwards a ringing call stays at state 1, while
        // a dialled one records.
        click(p, "recordType");
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        idle();
        assertEquals(p.getResources().getStringArray(R.array.RecordTypes)[2], p.findPreference("recordType").getSummary());
        phone("RINGING", "OFFHOOK");
        assertEquals(1, RecorderUtils.getRecordingState());
        phone("IDLE");
        dial();
        phone("OFFHOOK");
        // 100 ms of reads give the file data before the hang-up.
        Thread.sleep(100);
        phone("IDLE");
        File saved = new File(dir, RecorderUtils.recordingFileName);
        assertTrue(saved.exists());
        File uploaded = new File(app.getFilesDir(), "dropbox/jo/" + saved.getName());
        // The copy to filesDir/dropbox/jo is awaited until its size equals the saved file's.
        waitFor(() -> uploaded.length() == saved.length());
        // A second tap unlinks the session and empties the summary.
        click(p, "dropbox");
        assertFalse(new AndroidAuthSession(app).isLinked());
        assertEquals("", p.findPreference("dropbox").getSummary());
    }

    @Test
    public void driveCreatesAndChoosesAFolderWhoseNameShows() throws Exception {
        RecorderUtils.setAdsEnabled(false);
        String driveName = app.getString(R.string.PREF_DRIVE_NAME);
        Preferences p = open(null);
        // With a plain file where the Drive root folder goes, choosing a folder fails: an alert
        // shows and no picker is requested.
        File root = new File(app.getFilesDir(), "drive");
        root.createNewFile();
        click(p, "driveFolder");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(p).getLastIntentSenderRequest());
        root.delete();
        // Creating a folder asks for a name in a dialog. Calls is made under the Drive root and
        // stored as the chosen folder's name.
        click(p, "driveCreate");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) find(ask.getWindow().getDecorView(), null)).setText("Calls");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new File(app.getFilesDir(), "drive/Calls").isDirectory());
        assertEquals("Calls", prefs.getString(driveName, null));
        assertEquals("Calls", p.findPreference("driveFolder").getSummary());

        // With Archive present, the picker is requested with code 4, and its first row, Archive,
        // is taken. The result goes to onActivityResult, which stores the folder's id and name.
        new File(app.getFilesDir(), "drive/Archive").mkdirs();
        click(p, "driveFolder");
        assertEquals(4, shadowOf(p).getLastIntentSenderRequest().requestCode);
        FolderPickerActivity fp = Robolectric.buildActivity(FolderPickerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        fp.getListView().performItemClick(null, 0, 0);
        p.onActivityResult(4, shadowOf(fp).getResultCode(), shadowOf(fp).getResultIntent());
        idle();
        assertEquals("DriveId:Archive", prefs.getString(app.getString(R.string.PREF_DRIVE_PATH), null));
        assertEquals("Archive", prefs.getString(driveName, null));
        assertEquals("Archive", p.findPreference("driveFolder").getSummary());
    }

    @Test
    public void fullVersionItemsStayBehindTheGate() {
        // No registration: the gate is closed as the app starts.
        assertTrue(RecorderUtils.isAdsEnabled());
        Preferences p = open(null);
        // With the gate closed, each of these items shows the full-version toast and opens
        // nothing; onscreen is not stored either.
        for (String key : new String[]{"pattern", "excont", "dropbox", "driveCreate", "onscreen"}) {
            // Cleared so that the latest toast belongs to this key.
            ShadowToast.reset();
            click(p, key);
            assertEquals(key, p.getString(R.string.available_only_in_full_version), ShadowToast.getTextOfLatestToast());
            assertNull(key, shadowOf(p).getNextStartedActivity());
        }
        assertFalse(prefs.getBoolean("onscreen", false));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void fullVersionToggleRehooksTheRunningRecorder() {
        RecorderUtils.setAdsEnabled(false);
        RecordingService service = service();
        Preferences p = open(service);
        // lastCallState is set as if a call were under way, and turning onscreen on must clear it.
        RecordingService.lastCallState = "OFFHOOK";
        click(p, "onscreen");
        assertTrue(prefs.getBoolean("onscreen", false));
        assertNull(RecordingService.lastCallState);
        // market opens the store page for this package, and about shows the app name with version
        // 1.0.
        click(p, "market");
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(p).getNextStartedActivity().getDataString());
        click(p, "about");
        AboutUs us = Robolectric.buildActivity(AboutUs.class, shadowOf(p).getNextStartedActivity()).setup().get();
        assertEquals(us.getString(R.string.app_name) + " 1.0", ((TextView) us.findViewById(R.id.aboutVersion)).getText());
    }

    /** The contacts: contact 42 is Ann. */
    public static class Contacts extends ContentProvider {
        /**
         * Static and not cleared, so it holds the cursors from every query in the JVM; the
         * contacts test checks that they are all closed.
         */
        static final List<Cursor> given = new ArrayList<>();

        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // Only a query whose first argument is "42" gets a row: id 1, name Ann, number 555.
            // Other ids get an empty cursor.
            if (args != null && args[0].equals("42")) {
                cursor.addRow(new Object[]{1, "Ann", "555"});
            }
            given.add(cursor);
            return cursor;
        }

        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    private File recording(String number, long time, String lock) throws Exception {
        // The name is number, IN, date, time, start in ms, 0, an empty token, then the lock flag;
        // only the start and the lock vary here.
        File file = new File(dir, number + "_IN_2024-01-01_10-00-00_" + time + "_0__" + lock + ".wav");
        file.createNewFile();
        return file;
    }

    private long listed() {
        // Counts the loaded entries that carry a file path; entries without one are left out.
        return ((List<?>) new RecordingsLoader(app).loadInBackground()).stream()
                .filter(e -> ((RecordingEntry) e).filePath != null).count();
    }

    private RecordingService service() {
        // BLUETOOTH is granted, as the manifest asks, before the service is created.
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH");
        return Robolectric.buildService(RecordingService.class).create().get();
    }

    /** Opens FileDialog from the "path" item; returns the stored folder, after its summary is checked. */
    private String choose(Preferences p, Consumer<FileDialog> user) {
        click(p, "path");
        ShadowActivity.IntentForResult browse = shadowOf(p).getNextStartedActivityForResult();
        // The dialog is built from the requested intent and the user's steps run. Its result is
        // then fed back the way the framework would deliver it.
        FileDialog fd = Robolectric.buildActivity(FileDialog.class, browse.intent).setup().get();
        user.accept(fd);
        assertTrue(fd.isFinishing());
        shadowOf(p).receiveResult(browse.intent, shadowOf(fd).getResultCode(), shadowOf(fd).getResultIntent());
        assertEquals(prefs.getString("path", null), p.findPreference("path").getSummary());
        return prefs.getString("path", null);
    }

    private static void into(FileDialog fd, String folder) {
        int i = 0;
        // Scans for the row labelled exactly like folder, for example "work/", and taps it to
        // enter.
        while (!folder.equals(fd.getListAdapter().getItem(i))) {
            i++;
        }
        fd.getListView().performItemClick(null, i, i);
    }

    private void bindTo(RecordingService service) {
        ComponentName name = new ComponentName(app, RecordingService.class);
        // With no service, binding is declared impossible and the screen starts without one.
        // Otherwise bindService hands over the service's own binder.
        if (service == null) {
            shadowOf(app).declareComponentUnbindable(name);
        } else {
            shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(null));
        }
    }

    private Preferences open(RecordingService service) {
        // Binding is set up before setup(), so any binding the screen does while starting finds
        // it.
        bindTo(service);
        Preferences p = Robolectric.buildActivity(Preferences.class).setup().get();
        idle();
        return p;
    }

    /** Taps the item of the settings list, as a user does. */
    private static void click(Preferences p, String key) {
        ListView list = p.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only Preference rows are matched by key. The row view is passed so the click goes
            // through the list's item handler, and a missing key fails with the key as the
            // message.
            if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        fail(key);
    }

    /** Sets the number through the item's picker; it must be stored. */
    private void pick(Preferences p, String key, int value) {
        click(p, key);
        // numberPicker1 is the picker in the item's dialog, and the positive button saves its
        // value.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker1)).setValue(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(String.valueOf(value), prefs.getString(key, null));
    }

    private void dial() {
        // A plain, unordered broadcast, so the number travels only as the extra.
        app.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL").putExtra(Intent.EXTRA_PHONE_NUMBER, "5551234"));
    }

    private void phone(String... states) {
        for (String state : states) {
            // Every state carries the incoming number. The main looper idles after each state, so
            // each is handled before the next.
            app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("state", state)
                    .putExtra("incoming_number", "5551234"));
            idle();
        }
    }

    private static ShadowActivity draw(Intent intent, String dots) {
        LockPatternActivity screen = Robolectric.buildActivity(LockPatternActivity.class, intent).setup().get();
        for (char dot : dots.toCharArray()) {
            // Each dot is a view labelled with its digit. OK submits, and the returned shadow
            // holds the result code and intent.
            find(screen.getWindow().getDecorView(), String.valueOf(dot)).performClick();
        }
        find(screen.getWindow().getDecorView(), "OK").performClick();
        return shadowOf(screen);
    }

    /** The first view that shows the text, or the first text field when text is null. */
    private static View find(View view, String text) {
        // Depth-first, pre-order: the view itself is tested before its children, left to right.
        if (text == null ? view instanceof EditText
                : view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 × 20 ms = 5 s, idling the main looper each turn so results posted by
        // background work get delivered.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
