// Stand-in for Tencent Cloud's speech synthesis SDK: its queueing player. It plays the queued
// 16 kHz mono 16-bit PCM pieces in turn through an AudioTrack, 100 ms at a time on the main thread,
// and tells its callback each step; a pause holds the piece playing and the queue.
package com.tencent.cloud.libqcloudtts.MediaPlayer;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.libqcloudtts.TtsController;

import java.util.ArrayDeque;
import java.util.Queue;

public class QCloudMediaPlayer {
    private static final int STEP_MS = 100;
    private static final int STEP_BYTES = TtsController.SAMPLE_RATE * 2 * STEP_MS / 1000;
    private final QCloudPlayerCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Queue<Object[]> queue = new ArrayDeque<>();
    private AudioTrack track;
    private boolean playing;
    private boolean paused;
    private Runnable step;

    public QCloudMediaPlayer(QCloudPlayerCallback callback) {
        this.callback = callback;
    }

    public void enqueue(byte[] data, String text, String utteranceId) {
        queue.add(new Object[]{data, text, utteranceId});
        if (!playing) {
            playing = true;
            if (track == null) {
                track = new AudioTrack.Builder()
                        .setAudioFormat(new AudioFormat.Builder().setSampleRate(TtsController.SAMPLE_RATE)
                                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                        .setBufferSizeInBytes(STEP_BYTES * 4).build();
            }
            track.play();
            callback.onTTSPlayStart();
            next();
        }
    }

    private void next() {
        Object[] item = queue.poll();
        if (item == null) {
            playing = false;
            callback.onTTSPlayWait();
            return;
        }
        callback.onTTSPlayNext((String) item[1], (String) item[2]);
        play((byte[]) item[0], (String) item[1], 0);
    }

    private void play(byte[] data, String text, int offset) {
        if (offset >= data.length) {
            next();
            return;
        }
        int n = Math.min(STEP_BYTES, data.length - offset);
        int written = track.write(data, offset, n);
        if (written < 0) {
            callback.onTTSPlayError(new QPlayerError(written, "AudioTrack write failed"));
            next();
            return;
        }
        callback.onTTSPlayProgress(text, (int) ((long) (offset + n) * text.length() / data.length));
        handler.postDelayed(step = () -> play(data, text, offset + n), STEP_MS);
    }

    /** Stops at once and empties the queue. */
    public void StopPlay() {
        handler.removeCallbacksAndMessages(null);
        queue.clear();
        playing = false;
        paused = false;
        if (track != null) {
            track.pause();
            track.flush();
        }
        callback.onTTSPlayStop();
    }

    /** Holds the piece playing where it is, and the queue. */
    public void PausePlay() {
        if (playing && !paused) {
            paused = true;
            handler.removeCallbacks(step);
            track.pause();
            callback.onTTSPlayPause();
        }
    }

    /** Plays on where paused, or when stopped with audio still queued. */
    public void ResumePlay() {
        if (paused) {
            paused = false;
            track.play();
            callback.onTTSPlayResume();
            handler.post(step);
        } else if (!playing && !queue.isEmpty()) {
            playing = true;
            track.play();
            callback.onTTSPlayResume();
            next();
        }
    }
}
