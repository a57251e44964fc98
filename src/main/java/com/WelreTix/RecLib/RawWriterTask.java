package com.WelreTix.RecLib;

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
  	String filename = RecorderUtils.recordingFolder + RecorderUtils.recordingFileName;
  				

		try {
			fos = new FileOutputStream(filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
        int status = 0;
		if (fos != null) {
			while (recorder.recording) {
				status = recorder.audioRecord.read(data, 0, recorder.bufferSize);
				// Only the bytes a read returns are written; an error code writes nothing. The stream
				// is closed once the flag clears.
				if (status > 0) {
					try {
						fos.write(data, 0, status);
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
