package com.WelreTix.RecLib;

/**
 * Passes each sample returned by every read to recorder.enc2, one at a time, for as long as
 * recorder.recording stays true.
 */
final class RecorderReadLoop implements Runnable {

  final Recorder recorder;

  RecorderReadLoop(Recorder recorder) {
  	this.recorder = recorder;
  }

  @SuppressWarnings("boxing")
	public final void run()
  {
		Short shortA = Short.valueOf((short)0);
  	
  	while (recorder.recording) {
      int bufsize = recorder.audioRecord.read(recorder.buffer,
    												    0,
    												    recorder.buffer.length);
      for (int i = 0; i < bufsize; i++) {
        
      	shortA = Short.valueOf(recorder.buffer[i]);

      	recorder.enc2((short)(shortA));
      }
    }
  }
}
