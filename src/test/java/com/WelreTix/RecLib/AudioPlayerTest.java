/*
 * Robolectric tests that drive AudioPlayer through its views and dialogs and then check the file
 * on disk, the database row and the parsed RecordingEntry. setUp makes an empty recording file,
 * registers it with ShadowMediaPlayer as 10,000 ms of media, stores its row and binds a real
 * MusicService. open builds the activity and runs the main looper; unless a test has created
 * RecordingService, that service is declared unbindable. Each click is followed by idling the main
 * looper so that posted work and dialogs appear before the asserts.
 */
package com.WelreTix.RecLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.WelreTix.DigitalCallRecorderFull.R;
import com.WelreTix.RecLib.Play.MusicService;
import com.WelreTix.RecLib.Play.PlayState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The player as a user runs it: a recording opened from the list or the notification, played,
 * paused, sought to its end, commented, locked, shared and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    /**
     * Laid out as RecordingService names files: number, direction, date, time, start ms, then
     * "_0__0" for no comment and unlocked. The lock test expects locking to make the name end in
     * "_1.wav".
     */
    private static final String NAME = "5551234_IN_2024-03-01_10-20-30_1709288430000_0__0.wav";
    private Application app;
    private String folder;
    private File file;
    private RecordingService recorder;

    @Before
    public void setUp() throws IOException {
        // Exceptions thrown on other threads are printed instead of going to the default handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        // With ads disabled, comment and lock are allowed; tearDown turns ads back on, and the
        // last test turns them on itself to check the gate.
        RecorderUtils.setAdsEnabled(false);
        app = RuntimeEnvironment.getApplication();
        folder = app.getFilesDir() + "/rec/";
        new File(folder).mkdirs();
        // The "path" setting points recordings at the test folder, so the renames in the tests
        // stay inside it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("path", folder).commit();
        file = wav(NAME);
        // Stored as RecordingService stores a new recording.
        DatabaseHelper db = new DatabaseHelper(app);
        // The date and duration strings here are what the player is expected to show.
        db.insertRecord(new CallRecord("5551234", "IN", "2024/03/01 10:20:30", "0:10", "1 KB", "wav", NAME,
                "1709288430000", "", "", true, false));
        db.close();
        // A real MusicService binder is returned for any bind to that service, so playback runs
        // through the real service.
        MusicService music = Robolectric.buildService(MusicService.class).create().get();
        bind(MusicService.class, music.onBind(null));
    }

    @After
    public void tearDown() {
        RecorderUtils.setAdsEnabled(true);
    }

    private void bind(Class<?> service, android.os.IBinder binder) {
        ComponentName name = new ComponentName(app, service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service), name, binder);
    }

    private File wav(String name) throws IOException {
        File f = new File(folder + name);
        // The file is empty; MediaInfo(10000, 0) gives it a 10,000 ms duration with no preparation
        // delay.
        new FileOutputStream(f).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        return f;
    }

    private AudioPlayer open(Intent intent) {
        if (recorder == null) {
            // The recorder is not running: nothing answers its binding.
            shadowOf(app).declareComponentUnbindable(new ComponentName(app, RecordingService.class));
        }
        // setup runs the create, start and resume steps, so the views exist when the method
        // returns.
        AudioPlayer player = Robolectric.buildActivity(AudioPlayer.class, intent).setup().get();
        idle();
        return player;
    }

    private AudioPlayer open() {
        return open(new Intent(app, AudioPlayer.class).putExtra("filePath", file.getPath()));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(AudioPlayer player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private CallRecord row(String name) {
        // After a delete, the test expects a lookup of a missing name to return a record whose id
        // is -1.
        DatabaseHelper db = new DatabaseHelper(app);
        CallRecord record = db.getRecordByFilename(name);
        db.close();
        return record;
    }

    private static AlertDialog click(AudioPlayer player, int id) {
        player.findViewById(id).performClick();
        idle();
        // This returns the newest dialog, which may be an older one if the click opened none.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void opensFromListPlaysPausesSeeksAndResetsAtEnd() {
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The player is opened with the intent that playRecording started from the list, not with
        // one the test builds.
        RecorderUtils.playRecording(new RecordingEntry(file, list), list);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(AudioPlayer.class.getName(), intent.getComponent().getClassName());
        AudioPlayer player = open(intent);
        assertEquals("5551234", text(player, R.id.nameText));
        assertEquals("2024/03/01 10:20:30", text(player, R.id.dateText));
        assertEquals("0:10", text(player, R.id.durationText));
        assertEquals(R.drawable.ic_preference_unlock,
                shadowOf(((android.widget.ImageButton) player.findViewById(R.id.lockButton)).getDrawable()).getCreatedFromResId());
        // The row was stored as new in setUp; opening the player must clear that mark.
        assertFalse("opening clears the new mark", row(NAME).isNew);

        player.playButton.performClick();
        assertEquals("Pause", player.playButtonState);
        assertEquals(PlayState.Playing, player.musicService.state);
        // 3,500 ms of playback shows as "0:03" because partial seconds are dropped. The bar's
        // maximum equals the 10,000 ms duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("0:03", player.positionText.getText().toString());
        assertEquals("0:10", player.durationText.getText().toString());
        assertEquals(10000, player.seekBar.getMax());

        player.playButton.performClick();
        assertEquals("Play", player.playButtonState);
        assertEquals(PlayState.Paused, player.musicService.state);
        // While paused, two more seconds leave the position at 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("0:03", player.positionText.getText().toString());

        // Touching the bar resumes playback at the bar's position.
        player.seekBar.setProgress(8000);
        long now = SystemClock.uptimeMillis();
        player.seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        assertEquals(PlayState.Playing, player.musicService.state);
        assertEquals(8000, player.musicService.mediaPlayer.getCurrentPosition());

        // From 8,000 ms, 2 s reaches the 10,000 ms end. The completion resets the bar and the text
        // to zero and sets the state to Stopped, and the completed flag is already cleared by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Play", player.playButtonState);
        assertEquals("0:00", player.positionText.getText().toString());
        assertEquals(0, player.seekBar.getProgress());
        assertEquals(PlayState.Stopped, player.musicService.state);
        assertFalse(player.musicService.completed);

        // Playing after the end starts again from 0.
        player.playButton.performClick();
        assertEquals(PlayState.Playing, player.musicService.state);
        assertEquals(0, player.musicService.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void openedFromNotificationCancelsIt() {
        // RecordingService.onCreate requests the Bluetooth headset profile, which needs these
        // permissions.
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_CONNECT");
        recorder = Robolectric.buildService(RecordingService.class).create().get();
        bind(RecordingService.class, recorder.onBind(null));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating the service alone posts notification 1245.
        assertNotNull(shadowOf(nm).getNotification(1245));
        // The intent of the saved-recording notification (RecordingTest checks that it is this one).
        AudioPlayer player = open(new Intent(app, AudioPlayer.class).putExtra("filePath", file.getPath())
                .putExtra("hideRecNotification", true));
        // The player binds to the running recorder, cancels its notification, and then clears the
        // flag so the notification is not cancelled again.
        assertTrue(player.bound);
        assertNull(shadowOf(nm).getNotification(1245));
        assertFalse(player.hideRecNotification);
    }

    @Test
    public void commentIsStoredInRowAndFileNameAndShown() {
        AudioPlayer player = open();
        AlertDialog dialog = click(player, R.id.commentButton);
        // The dialog's only view is the text field.
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText("Call back");
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        // The comment renames the file within the same folder, and all four places must agree on
        // the new text.
        assertFalse(file.exists());
        File renamed = new File(player.filePath);
        assertTrue(renamed.exists());
        assertEquals(folder, renamed.getParent() + "/");
        assertEquals("Call back", text(player, R.id.commentText));
        assertEquals("Call back", row(renamed.getName()).comment);
        assertEquals("Call back", new RecordingEntry(renamed, app).comment);
        assertEquals("Call back", player.recording.comment);
    }

    @Test
    public void lockTogglesRowAndFileNameAndIcon() {
        AudioPlayer player = open();
        // Locking renames the file to end in "_1.wav" and sets the row's dontDelete flag.
        player.findViewById(R.id.lockButton).performClick();
        File locked = new File(player.filePath);
        assertTrue(locked.getName().endsWith("_1.wav"));
        assertTrue(locked.exists());
        assertFalse(file.exists());
        assertTrue(row(locked.getName()).dontDelete);
        assertTrue(new RecordingEntry(locked, app).isLocked);
        assertEquals(R.drawable.ic_preference_lock,
                shadowOf(((android.widget.ImageButton) player.findViewById(R.id.lockButton)).getDrawable()).getCreatedFromResId());

        // A second click restores the original name and clears the flag.
        player.findViewById(R.id.lockButton).performClick();
        assertEquals(NAME, new File(player.filePath).getName());
        assertTrue(file.exists());
        assertFalse(row(NAME).dontDelete);
        assertFalse(player.recording.isLocked);
    }

    @Test
    public void shareSendsTheFile() {
        AudioPlayer player = open();
        player.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The chooser wraps a send intent that carries the file's Uri.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksThenRemovesFileAndRow() {
        AudioPlayer player = open();
        // The negative button leaves the file and the player in place.
        press(click(player, R.id.deleteButton), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(file.exists());
        assertFalse(player.isFinishing());

        press(click(player, R.id.deleteButton), DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        // The positive button deletes the file and the row, and closes the player.
        assertEquals(-1, row(NAME).id);
        assertTrue(player.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void allFiveControlsShowWholeAndWorkWhenTappedOnA320dpScreen() throws IOException {
        AudioPlayer player = open();
        StartTest.save(player, "player");
        int[] ids = {R.id.playButton, R.id.lockButton, R.id.commentButton, R.id.shareButton, R.id.deleteButton};
        // Each control must be fully visible: its visible rect equals its size, it is no narrower
        // than its minimum width, and button text fits on one line without an ellipsis.
        for (int id : ids) {
            View control = player.findViewById(id);
            Rect shown = new Rect();
            assertTrue(control.getGlobalVisibleRect(shown));
            assertEquals(control.getWidth() + "x" + control.getHeight(), shown.width() + "x" + shown.height());
            assertTrue(control.getWidth() >= control.getMinimumWidth());
            if (control instanceof Button) {
                assertEquals(1, ((Button) control).getLineCount());
                assertEquals(0, ((Button) control).getLayout().getEllipsisCount(0));
            }
        }
        tap(player, R.id.playButton);
        assertEquals("Pause", player.playButtonState);
        tap(player, R.id.lockButton);
        assertTrue(player.recording.isLocked);
        tap(player, R.id.commentButton);
        AlertDialog comment = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(comment).getView() instanceof EditText);
        // The comment dialog is only checked for an EditText and then dismissed, so the file is
        // not renamed.
        comment.dismiss();
        tap(player, R.id.shareButton);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(player).getNextStartedActivity().getAction());
        tap(player, R.id.deleteButton);
        // After the lock tap the file has the locked name; player.filePath follows the rename, so
        // that file must be the one deleted.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(player.filePath).exists());
        assertTrue(player.isFinishing());
    }

    /** A finger's tap at the middle of the control, through the window as the screen delivers it. */
    private static void tap(AudioPlayer player, int id) {
        View control = player.findViewById(id);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The tap point is the control's centre in window coordinates, because the touch goes to
        // the decor view and normal hit-testing chooses the control.
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = player.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, as a short tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void unplayableFileClosesPlayerAndGatesBlockCommentAndLock() throws IOException {
        File bad = new File(folder + "5550000_OUT_2024-03-02_11-00-00_1709377200000_0__0.wav");
        new FileOutputStream(bad).close();
        // Preparing this file throws, so playback fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getPath()), new IOException("bad"));
        AudioPlayer player = open(new Intent(app, AudioPlayer.class).putExtra("filePath", bad.getPath()));
        player.playButton.performClick();
        // After the failure the button still reads "Play", and an error dialog is open; its
        // positive button closes the player.
        assertEquals("Play", player.playButtonState);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(error);
        press(error, DialogInterface.BUTTON_POSITIVE);
        assertTrue(player.isFinishing());

        // With ads on, comment and lock are blocked behind a full-version message.
        RecorderUtils.setAdsEnabled(true);
        player = open();
        // Clearing the dialog record after opening means any dialog found later must come from the
        // two clicks.
        ShadowAlertDialog.reset();
        player.findViewById(R.id.commentButton).performClick();
        player.findViewById(R.id.lockButton).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // No dialog opens; a toast is shown instead, and neither the file name nor the row's lock
        // flag changes.
        assertEquals(player.getString(R.string.available_only_in_full_version), ShadowToast.getTextOfLatestToast());
        assertTrue(file.exists());
        assertFalse(row(NAME).dontDelete);
    }
}
