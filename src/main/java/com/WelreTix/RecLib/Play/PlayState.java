package com.WelreTix.RecLib.Play;

/**
 * States of MusicService's player: Stopped before a file is opened and after playback ends.
 */
public enum PlayState {
    Stopped, Preparing, Playing, Paused
}
