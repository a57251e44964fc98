/*
 * Click handler for the record button that starts or stops the recording service based on the
 * current recording state. State 0 starts the service, or only shows a dialog in the lite version,
 * and states 1 to 3 stop it. Each branch sets the fragment's button image and status text itself
 * and stores the service choice in the "serviceStartup" preference. The fragment's refresh loop
 * later overwrites the image according to the state read from RecorderUtils.
 */
package com.WelreTix.RecLib;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.preference.PreferenceManager;
import android.view.View;

import com.WelreTix.DigitalCallRecorderFull.R;

final class RecordButtonListener implements View.OnClickListener {
    final MainFragment fragment;

    RecordButtonListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Called on every click, before the state is read; MainFragment.onResume checks isShowAnim
        // to choose between the idle animation and a static image.
        RecorderUtils.enableShowAnim();
        // One editor serves all branches and is committed once at the end, so a branch that puts
        // nothing still commits an empty edit.
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity()).edit();
        switch (RecorderUtils.getRecordingState()) {
            case 0:
                // In the lite version the service is not started and serviceStartup is left
                // unchanged; dialog 1 with tag "thanks" is shown instead.
                if (!RecorderUtils.isLiteVersion()) {
                    this.fragment.recordButton.setImageResource(R.anim.anim_but2);
                    this.fragment.animation = (AnimationDrawable) this.fragment.recordButton.getDrawable();
                    // Stopping before starting makes the newly loaded animation begin from its
                    // first frame.
                    this.fragment.animation.stop();
                    this.fragment.animation.start();
                    // Unlike setCurrentText, setText runs the switcher's in and out animations.
                    this.fragment.statusSwitcher.setText(this.fragment.getString(R.string.started));
                    this.fragment.getActivity().startService(new Intent(this.fragment.getActivity(), RecordingService.class));
                    prefsEditor.putBoolean("serviceStartup", true);
                    break;
                }
                AppDialogFragment.newInstance(1).show(this.fragment.getFragmentManager(), "thanks");
                break;
            case 1:
                this.fragment.recordButton.setImageResource(R.anim.anim_but_on2);
                this.fragment.animation = (AnimationDrawable) this.fragment.recordButton.getDrawable();
                this.fragment.animation.stop();
                this.fragment.animation.start();
                this.fragment.statusSwitcher.setText(this.fragment.getString(R.string.stopped));
                this.fragment.getActivity().stopService(new Intent(this.fragment.getActivity(), RecordingService.class));
                prefsEditor.putBoolean("serviceStartup", false);
                break;
            case 2:
                // States 2 and 3 stop the service but keep the on image and a busy label; the
                // polling loop changes them once the reported state changes.
                this.fragment.recordButton.setImageResource(R.drawable.ic_bigrec2on);
                this.fragment.statusSwitcher.setText(this.fragment.getString(R.string.recording_tab));
                this.fragment.getActivity().stopService(new Intent(this.fragment.getActivity(), RecordingService.class));
                prefsEditor.putBoolean("serviceStartup", false);
                break;
            case 3:
                this.fragment.recordButton.setImageResource(R.drawable.ic_bigrec2on);
                this.fragment.statusSwitcher.setText(this.fragment.getString(R.string.saving));
                this.fragment.getActivity().stopService(new Intent(this.fragment.getActivity(), RecordingService.class));
                prefsEditor.putBoolean("serviceStartup", false);
                break;
        }
        // commit writes synchronously on the calling thread.
        prefsEditor.commit();
    }
}
