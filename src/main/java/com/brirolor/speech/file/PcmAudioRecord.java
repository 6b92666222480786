package com.brirolor.speech.file;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone as 16 kHz mono 16-bit PCM (what the "16k" recognition engine takes) into a
 * file, on a thread of its own, from start until stop.
 */
public class PcmAudioRecord {
    private static final String TAG = "PcmAudioRecord";
    private static final int SAMPLE_RATE = 16000;
    private Thread thread;
    private volatile boolean recording;

    /**
     * False when the recorder cannot start, e.g. without the RECORD_AUDIO permission.
     */
    @SuppressLint("MissingPermission")
    public boolean start(File out) {
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            if (record.getState() == AudioRecord.STATE_INITIALIZED)
                record.startRecording();
        } catch (RuntimeException e) {
            Log.e(TAG, "start: " + e.getMessage());
            return false;
        }
        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            record.release();
            return false;
        }
        recording = true;
        thread = new Thread(() -> write(record, out, size));
        thread.start();
        return true;
    }

    private void write(AudioRecord record, File out, int size) {
        byte[] buf = new byte[size];
        try (FileOutputStream fos = new FileOutputStream(out)) {
            while (recording) {
                int len = record.read(buf, 0, buf.length);
                if (len > 0)
                    fos.write(buf, 0, len);
            }
        } catch (IOException e) {
            Log.e(TAG, "write: " + e.getMessage());
        }
        record.stop();
        record.release();
    }

    /**
     * Returns once the file holds all that was recorded.
     */
    public void stop() {
        recording = false;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }
}
