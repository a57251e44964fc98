/*
 * Records 16-bit PCM audio into a raw file on a background thread, then on stop wraps that data in
 * a 44-byte WAV header in a new file, deletes the raw file and sends a finished broadcast. start()
 * reads the sample rate, stereo mode and audio source from default shared preferences, and it must
 * run before stop() does anything. The recording flag, audioRecord and bufferSize are shared with
 * RawWriterTask, which keeps reading while the flag is true. Both threads build the file path from
 * RecorderUtils.recordingFolder and recordingFileName.
 */
package com.WelreTix.RecLib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.preference.PreferenceManager;

import com.WelreTix.DigitalCallRecorderFull.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class AudioRecorder {
    
	AudioRecord audioRecord = null;
	int bufferSize = 0;
	private Thread thread = null;
	/**
	 * Volatile so the writer thread sees stop() clear it and leaves its read loop.
	 */
	volatile boolean recording = false;
	/**
	 * Action of the empty broadcast sent after the WAV file has been written and the raw file
	 * deleted.
	 */
	private String finishedAction = RecorderUtils.getPackageName()+".FinEnc";
	/**
	 * Set by start() and read again by writeWavFile for the header, together with channels.
	 */
	int sampleRate = 0;

	int channels = 1;
	
	private Context context;
	
	SharedPreferences prefs;
	
	public AudioRecorder(Context context)
	{
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
	}
		
	
	public final int start() {

		// Stored as a string; when unset the default is RecorderUtils.findSupportedSampleRate(). A
		// non-numeric stored value throws NumberFormatException out of start().
		sampleRate = Integer.parseInt(prefs.getString(context.getString(R.string.PREF_SAMPLE_RATE), String.valueOf(RecorderUtils.findSupportedSampleRate())));

		// Stereo only when the stored value is exactly "Stereo"; any other value records mono.
		boolean stereo = prefs.getString(context.getString(R.string.PREF_STEREO), context.getString(R.string.PREF_STEREO_INI)).equals("Stereo");
		
		channels = stereo ? 2 : 1;
		
		// Returns 1 when recording has begun and 0 when no positive buffer size was obtained.
		int status = 1;
		
		try
		{
			// getMinBufferSize returns a negative error code for unsupported parameters, which
			// sends start() to the status 0 branch.
			bufferSize = AudioRecord.getMinBufferSize(sampleRate, stereo ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if ( bufferSize > 0 ){
			// Audio source comes from the string preference "source", defaulting to "1".
			audioRecord = new AudioRecord(
					Integer.parseInt(prefs.getString("source", "1")), // MIC, Vo. UpLink...
					sampleRate,
					stereo ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT,
					bufferSize);
	
			audioRecord.startRecording();
			// The flag must be true before the thread starts, or the writer's loop would exit at
			// once.
			recording = true;
			// RawWriterTask reads audioRecord, bufferSize and recording through this reference.
			thread = new Thread(new RawWriterTask(this), "AudioRecorder Thread");
			thread.start();
		}
		else {
			status = 0;
		}
		return status;
	}

	public final int stop() {

		int status = 0;
		
		// Only acts when start() created an AudioRecord; otherwise stop() returns 0.
		if (audioRecord != null) {
			// Clearing the flag ends the writer's loop. Stop and release come after the join, so
			// the writer never reads from a stopped or released AudioRecord.
			recording = false;
			try {
				// The writer finishes its last read before the raw file is copied.
				thread.join();
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
				thread = null;
				// The raw path is recordingFolder + recordingFileName. The output name replaces the
				// last four characters with ".wav", for example "a.raw" becomes "a.wav".
				// recordingFileName must be at least four characters long, or substring throws.
				writeWavFile(RecorderUtils.recordingFolder + RecorderUtils.recordingFileName,
								RecorderUtils.recordingFolder + RecorderUtils.recordingFileName.substring(0, RecorderUtils.recordingFileName.length()
										- ".raw".length()) + ".wav");


				// Reached only when writeWavFile returned normally, so the raw data is deleted
				// only once it has been copied.
				File raw = new File(RecorderUtils.recordingFolder + RecorderUtils.recordingFileName);
    		raw.delete();
    	
					Intent i = new Intent();
        	i.setAction(finishedAction);
        	context.sendBroadcast(i);

    		// Returns 1 only when this block completes. It returns 0 when nothing was started or
    		// an exception was caught, such as a WAV file that could not be written.
    		status = 1;

			} catch (IllegalStateException | InterruptedException | IOException ex) {
				ex.printStackTrace();
			}
		}

		return status;
	}

	/**
	 * The RIFF size is the data length plus 36, which is the 44-byte header minus the 8 bytes of
	 * "RIFF" and the size field. For example, 88200 raw bytes give 88236. Stereo at 44100 Hz gives
	 * a byteRate of 44100*16*2/8 = 176400.
	 */
	private void writeWavFile(String rawPath, String wavPath) throws IOException {
		long byteRate, fileInLength, fileOutLength;
		int bitsPerSample = 16;
		
		// Computed in int before it is widened to long; for example 48000*16*2 = 1536000 fits
		// easily.
		byteRate = sampleRate * bitsPerSample * channels / 8;
		byte[] data = new byte[bufferSize];
		FileInputStream in = null;
		FileOutputStream out = null;

		try {
			in = new FileInputStream(rawPath);
			out = new FileOutputStream(wavPath);
			fileInLength = in.getChannel().size();
			fileOutLength = fileInLength + 44 - 8;

			writeHeader(out, fileOutLength, fileInLength, sampleRate, channels,
					byteRate);

			int read;
			while ((read = in.read(data)) != -1) {
				out.write(data, 0, read);
			}
		} finally {
			// A failure reaches stop(), which then keeps the raw file and returns 0.
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Builds the standard 44-byte PCM WAV header, with each multi-byte field written little-endian
	 * (lowest byte first).
	 */
	static void writeHeader(FileOutputStream out, long fileOutLength, long dataLength, long sampleRate, int channels,
			long byteRate) throws IOException {
		byte[] header = new byte[44];
		int fmtChunkSize = 16, pcmFormat = 1;

		header[0] = 'R'; // RIFF
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F';

		// Little-endian: for example 88236 = 0x158AC is stored as AC 58 01 00.
		header[4] = (byte) (fileOutLength & 0xff);
		header[5] = (byte) ((fileOutLength >> 8) & 0xff);
		header[6] = (byte) ((fileOutLength >> 16) & 0xff);
		header[7] = (byte) ((fileOutLength >> 24) & 0xff);

		header[8] = 'W'; // WAVE
		header[9] = 'A';
		header[10] = 'V';
		header[11] = 'E';

		header[12] = 'f'; // 'fmt '
		header[13] = 'm';
		header[14] = 't';
		header[15] = ' ';

		header[16] = (byte) (fmtChunkSize & 0xff); // 4 bytes: size of 'fmt ' chunk
												// PCM
		header[17] = 0;
		header[18] = 0;
		header[19] = 0;

		header[20] = (byte) (pcmFormat & 0xff); // format = 1 (AUDIO_FORMAT)
		header[21] = 0;

		header[22] = (byte) (channels & 0xff);
		header[23] = 0;

		header[24] = (byte) (sampleRate & 0xff);
		header[25] = (byte) ((sampleRate >> 8) & 0xff);
		header[26] = (byte) ((sampleRate >> 16) & 0xff);
		header[27] = (byte) ((sampleRate >> 24) & 0xff);

		// 176400 = 0x2B110 is stored as 10 B1 02 00.
		header[28] = (byte) byteRate;
		header[29] = (byte) (byteRate >> 8);
		header[30] = (byte) (byteRate >> 16);
		header[31] = (byte) (byteRate >> 24);

		header[32] = (byte) (channels * 2); // 16-bit samples: two bytes per channel
		header[33] = 0;

		// Bits per sample, always 16, matching ENCODING_PCM_16BIT.
		header[34] = 16;
		header[35] = 0;

		header[36] = 'd';
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a';

		// Only the low four bytes of the raw file size are stored here.
		header[40] = (byte) (dataLength & 0xff); // subChunk2Size
		header[41] = (byte) ((dataLength >> 8) & 0xff);
		header[42] = (byte) ((dataLength >> 16) & 0xff);
		header[43] = (byte) ((dataLength >> 24) & 0xff);

		out.write(header, 0, 44);
	}

}
