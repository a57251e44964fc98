/*
 * Plays a single recording file and shows its details, with controls to play, pause, seek,
 * comment, lock, share or delete it. onCreate reads the path, builds a RecordingEntry for it,
 * clears the stored record's new flag and binds two services; the listener and connection objects
 * call back into the package-private fields and methods here. Playback goes through the bound
 * MusicService, and play schedules the progress runnable on the handler. onDestroy cancels pending
 * updates, stops playback, unbinds both connections and stops the music service.
 */
package com.WelreTix.RecLib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.WelreTix.DigitalCallRecorderFull.R;
import com.WelreTix.RecLib.Play.MusicService;

import java.io.File;
import java.io.IOException;

/**
 * Plays one recording, given by the "filePath" extra, through MusicService. Opened from the
 * recording notification, "hideRecNotification" asks RecordingService to take it away.
 */
public final class AudioPlayer extends FragmentActivity {
    String filePath;
    RecordingEntry recording;
    boolean hideRecNotification;
    MusicService musicService;
    /**
     * play, pause, onDestroy and the delete listener check this before using musicService, so
     * musicService is touched only while it is true.
     */
    boolean serviceBound = false;
    RecordingService service;
    boolean bound = false;
    /**
     * Mirrors the play button's icon: "Play" while paused or stopped, "Pause" while playing; play,
     * pause and resetPlayer change both together.
     */
    String playButtonState = "Play";
    final Handler handler = new Handler();
    final Runnable progressUpdater = new PlaybackProgressRunnable(this);
    ImageButton playButton;
    SeekBar seekBar;
    TextView positionText;
    TextView durationText;
    private ImageButton lockButton;
    private final MusicServiceConnection musicConnection = new MusicServiceConnection(this);
    private final PlayerServiceConnection recorderConnection = new PlayerServiceConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        filePath = getIntent().getStringExtra("filePath");
        hideRecNotification = getIntent().getBooleanExtra("hideRecNotification", false);
        playButton = (ImageButton) findViewById(R.id.playButton);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        positionText = (TextView) findViewById(R.id.positionText);
        durationText = (TextView) findViewById(R.id.durationText);
        lockButton = (ImageButton) findViewById(R.id.lockButton);
        playButton.setOnClickListener(new PlayPauseClickListener(this));
        seekBar.setOnTouchListener(new SeekBarTouchListener(this));
        findViewById(R.id.commentButton).setOnClickListener(new CommentClickListener(this));
        lockButton.setOnClickListener(new DontDeleteClickListener(this));
        findViewById(R.id.shareButton).setOnClickListener(new ShareClickListener(this));
        findViewById(R.id.deleteButton).setOnClickListener(new DeleteClickListener(this));
        // recording must be loaded before the database lookup and updateViews, which both read it.
        reloadRecording();
        // Opening a recording clears its "new" mark.
        DatabaseHelper db = new DatabaseHelper(this);
        CallRecord record = db.getRecordByFilename(recording.fileName);
        // An id of -1 means no stored row, so an unknown file is left alone; the update and
        // refresh broadcast run only for a stored row still marked new.
        if (record.id != -1 && record.isNew) {
            record.isNew = false;
            db.updateRecord(record);
            RecorderUtils.sendRefreshBroadcast();
        }
        db.close();
        updateViews();
        Intent music = new Intent(this, MusicService.class);
        startService(music);
        // Starting as well as binding keeps MusicService running apart from this binding until
        // stopService in onDestroy.
        bindService(music, musicConnection, Context.BIND_AUTO_CREATE);
        // Bound only while the recorder runs; it is never started from here.
        bindService(new Intent(this, RecordingService.class), recorderConnection, 0);
        Ini.manager.trackScreen("AudioPlayer");
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(progressUpdater);
        if (serviceBound) {
            musicService.stop();
        }
        // Both connections are unbound without a check, since onCreate called bindService for
        // each, including the recorder one that may never have connected.
        unbindService(musicConnection);
        unbindService(recorderConnection);
        stopService(new Intent(this, MusicService.class));
        super.onDestroy();
    }

    /**
     * Rebuilds the entry from the file, so later reads see the file's current details.
     */
    final void reloadRecording() {
        recording = new RecordingEntry(new File(filePath), this);
    }

    final void updateViews() {
        ((TextView) findViewById(R.id.nameText)).setText(recording.contactName);
        ((TextView) findViewById(R.id.dateText)).setText(recording.dateTime);
        durationText.setText(recording.durationText);
        setComment(recording.comment);
        // The lock icon follows isLocked, so a lock change shows once the entry is reloaded and
        // the views updated.
        lockButton.setImageResource(recording.isLocked ? R.drawable.ic_preference_lock : R.drawable.ic_preference_unlock);
    }

    final void setComment(String comment) {
        recording.comment = comment;
        ((TextView) findViewById(R.id.commentText)).setText(comment);
    }

    /**
     * Runs after a comment or lock change, whether or not a row was found.
     */
    final void onRecordingUpdated() {
        updateViews();
    }

    final void play() {
        if (!serviceBound) {
            return;
        }
        try {
            musicService.play(filePath);
        } catch (IOException e) {
            // When MusicService can't play the file, an error dialog shows, the button stays on
            // play and no progress update is scheduled.
            new AlertDialog.Builder(this).setIcon(R.drawable.ic_alert).setTitle(R.string.error)
                    .setMessage(R.string.error_launching_file).setPositiveButton(R.string.ok, new FinishClickListener(this))
                    .show();
            return;
        }
        playButton.setImageResource(R.drawable.pause);
        playButtonState = "Pause";
        scheduleProgressUpdate();
    }

    final void pause() {
        if (serviceBound) {
            musicService.pause();
        }
        playButton.setImageResource(R.drawable.play);
        playButtonState = "Play";
        // Removing the pending callback stops progress updates until play schedules them again.
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Back to the start once playback has ended.
     */
    final void resetPlayer() {
        handler.removeCallbacks(progressUpdater);
        playButton.setImageResource(R.drawable.play);
        playButtonState = "Play";
        seekBar.setProgress(0);
        positionText.setText(RecorderUtils.formatDuration(0));
    }

    final void scheduleProgressUpdate() {
        // Progress is refreshed 200 ms after each scheduling.
        handler.postDelayed(progressUpdater, 200);
    }
}
