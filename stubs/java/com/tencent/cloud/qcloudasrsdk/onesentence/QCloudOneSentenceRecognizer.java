// Stand-in for Tencent Cloud's one-sentence speech recognition SDK (a cloud service): it does not
// understand words. It reads the 16-bit mono PCM handed in, finds the spoken parts by their loudness
// and answers, on a thread of its own, with a result JSON {"Response":{"Result":...,"AudioDuration":ms}}
// whose text tells what it heard; silence gives an empty Result.
package com.tencent.cloud.qcloudasrsdk.onesentence;

import com.tencent.cloud.qcloudasrsdk.onesentence.network.QCloudOneSentenceRecognitionParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class QCloudOneSentenceRecognizer {
    /** The RMS level above which a 100 ms frame counts as voice. */
    private static final int VOICE_LEVEL = 500;
    private QCloudOneSentenceRecognizerListener callback;

    public QCloudOneSentenceRecognizer(String appId, String secretId, String secretKey) {
    }

    public void setCallback(QCloudOneSentenceRecognizerListener callback) {
        this.callback = callback;
    }

    public void recognize(QCloudOneSentenceRecognitionParams params) {
        new Thread(() -> {
            try {
                callback.recognizeResult(this, recognize(params.getData(), params.getSampleRate()), null);
            } catch (Exception e) {
                callback.recognizeResult(this, null, e);
            }
        }).start();
    }

    private static String recognize(byte[] pcm, int sampleRate) throws JSONException {
        if (pcm == null || pcm.length < 2)
            throw new IllegalArgumentException("no audio data");
        int samples = pcm.length / 2;
        int frame = sampleRate / 10;
        int words = 0;
        int voiced = 0;
        int peak = 0;
        boolean inWord = false;
        for (int start = 0; start < samples; start += frame) {
            long sum = 0;
            int end = Math.min(samples, start + frame);
            for (int i = start; i < end; i++) {
                int s = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
                sum += (long) s * s;
            }
            int rms = (int) Math.sqrt((double) sum / (end - start));
            peak = Math.max(peak, rms);
            boolean voice = rms > VOICE_LEVEL;
            if (voice) {
                voiced++;
                if (!inWord)
                    words++;
            }
            inWord = voice;
        }
        long durationMs = samples * 1000L / sampleRate;
        String text = words == 0 ? "" : String.format(Locale.US,
                "Heard %d words in %d ms of speech at loudness %d",
                words, voiced * 100, Math.min(100, peak * 100 / 8192));
        JSONObject response = new JSONObject().put("Result", text).put("AudioDuration", durationMs);
        return new JSONObject().put("Response", response).toString();
    }
}
