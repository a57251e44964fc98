/*
 * Runnable that drives MainFragment's polling: each run refreshes the button, then schedules a new
 * RefreshTask two seconds later.
 */
package com.WelreTix.RecLib;

final class RefreshTask implements Runnable {
    final MainFragment fragment;

    RefreshTask(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.updateButtonState();
        this.fragment.scheduleRefresh();
    }
}
