package com.WelreTix.RecLib;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.preference.PreferenceManager;

import com.WelreTix.DigitalCallRecorderFull.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Records mono 16-bit PCM sample by sample: RecorderReadLoop hands each sample to writeSample,
 * which writes it straight into the WAV file recordingFolder + recordingFileName. stop() fills in
 * the header.
 */
final class Recorder {
    AudioRecord audioRecord;
    short[] buffer;
    volatile boolean recording = false;
    private Thread thread;
    private OutputStream out;
    private File file;
    private int sampleRate;
    private final SharedPreferences prefs;
    private final Context context;

    Recorder(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns 1 when recording started, 0 when the device refused the format or the file.
     */
    final int start() {
        sampleRate = Integer.parseInt(prefs.getString(context.getString(R.string.PREF_SAMPLE_RATE),
                String.valueOf(RecorderUtils.findSupportedSampleRate())));
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            return 0;
        }
        file = RecorderUtils.getRecordingFile();
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            // Room for the header, which is written once the length is known.
            out.write(new byte[44]);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        audioRecord = new AudioRecord(Integer.parseInt(prefs.getString("source", "1")), sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        buffer = new short[bufferSize / 2];
        audioRecord.startRecording();
        recording = true;
        thread = new Thread(new RecorderReadLoop(this), "Recorder Thread");
        thread.start();
        return 1;
    }

    /**
     * Writes one sample, low byte first.
     */
    final void writeSample(short sample) {
        try {
            out.write(sample & 0xff);
            out.write((sample >> 8) & 0xff);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 when the file was completed, 0 when nothing was recording or it could not be written.
     */
    final int stop() {
        if (audioRecord == null) {
            return 0;
        }
        recording = false;
        try {
            thread.join();
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
            out.close();
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                long dataLength = raf.length() - 44;
                AudioRecorder.writeHeader(new FileOutputStream(raf.getFD()), dataLength + 36, dataLength, sampleRate, 1,
                        sampleRate * 2L);
            }
            return 1;
        } catch (IOException | InterruptedException | IllegalStateException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
