/*
 * Replaces the microphone with a Robolectric AudioRecord source that produces a tone at a steady
 * rate, then records and recognizes through the OneSentenceManager singleton. The first test makes
 * one take and expects text whose JSON Response.Result is not empty. The second test starts a new
 * take while the first take's success callback is held back, and expects both takes to be
 * recognized.
 */
package com.brirolor.speech.sentence;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.brirolor.speech.callback.MyAudioRecognizeResultListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OneSentenceManagerTest {

    @Test
    public void recordsRecognisesAndHandsTheTextToItsListener() throws Exception {
        hearATone();
        CountDownLatch answered = new CountDownLatch(1);
        // A one-element array lets the anonymous listener hand the text back to the test thread.
        String[] result = new String[1];
        OneSentenceManager manager = OneSentenceManager.getInstance();
        manager.setRecognizeResultListener(new MyAudioRecognizeResultListener() {
            @Override
            public void onSegmentSuccess(String text) {
                result[0] = text;
                answered.countDown();
            }

            @Override
            public void onFailure(String errorMsg) {
                // Failing counts down without setting a result, so the parse below fails at once
                // instead of waiting out the 5 s.
                answered.countDown();
            }
        });

        manager.startRecord();
        // About half a second of tone is recorded before the take is finished.
        Thread.sleep(500);
        manager.finishRecordAndRecognize();

        assertTrue(answered.await(5, TimeUnit.SECONDS));
        assertNotEquals("", new JSONObject(result[0]).getJSONObject("Response").getString("Result"));
    }

    @Test
    public void aTakeStartedBeforeTheLastResultArrivesIsRecognisedToo() throws Exception {
        hearATone();
        CountDownLatch restarted = new CountDownLatch(1);
        // The count is 2, one per take, and only onSegmentSuccess counts down, so a failed take
        // leaves the await to time out.
        CountDownLatch answered = new CountDownLatch(2);
        OneSentenceManager manager = OneSentenceManager.getInstance();
        manager.setRecognizeResultListener(new MyAudioRecognizeResultListener() {
            @Override
            public void onSegmentSuccess(String text) {
                try {
                    // The first result's callback waits here until the second startRecord has
                    // returned, so that result is delivered while the next take is already
                    // recording.
                    restarted.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                answered.countDown();
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });

        manager.startRecord();
        Thread.sleep(300);
        manager.finishRecordAndRecognize();
        manager.startRecord();
        restarted.countDown();
        Thread.sleep(300);
        manager.finishRecordAndRecognize();

        assertTrue(answered.await(5, TimeUnit.SECONDS));
    }

    /** The microphone hears a loud tone, in real time. */
    private static void hearATone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Only the second byte of each pair is written, and it switches between the two
                // values every 32 bytes, giving a square wave; the `i + 1 <` bound keeps an odd
                // trailing byte from being written past the request.
                for (int i = offset; i + 1 < offset + size; i += 2)
                    data[i + 1] = (byte) (i % 64 < 32 ? 0x30 : 0xd0);
                try {
                    // Each read sleeps one millisecond per 32 bytes, so a 3200-byte read takes 100
                    // ms and the audio arrives at a fixed rate, as a real microphone's would.
                    Thread.sleep(size / 32);
                } catch (InterruptedException ignored) {
                }
                // Every read reports the whole request as filled.
                return size;
            }
        });
    }
}
