/*
 * Drives RecordingService end to end under Robolectric. Call broadcasts reach the receivers the
 * created service registered, and a shadow AudioRecord hands over two 4000-byte buffers. Hanging
 * up must then leave a single WAV in the configured folder, which onlyWav checks byte by byte.
 * Static RecorderUtils and RecordingService state outlives each service instance, so setUp resets
 * it before every test. The helpers run in a fixed order: service() before call(), and call()
 * before hangUp(). hangUp polls the shared reads counter so both buffers have been delivered
 * before IDLE stops the recorder.
 */
package com.WelreTix.RecLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageButton;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.WelreTix.DigitalCallRecorderFull.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Calls recorded as Android announces them: NEW_OUTGOING_CALL, then PHONE_STATE RINGING, OFFHOOK
 * and IDLE reach the receivers the service registered; AudioRecord gives two buffers of audio.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;
    private File dir;
    /**
     * Counts every read of the current AudioRecord, failed ones included. It goes back to 0 when a
     * new record appears and is polled by waitForAudio from the test thread.
     */
    private final AtomicInteger reads = new AtomicInteger();
    /**
     * Written on the recorder's thread through the source provider and read on the test thread,
     * hence volatile. It also lets a test check the audio source and channel count the service
     * chose.
     */
    private volatile AudioRecord lastRecord;
    /**
     * The service under test, kept so tearDown can stop a recording that a failed test left
     * running.
     */
    private RecordingService running;

    /** Two full buffers (bytes 0, 1, 2... of each), then nothing: ERROR_INVALID_OPERATION. */
    private final ShadowAudioRecord.AudioRecordSource source = new ShadowAudioRecord.AudioRecordSource() {
        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            // getAndIncrement numbers the reads 0, 1, 2 and so on. Reads 0 and 1 fill the buffer
            // and every later one fails, so each AudioRecord yields two buffers.
            if (reads.getAndIncrement() >= 2) {
                return none();
            }
            for (int i = 0; i < size; i++) {
                // (byte) i wraps after 255, so a 4000-byte buffer holds 0..255 repeated. onlyWav's
                // (byte) (i % 4000) wraps the same way for both buffers.
                data[offset + i] = (byte) i;
            }
            return size;
        }

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            if (reads.getAndIncrement() >= 2) {
                return none();
            }
            for (int i = 0; i < size; i++) {
                // Packs bytes 2i and 2i+1 low byte first, so little-endian 16-bit samples lay out
                // the same byte stream 0, 1, 2... as the byte path. For example, i = 1 gives 2 | 3
                // << 8 = 0x0302.
                data[offset + i] = (short) ((2 * i & 0xff) | (2 * i + 1 & 0xff) << 8);
            }
            return size;
        }

        private int none() {
            // Parks 1 ms before reporting the error, so a reader that retries after a failure
            // polls slowly rather than in a tight loop.
            LockSupport.parkNanos(1000000);
            return AudioRecord.ERROR_INVALID_OPERATION;
        }
    };

    @Before
    public void setUp() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        // Granted at install, as the manifest asks.
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH");
        RecorderUtils.setAdsEnabled(false); // recordType and onscreen are full-version settings
        // These statics survive between tests in one JVM, so each is put back to idle: state 0, no
        // call number, no current file.
        RecorderUtils.recordingState = 0;
        RecorderUtils.callNumber = "0";
        RecorderUtils.recordingFolder = "";
        RecorderUtils.recordingFileName = "";
        RecordingService.lastCallState = null;
        dir = new File(app.getFilesDir(), "calls");
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Recordings go to filesDir/calls at 8000 Hz, the folder and rate onlyWav expects.
        // commit() writes synchronously, so the values are in place before the service reads them.
        prefs.edit().putString("path", dir.getPath()).putString("sampleRate", "8000").commit();
        // The provider is asked for each AudioRecord. A new record instance restarts the read
        // count, so every recording in a test gets its own two buffers.
        ShadowAudioRecord.setSourceProvider(record -> {
            if (record != lastRecord) {
                reads.set(0);
                lastRecord = record;
            }
            return source;
        });
    }

    @After
    public void tearDown() {
        // State 2 is what the tests see while audio is being captured. Stopping here ends the
        // reader before the next test installs its source.
        if (RecorderUtils.getRecordingState() == 2) {
            running.stopRecording(); // a test that failed mid-call leaves no reader running
        }
        // Unhooks the provider so the next test starts from its own.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void outgoingCallLeavesWavWrittenAfterTheCall() throws Exception {
        // A linked Dropbox account "me": the finished WAV is expected to be copied to
        // filesDir/dropbox/me under the same name.
        app.getSharedPreferences("dropbox", 0).edit().putString("account", "me").commit();
        service();
        long before = System.currentTimeMillis();
        call(true, "5551234");
        assertEquals(2, RecorderUtils.getRecordingState());
        hangUp();
        File wav = onlyWav();
        assertEntry(wav, "5551234", "OUT", before);
        File upload = new File(app.getFilesDir(), "dropbox/me/" + wav.getName());
        // The copy is made off the test thread, so its length is polled for up to 500 × 10 ms = 5
        // s before the sizes are compared.
        for (int i = 0; i < 500 && upload.length() < wav.length(); i++) {
            Thread.sleep(10);
        }
        assertEquals(wav.length(), upload.length());
        // At some point during the run, the app broadcast its Refresh action.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.WelreTix.RecLib.Refresh".equals(i.getAction())));
    }

    @Test
    public void incomingCallLeavesWavWrittenSampleBySample() throws Exception {
        // With output set to "2", the saved file must still pass the same header and byte checks
        // as the default.
        prefs.edit().putString("output", "2").commit();
        service();
        long before = System.currentTimeMillis();
        // An incoming call carries its number on RINGING, and its entry's direction must read IN.
        call(false, "+4930123");
        assertEquals(2, RecorderUtils.getRecordingState());
        hangUp();
        assertEntry(onlyWav(), "+4930123", "IN", before);
    }

    @Test
    public void mainScreenStartsAndStopsTheServiceAndShowsEachState() throws Exception {
        // setup() takes the activity through resume, and idle() then runs the status updates it
        // posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ImageButton button = main.findViewById(R.id.fragment_button);
        TextSwitcher status = main.findViewById(R.id.switcher);
        // The first tap asks for the service and stores serviceStartup = true. Robolectric only
        // records the start, so the test builds the service from that same intent.
        button.performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RecordingService.class.getName(), start.getComponent().getClassName());
        assertTrue(prefs.getBoolean("serviceStartup", false));
        ServiceController<RecordingService> controller = Robolectric.buildService(RecordingService.class, start)
                .create().startCommand(0, 1);
        running = controller.get();
        idle();
        assertShows(button, status, R.drawable.ic_bigrec2_off00, R.string.started);
        call(true, "123");
        assertShows(button, status, R.drawable.ic_bigrec2on, R.string.recording_tab);
        // State 3 is forced by hand; idleFor advances the main looper's clock by 2 s so delayed
        // work that reads the state runs and shows "saving". The state is then set back to 2, so
        // hangUp waits for audio and the service stops a live recording.
        RecorderUtils.recordingState = 3;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertShows(button, status, R.drawable.ic_bigrec2on, R.string.saving);
        RecorderUtils.recordingState = 2;
        hangUp();
        assertShows(button, status, R.drawable.ic_bigrec2_off00, R.string.started);
        // The second tap stops the service and clears serviceStartup. Once the service is
        // destroyed, the screen shows the stopped image and text.
        button.performClick();
        assertEquals(RecordingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(prefs.getBoolean("serviceStartup", true));
        controller.destroy();
        idle();
        assertShows(button, status, R.drawable.ic_bigrec2_off10, R.string.stopped);
    }

    @Test
    public void notificationActionsStopTheRecordingAndTheService() throws Exception {
        ServiceController<RecordingService> controller = service();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Notification 1245 carries one action while idle and two during a recording; the first of
        // the two stops the recording.
        assertEquals(1, shadowOf(manager).getNotification(1245).actions.length);
        call(true, "777");
        Notification recording = shadowOf(manager).getNotification(1245);
        assertEquals(2, recording.actions.length);
        // send() delivers the PendingIntent and idle() runs its handling. Afterwards the state is
        // back to 1 and one WAV exists.
        recording.actions[0].actionIntent.send();
        idle();
        assertEquals(1, RecorderUtils.getRecordingState());
        File wav = onlyWav();
        Notification saved = shadowOf(manager).getNotification(1245);
        // The saved-recording notification opens AudioPlayer on that WAV and asks it to hide the
        // notification.
        Intent open = shadowOf(saved.contentIntent).getSavedIntent();
        assertEquals(AudioPlayer.class.getName(), open.getComponent().getClassName());
        assertEquals(wav.getPath(), open.getStringExtra("filePath"));
        assertTrue(open.getBooleanExtra("hideRecNotification", false));
        // A second tap finds nothing to stop: actionStopFailed.
        recording.actions[0].actionIntent.send();
        idle();
        assertEquals(app.getString(R.string.stop_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, RecorderUtils.getRecordingState());
        // serviceStartup is set to true first, so the check below proves that the saved
        // notification's first action clears it as it stops the service.
        prefs.edit().putBoolean("serviceStartup", true).commit();
        saved.actions[0].actionIntent.send();
        idle();
        assertFalse(prefs.getBoolean("serviceStartup", true));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // Destroying the service resets the state to 0, cancels notification 1245 and unregisters
        // every receiver it had registered.
        controller.destroy();
        assertEquals(0, RecorderUtils.getRecordingState());
        assertNull(shadowOf(manager).getNotification(1245));
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void recordingThatCannotStartWaitsForTheNextCall() throws Exception {
        // A plain file named "file" makes filesDir/file/calls impossible to create, so the first
        // recording cannot start. The app broadcasts its Reset action and stays at state 1.
        File blocked = new File(app.getFilesDir(), "file");
        blocked.createNewFile();
        prefs.edit().putString("output", "2").putString("path", blocked.getPath() + "/calls").commit();
        service();
        call(true, "1");
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> (app.getPackageName() + ".Reset").equals(i.getAction())));
        assertEquals(1, RecorderUtils.getRecordingState());
        hangUp();
        // With a usable path again the next call records normally, so the failed start left
        // nothing stuck.
        prefs.edit().putString("path", dir.getPath()).commit();
        call(true, "2");
        hangUp();
        onlyWav();
        // A WAV that can't be written: the raw recording stays and the stop is reported as failed.
        prefs.edit().putString("output", "1").commit();
        call(true, "3");
        // The file being written. A directory made at its path with .raw swapped for .wav leaves
        // no room for the WAV at stop.
        File raw = new File(RecorderUtils.recordingFolder + RecorderUtils.recordingFileName);
        new File(raw.getPath().replace(".raw", ".wav")).mkdir();
        hangUp();
        assertTrue(raw.length() > 0);
        assertEquals(app.getString(R.string.stop_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, RecorderUtils.getRecordingState());
    }

    @Test
    public void overlayButtonStartsAndStopsARecording() throws Exception {
        // recordType "1" keeps outgoing calls from recording on their own, so the overlay button
        // has something to start. onscreen shows the overlay during the call.
        prefs.edit().putBoolean("onscreen", true).putString("recordType", "1").commit();
        RecordingService service = service().get();
        call(true, "888");
        assertEquals(1, RecorderUtils.getRecordingState());
        android.view.View overlay = service.overlayView;
        assertTrue(overlay.isAttachedToWindow());
        // The button toggles. The first tap starts a recording (state 2); the second, after both
        // buffers have arrived, stops and saves it.
        service.recordButton.performClick();
        assertEquals(2, RecorderUtils.getRecordingState());
        waitForAudio();
        service.recordButton.performClick();
        assertEquals(1, RecorderUtils.getRecordingState());
        onlyWav();
        // IDLE also takes the overlay down and detaches it from the window.
        phone("IDLE", null);
        assertFalse(service.overlayShown);
        assertFalse(overlay.isAttachedToWindow());
    }

    @Test
    public void settingsChooseWhichCallsAreRecorded() throws Exception {
        // Registered under the contacts authority, so a PhoneLookup for 555 resolves to contact
        // 42, which the exclusion database lists.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        new ExcludeDatabaseHelper(app).addContact(42);
        service();
        // recordType "1" records incoming calls only and "2" outgoing only. Each records() call
        // picks up and hangs up one call.
        prefs.edit().putString("recordType", "1").commit();
        assertFalse(records(true, "1"));
        assertTrue(records(false, "1"));
        prefs.edit().putString("recordType", "2").commit();
        assertTrue(records(true, "1"));
        assertFalse(records(false, "1"));
        // recordType "0" records both directions. excludeContacts 1 skips listed contacts (555 is
        // contact 42), and 2 records only them. With exp set to true, 666 is recorded again under
        // mode 2.
        prefs.edit().putString("recordType", "0").putInt("excludeContacts", 1).commit();
        assertFalse(records(false, "555"));
        assertTrue(records(false, "666"));
        prefs.edit().putInt("excludeContacts", 2).commit();
        assertTrue(records(false, "555"));
        assertFalse(records(false, "666"));
        prefs.edit().putBoolean("exp", true).commit();
        assertTrue(records(false, "666"));
        // delay "1" postpones the start, so the call stays at state 1. Hanging up within the delay
        // leaves nothing, even after the looper runs past it.
        prefs.edit().putString("delay", "1").commit();
        call(true, "555"); // the main thread is not held up for the delay
        assertEquals(1, RecorderUtils.getRecordingState());
        hangUp(); // within the delay: nothing is recorded
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, RecorderUtils.getRecordingState());
        // With smallSize "5" the call does record (state 2). Its half-second file is removed after
        // saving, so the folder count is unchanged.
        prefs.edit().putString("smallSize", "5").commit();
        int files = dir.list().length;
        assertTrue(records(false, "555"));
        assertEquals(files, dir.list().length);
    }

    @Test
    public void sourceChosenFromTheMenuIsRecordedFrom() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The source menu opens a list dialog. Item 3 stores "4" and logs a Source event with
        // label 4 to the analytics hits file.
        shadowOf(main).clickMenuItem(R.id.mSource);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(3);
        idle();
        assertEquals("4", prefs.getString("source", null));
        assertTrue(new String(Files.readAllBytes(new File(app.getFilesDir(), "analytics-hits.txt").toPath()))
                .contains("ec=Source&el=4"));
        // Stereo gives the next AudioRecord two channels. lastRecord is the record the service
        // built for this call.
        prefs.edit().putString("stereo", "Stereo").commit();
        service();
        call(true, "1");
        hangUp();
        assertEquals(4, lastRecord.getAudioSource());
        assertEquals(2, lastRecord.getChannelCount());
    }

    /** Answers PhoneLookup for 555 with contact 42. */
    public static final class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // PhoneLookup URIs end in the number, so only 555 gets a row and other numbers get an
            // empty cursor. The row fills four columns of the caller's projection.
            if (uri.getLastPathSegment().equals("555")) {
                cursor.addRow(new Object[]{42, "Ann", null, "ann"});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Creating the service registers the call receivers, and idle() runs what onCreate posted. The
     * controller is returned so a test can destroy the service.
     */
    private ServiceController<RecordingService> service() {
        ServiceController<RecordingService> controller = Robolectric.buildService(RecordingService.class).create();
        running = controller.get();
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The number extra is added only when one is given, as for RINGING.
     */
    private void phone(String state, String number) {
        Intent intent = new Intent("android.intent.action.PHONE_STATE").putExtra("state", state);
        app.sendBroadcast(number == null ? intent : intent.putExtra("incoming_number", number));
        idle();
    }

    /** A call picked up: outgoing as an ordered broadcast carrying the number, or ringing. */
    private void call(boolean outgoing, String number) {
        if (outgoing) {
            // The ordered broadcast's initial result data is also the number, so a receiver
            // reading getResultData() sees it as well as the extra.
            app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number),
                    null, null, null, Activity.RESULT_OK, number, null);
            idle();
        } else {
            phone("RINGING", number);
        }
        // Both paths end in OFFHOOK, the moment the call is picked up.
        phone("OFFHOOK", null);
    }

    private void hangUp() throws InterruptedException {
        // Waits for the buffers only while a recording is live, so hanging up an unrecorded call
        // does not wait.
        if (RecorderUtils.getRecordingState() == 2) {
            waitForAudio();
        }
        phone("IDLE", null);
    }

    private boolean records(boolean outgoing, String number) throws InterruptedException {
        call(outgoing, number);
        // Sampled right after OFFHOOK, so it is true only if recording began without a delay.
        boolean recording = RecorderUtils.getRecordingState() == 2;
        hangUp();
        return recording;
    }

    private void waitForAudio() throws InterruptedException {
        // reads passes 2 on the first failed read, after both buffers were handed over. The wait
        // is capped at 500 × 10 ms.
        for (int i = 0; i < 500 && reads.get() <= 2; i++) {
            Thread.sleep(10);
        }
    }

    /** The one recording: a WAV whose sizes match its length and that holds the two buffers. */
    private File onlyWav() throws Exception {
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        File wav = files[0];
        assertTrue(wav.getName().endsWith(".wav"));
        byte[] bytes = Files.readAllBytes(wav.toPath());
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size at offset 4 counts the file minus 8 bytes, and the data size at 40 counts
        // it minus the 44-byte header.
        assertEquals(bytes.length - 8, header.getInt(4));
        assertEquals(bytes.length - 44, header.getInt(40));
        // Two 4000-byte buffers make 8000 data bytes, which is 4000 16-bit frames, half a second
        // at 8000 Hz.
        assertEquals(8000, bytes.length - 44);
        for (int i = 0; i < 8000; i++) {
            assertEquals((byte) (i % 4000), bytes[44 + i]);
        }
        // javax.sound parses the header on its own, cross-checking rate and frame count. The block
        // align at 32 is 2 bytes, one 16-bit channel.
        AudioInputStream stream = AudioSystem.getAudioInputStream(wav);
        assertEquals(8000f, stream.getFormat().getSampleRate(), 0f);
        assertEquals(4000, stream.getFrameLength());
        assertEquals(2, header.getShort(32));
        return wav;
    }

    /** Read back from the service's row, then parsed from the name alone: the same call. */
    private void assertEntry(File wav, String number, String direction, long before) {
        // The first entry is read while the service's CallRecord row exists and is marked new.
        // After the rows are deleted, the second must rebuild the same fields from the file name.
        RecordingEntry stored = new RecordingEntry(wav, app);
        assertTrue(stored.isNew);
        DatabaseHelper db = new DatabaseHelper(app);
        db.getWritableDatabase().delete("CallRecord", null, null);
        db.close();
        RecordingEntry parsed = new RecordingEntry(wav, app);
        // Tokens after splitting the name on '_': [2] is the date with '-' for '/', [3] the time
        // with '-' for ':', and [4] the start in epoch ms, which must fall within the test.
        String[] tokens = wav.getName().split("_");
        long start = Long.parseLong(tokens[4]);
        assertTrue(start >= before && start <= System.currentTimeMillis());
        for (RecordingEntry entry : new RecordingEntry[]{stored, parsed}) {
            assertEquals(number, entry.contactId);
            assertEquals(direction, entry.direction);
            assertEquals(tokens[2].replace('-', '/') + " " + tokens[3].replace('-', ':'), entry.dateTime);
            assertEquals(tokens[4], entry.dateLong);
        }
    }

    private static void assertShows(ImageButton button, TextSwitcher status, int image, int text) {
        // Compares the button drawable's resource id and the switcher's current text with the
        // expected state.
        assertEquals(image, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(button.getContext().getString(text), ((TextView) status.getCurrentView()).getText().toString());
    }
}
