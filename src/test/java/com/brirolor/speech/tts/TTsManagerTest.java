/*
 * Robolectric tests for the TTsManager singleton that check playback only through the messages it
 * logs under the "TTsManager" tag and the bytes written to AudioTrack. Each test calls speech with
 * two sentences, then advances the main looper's clock with idleFor so the timed playback steps
 * run. The first test cancels during the first sentence; the second test pauses during it and
 * resumes later.
 */
package com.brirolor.speech.tts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TTsManagerTest {

    /**
     * Reads the message of every entry logged so far under the "TTsManager" tag, in logged order,
     * so assertions can match on text alone.
     */
    private static List<String> played() {
        return ShadowLog.getLogsForTag("TTsManager").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void speaksATextThroughThePlayerAndStopsOnCancel() {
        int[] bytes = new int[1];
        // Sums the length of every PCM chunk written to any AudioTrack, which proves that sound
        // actually reached the player and not just the log.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> bytes[0] += data.length);
        TTsManager tts = TTsManager.getInstance(RuntimeEnvironment.getApplication());

        tts.speech("Hello there. How are you?");
        // 150 ms of looper time is enough for the first sentence to start but not to finish, so
        // the cancel lands in the middle of it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        tts.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertTrue(bytes[0] > 0);
        List<String> log = played();
        assertTrue(log.stream().anyMatch(m -> m.startsWith("开始播放: ") && m.endsWith("|Hello there.")));
        // Only the "speech: " line, which echoes the full input, may mention the second sentence;
        // any other line would mean it was queued or played despite the cancel.
        assertTrue(log.stream().noneMatch(m -> !m.startsWith("speech: ") && m.contains("How are you")));
        assertTrue(log.contains("播放完成，等待音频数据"));
    }

    @Test
    public void aPausedSpeechHoldsItsQueuedSentencesAndPlaysThemOnResume() {
        TTsManager tts = TTsManager.getInstance(RuntimeEnvironment.getApplication());
        tts.speech("Hello there. How are you?");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        tts.pausePlay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The second sentence keeps its leading space after the split, so "| How are you?" matches
        // only its own start line.
        assertTrue(played().stream().noneMatch(m -> m.endsWith("| How are you?")));

        tts.resumePlay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        List<String> log = played();
        assertTrue(log.stream().anyMatch(m -> m.startsWith("开始播放: ") && m.endsWith("| How are you?")));
        assertTrue(log.contains("播放完成，等待音频数据"));
    }
}
