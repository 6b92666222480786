// Stand-in for Tencent Cloud's speech synthesis SDK: the callbacks of its queueing player.
package com.tencent.cloud.libqcloudtts.MediaPlayer;

public interface QCloudPlayerCallback {
    void onTTSPlayStart();

    /** The queue ran dry: waiting for more audio. */
    void onTTSPlayWait();

    void onTTSPlayResume();

    void onTTSPlayPause();

    void onTTSPlayNext(String text, String sessionId);

    /** Playback stopped and the queue is empty. */
    void onTTSPlayStop();

    void onTTSPlayError(QPlayerError error);

    /** The text being played and how many of its characters have been played. */
    void onTTSPlayProgress(String text, int charsPlayed);
}
