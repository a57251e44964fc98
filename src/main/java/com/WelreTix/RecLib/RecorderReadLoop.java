package com.WelreTix.RecLib;

/**
 * Passes each sample returned by every read to recorder.writeSample, one at a time, for as long as
 * recorder.recording stays true.
 */
final class RecorderReadLoop implements Runnable {

  final Recorder recorder;

  RecorderReadLoop(Recorder recorder) {
  	this.recorder = recorder;
  }

	public final void run()
  {
  	while (recorder.recording) {
      int bufsize = recorder.audioRecord.read(recorder.buffer,
    												    0,
    												    recorder.buffer.length);
      for (int i = 0; i < bufsize; i++) {
      	recorder.writeSample(recorder.buffer[i]);
      }
    }
  }
}
