package com.WelreTix.RecLib;

import android.media.AudioRecord;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies AudioRecord output to the raw file while recorder.recording stays true. If the file
 * cannot be opened, no reads happen.
 */
final class RawWriterTask implements Runnable {

  final AudioRecorder recorder;

  RawWriterTask(AudioRecorder recorder) {
  	this.recorder = recorder;
  }

  public final void run()
  {
  	FileOutputStream fos = null;
  	byte[] data = new byte[recorder.bufferSize];
  	String filename = RecorderUtils.lastStatusB + RecorderUtils.lastStatusC;
  				

		try {
			fos = new FileOutputStream(filename);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
        int status = 0;
		if (fos != null) {
			while (recorder.recording) {
				status = recorder.audioRecord.read(data, 0, recorder.bufferSize);
				// A read that returns ERROR_INVALID_OPERATION writes nothing. The stream is closed
				// once the flag clears.
				if (AudioRecord.ERROR_INVALID_OPERATION != status) {
					try {
						fos.write(data);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
  }
}
