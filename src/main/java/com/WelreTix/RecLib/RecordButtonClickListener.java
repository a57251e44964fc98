/*
 * Toggles recording from the on-screen button. A recording state of 2 switches the icon to off and
 * stops recording. Any other state switches the icon to on and starts recording. The icon changes
 * before the service call in both cases.
 */
package com.WelreTix.RecLib;

import android.view.View;

import com.WelreTix.DigitalCallRecorderFull.R;

final class RecordButtonClickListener implements View.OnClickListener {
    final RecordingService service;

    RecordButtonClickListener(RecordingService recordingService) {
      this.service = recordingService;
    }

    public final void onClick(View v) {
        if (RecorderUtils.getRecordingState() == 2) {
          service.recordButton.setImageResource(R.drawable.ic_bigrec2_off10);
          service.stopRecording();
        } else {
          service.recordButton.setImageResource(R.drawable.ic_bigrec2on);
          service.startRecording();
        }
      }
}
