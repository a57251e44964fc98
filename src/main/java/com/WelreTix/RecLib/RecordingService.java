/*
 * Runs as a sticky service that listens for call state, Bluetooth and its own notification
 * actions, and records calls. It keeps a state number in RecorderUtils.recordingState: 1 after
 * creation and after each recording, 2 while recording, 3 while a recording is being stopped, and
 * 0 once destroyed. startRecording picks a recorder from the "output" setting and builds the file
 * name from the call number, direction and start time. stopRecording finishes that recording, then
 * deletes it when it is too short, or stores a database row, may start a Dropbox upload and posts
 * a saved notification. Each state change broadcasts a refresh to the main screen.
 */
package com.WelreTix.RecLib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.WelreTix.DigitalCallRecorderFull.R;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Waits for calls and records them. PhoneStateReceiver starts and stops the recordings; the
 * notification, its actions and the on-screen button control them by hand.
 */
public final class RecordingService extends Service {
    /**
     * Every showNotification call posts under this id, so each one replaces the one before;
     * onDestroy cancels it, and the player test looks it up by this number.
     */
    static final int NOTIFICATION_ID = 1245;

    /** The last call state acted on, shared by every PhoneStateReceiver. */
    static String lastCallState = null;

    /**
     * Goes into both the file name and the database row; when it is empty, the file name gets an
     * empty part between two underscores.
     */
    String callDirection = "";
    /** Runs a call's start once the recording delay has passed. */
    final Handler handler = new Handler();
    boolean bluetoothConnected = false;
    /**
     * Released in onDestroy when it is not null.
     */
    BluetoothHeadset bluetoothHeadset;
    NotificationManager notificationManager;
    WindowManager windowManager;
    ImageButton recordButton;
    View overlayView;
    /**
     * Keeps showOverlay from adding a second button, and tells onDestroy whether there is a view
     * to remove.
     */
    boolean overlayShown = false;
    /**
     * The four action names are built in onCreate from the package name, so they stay null until
     * then.
     */
    String actionStopRecording;
    String actionStopService;
    String actionReset;
    String actionStopFailed;

    private PhoneStateReceiver phoneStateReceiver;
    private BluetoothStateReceiver bluetoothStateReceiver;
    private ServiceActionReceiver actionReceiver;
    private HeadsetServiceListener headsetListener;
    /**
     * startRecording sets only one of the two recorders, and stopRecording stops whichever one is
     * set.
     */
    private AudioRecorder audioRecorder;
    private Recorder recorder;
    /**
     * Set when recording starts; it is used for the file name, the stored start time and the
     * duration in seconds.
     */
    private long startTime;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // These names must exist before the action filter is registered and before setState(1),
        // because that notification's stop-service button broadcasts actionStopService.
        actionStopRecording = getPackageName() + ".StopRecording";
        actionStopService = getPackageName() + ".StopService";
        actionReset = getPackageName() + ".Reset";
        actionStopFailed = getPackageName() + ".StopFailed";

        // The call-state receiver is registered first, so calls are heard even if the Bluetooth
        // setup below fails.
        hookTelephonyManager();
        bluetoothStateReceiver = new BluetoothStateReceiver(this);
        IntentFilter bluetoothFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bluetoothStateReceiver, bluetoothFilter);
        // getDefaultAdapter returns null on a device without Bluetooth; the headset proxy is then
        // never requested.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            headsetListener = new HeadsetServiceListener(this);
            adapter.getProfileProxy(this, headsetListener, BluetoothProfile.HEADSET);
        }
        actionReceiver = new ServiceActionReceiver(this);
        IntentFilter actionFilter = new IntentFilter(actionStopRecording);
        actionFilter.addAction(actionStopService);
        actionFilter.addAction(actionReset);
        actionFilter.addAction(actionStopFailed);
        registerReceiver(actionReceiver, actionFilter);
        // Shows the started notification and tells the main screen that the service is running.
        setState(1);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to restart the service after it is killed; the intent,
        // which can then be null, is not read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder that wraps this service.
        return new RecordingBinder(this);
    }

    @Override
    public void onDestroy() {
        // Drops any call start still waiting for its delay, so it can't run after the service is
        // gone.
        handler.removeCallbacksAndMessages(null);
        // An active recording is stopped and saved before the receivers and the notification are
        // removed.
        if (RecorderUtils.getRecordingState() == 2) {
            stopRecording();
        }
        // onOverlayRemoved resets the overlay fields, so the button could be shown again.
        if (overlayShown) {
            windowManager.removeView(overlayView);
            onOverlayRemoved();
        }
        // Unregisters the three receivers that onCreate registered.
        unregisterReceiver(phoneStateReceiver);
        unregisterReceiver(bluetoothStateReceiver);
        unregisterReceiver(actionReceiver);
        if (bluetoothHeadset != null) {
            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
        }
        // Cancelling first is needed because setState(0) posts no notification; it only broadcasts
        // the refresh.
        notificationManager.cancel(NOTIFICATION_ID);
        setState(0);
        super.onDestroy();
    }

    private void hookTelephonyManager() {
        phoneStateReceiver = new PhoneStateReceiver(this);
        // Listens for call-state changes and for outgoing calls being placed.
        IntentFilter phoneFilter = new IntentFilter("android.intent.action.PHONE_STATE");
        phoneFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        registerReceiver(phoneStateReceiver, phoneFilter);
    }

    /**
     * Takes the call-state receiver off and hooks a new one, so that changed settings apply from the
     * next call on.
     */
    final void unhookTelephonyManager() {
        // The old receiver must be unregistered before a new one is registered, or both would
        // handle the same call events.
        unregisterReceiver(phoneStateReceiver);
        // Clearing the shared state means the new receiver doesn't compare the next event with a
        // state the old receiver saw.
        lastCallState = null;
        hookTelephonyManager();
    }

    /**
     * Sets the recording state, updates the notification and tells the main screen.
     */
    private void setState(int state) {
        // Stored in RecorderUtils so other classes can read it. Only states 1 and 2 redraw the
        // notification. For example, setState(3) leaves the recording notification showing and
        // only sends the refresh.
        RecorderUtils.recordingState = state;
        if (state == 1) {
            showNotification(getString(R.string.started), null);
        } else if (state == 2) {
            showNotification(getString(R.string.recording_tab), null);
        }
        // Sent on every state change, including states 3 and 0.
        sendBroadcast(new Intent("com.WelreTix.RecLib.FragmentMain.Refresh"));
    }

    /**
     * Notification 1245; it opens the recording when one is given, else the app.
     */
    private void showNotification(String text, File recording) {
        // With a file, the intent opens the player on it and asks the player to hide this
        // notification.
        Intent open = recording == null ? new Intent(this, Init.class)
                : new Intent(this, AudioPlayer.class).putExtra("filePath", recording.getPath())
                        .putExtra("hideRecNotification", true);
        // The icon and the buttons below depend on the state at the moment of the call.
        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent, so a newer file path
        // replaces the older one's extras.
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(RecorderUtils.getRecordingState() == 2 ? R.drawable.ic_bigrec2on : R.drawable.ic_bigrec2_off00)
                .setContentTitle(getString(R.string.app_name)).setContentText(text)
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
        // The stop-recording button appears only in state 2. Its request code, 0, differs from the
        // stop-service button's 1.
        if (RecorderUtils.getRecordingState() == 2) {
            builder.addAction(R.drawable.ic_bigrec2_off10, getString(R.string.stop_recording),
                    PendingIntent.getBroadcast(this, 0, new Intent(actionStopRecording), 0));
        }
        builder.addAction(R.drawable.ic_bigrec2_off10, getString(R.string.stop_service),
                PendingIntent.getBroadcast(this, 1, new Intent(actionStopService), 0));
        // Only the saved-recording notification goes away when tapped; the waiting and recording
        // ones stay.
        if (recording != null) {
            builder.setAutoCancel(true);
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Records into the "path" folder, with the format that "output" chooses: "1" AudioRecorder,
     * else Recorder. A recording that can't start sends actionReset.
     */
    final void startRecording() {
        // "output" defaults to "1", so a device with no setting records through AudioRecorder into
        // a .raw file.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        boolean raw = settings.getString("output", "1").equals("1");
        startTime = System.currentTimeMillis();
        // The folder is read again on every start, so a changed folder setting applies from the
        // next call.
        RecorderUtils.recordingFolder = RecorderUtils.getFolder();
        // The result of mkdirs is ignored; a folder that already exists is fine.
        new File(RecorderUtils.recordingFolder).mkdirs();
        // number_direction_date_time_start-ms_checksum_comment_lock: no comment and unlocked.
        RecorderUtils.recordingFileName = RecorderUtils.callNumber + "_" + callDirection + "_"
                + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date(startTime)) + "_" + startTime
                + "_0__0" + (raw ? ".raw" : ".wav");
        int status;
        if (raw) {
            audioRecorder = new AudioRecorder(this);
            status = audioRecorder.start();
        } else {
            recorder = new Recorder(this);
            status = recorder.start();
        }
        // A status of 0 means the recorder could not start. Both fields are cleared, so
        // stopRecording would find nothing to stop, and the state is not set to 2.
        if (status == 0) {
            audioRecorder = null;
            recorder = null;
            sendBroadcast(new Intent(actionReset));
            return;
        }
        setState(2);
    }

    /**
     * Saves the recording: state 3, then 1. A stop that fails sends actionStopFailed.
     */
    final void stopRecording() {
        // Setting state 3 first tells the main screen that a save is under way while stop() runs.
        setState(3);
        // When neither recorder is set, the status is 0 and the code takes the failure path.
        int status = audioRecorder != null ? audioRecorder.stop() : recorder != null ? recorder.stop() : 0;
        // On failure the method returns early, so the state stays at 3 and the recorder fields
        // stay as they are.
        if (status == 0) {
            sendBroadcast(new Intent(actionStopFailed));
            return;
        }
        // For a raw recording, the last four characters of the name, ".raw", become ".wav", so
        // getRecordingFile and the row both use the .wav name.
        if (audioRecorder != null) {
            RecorderUtils.recordingFileName = RecorderUtils.recordingFileName.substring(0, RecorderUtils.recordingFileName.length() - 4) + ".wav";
        }
        audioRecorder = null;
        recorder = null;
        File file = RecorderUtils.getRecordingFile();
        // Whole seconds, rounded down: 9,999 ms gives 9.
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // The waiting notification comes back first; when the recording is kept, the saved
        // notification below replaces it.
        setState(1);
        // "smallSize" defaults to "0", so by default no recording is deleted; with "5", a 4-second
        // recording is deleted. A value that isn't a whole number makes parseInt throw.
        if (seconds < Integer.parseInt(settings.getString("smallSize", "0"))) {
            file.delete();
        } else {
            // The type is always "wav", because raw names were switched to .wav above.
            DatabaseHelper db = new DatabaseHelper(this);
            db.insertRecord(new CallRecord(RecorderUtils.callNumber, callDirection,
                    RecorderUtils.formatTime(String.valueOf(startTime)), RecorderUtils.formatDuration(seconds),
                    RecorderUtils.formatFileSize(file.length()), "wav", file.getName(), String.valueOf(startTime), "", "",
                    true, false));
            db.close();
            // The upload runs on its own thread, and only when a Dropbox session is already
            // linked.
            DropboxAPI dropbox = new DropboxAPI(new AndroidAuthSession(this));
            if (dropbox.getSession().isLinked()) {
                new Thread(new DropboxUploadTask(this, dropbox), "Dropbox upload").start();
            }
            // Takes the place of the waiting notification that setState(1) showed.
            showNotification(getString(R.string.recording_saved), file);
        }
        // Sent in both branches, so lists drop a deleted file or show a new one.
        RecorderUtils.sendRefreshBroadcast();
    }

    /**
     * Drops a recording that failed and waits for the next call.
     */
    final void resetState() {
        // Unlike stopRecording, this leaves the file name and startTime as they are.
        audioRecorder = null;
        recorder = null;
        setState(1);
    }

    final void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The on-screen record button, over the call screen.
     */
    final void showOverlay() {
        // Adding the same button twice would put two overlays on screen.
        if (overlayShown) {
            return;
        }
        recordButton = new ImageButton(this);
        // The icon matches the state when the button is created; it is not updated here
        // afterwards.
        recordButton.setImageResource(RecorderUtils.getRecordingState() == 2 ? R.drawable.ic_bigrec2on : R.drawable.ic_bigrec2_off10);
        recordButton.setOnClickListener(new RecordButtonClickListener(this));
        // Android O and later need TYPE_APPLICATION_OVERLAY for windows over other apps, while
        // older versions use TYPE_PHONE. FLAG_NOT_FOCUSABLE lets key input reach the call screen
        // underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Places the button at the top corner on the end side: the right in left-to-right layouts.
        params.gravity = Gravity.TOP | Gravity.END;
        overlayView = recordButton;
        windowManager.addView(overlayView, params);
        overlayShown = true;
    }

    /**
     * The caller must run this after removing the view from the window manager, or showOverlay
     * would refuse to add it again.
     */
    final void onOverlayRemoved() {
        overlayShown = false;
        overlayView = null;
        recordButton = null;
    }
}
