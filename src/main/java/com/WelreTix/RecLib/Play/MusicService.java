/*
 * Owns one MediaPlayer at a time, driven by the bound AudioPlayer. state decides which calls act.
 * stop() is the one place that releases the player and resets state and completed; play, a failed
 * open and onDestroy all go through it.
 */
package com.WelreTix.RecLib.Play;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays one recording at a time for AudioPlayer. completed turns true when a file plays to its end
 * and stays so until stop().
 */
public final class MusicService extends Service implements MediaPlayer.OnCompletionListener {
    public MediaPlayer mediaPlayer;
    public PlayState state = PlayState.Stopped;
    public boolean completed = false;
    private String path;

    @Override
    public IBinder onBind(Intent intent) {
        return new MusicBinder(this);
    }

    /**
     * Resumes a paused file, or opens path and starts it from the beginning.
     */
    public void play(String path) throws IOException {
        // Resuming applies only to the same path while Paused. Any other path or state reopens the
        // file from the start.
        if (state == PlayState.Paused && path.equals(this.path)) {
            mediaPlayer.start();
            state = PlayState.Playing;
            return;
        }
        stop();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        state = PlayState.Preparing;
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            // Releases the half-built player and wraps runtime errors, so callers catch only
            // IOException.
            stop();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        // path is stored only after prepare succeeds.
        this.path = path;
        mediaPlayer.start();
        state = PlayState.Playing;
    }

    public void pause() {
        if (state == PlayState.Playing) {
            mediaPlayer.pause();
            state = PlayState.Paused;
        }
    }

    public void seekTo(int position) {
        // Skipped while Stopped, when mediaPlayer is null, and while Preparing.
        if (state == PlayState.Playing || state == PlayState.Paused) {
            mediaPlayer.seekTo(position);
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = PlayState.Stopped;
        completed = false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // state stays Playing here; only completed marks the end.
        completed = true;
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }
}
