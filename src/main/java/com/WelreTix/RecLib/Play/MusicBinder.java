package com.WelreTix.RecLib.Play;

import android.os.Binder;

/**
 * Handed to AudioPlayer when it binds, so it can reach the service.
 */
public final class MusicBinder extends Binder {
    public final MusicService service;

    public MusicBinder(MusicService service) {
        this.service = service;
    }
}
