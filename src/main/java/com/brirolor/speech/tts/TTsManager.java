/*
 * Turns text into speech through a cloud synthesis controller in online mode and plays the
 * returned audio through a queued media player. A lazily created singleton configures the shared
 * controller with credentials from BuildConfig, voice settings and timeouts. It then registers one
 * result listener that forwards every callback to an optional caller listener. Only the
 * four-argument synthesize callback also hands audio to the player, so speech calls lead to
 * playback, while pause, resume and stop act on the player alone.
 */
package com.brirolor.speech.tts;

import android.content.Context;
import android.util.Log;

import com.brirolor.speech.BuildConfig;
import com.tencent.cloud.libqcloudtts.MediaPlayer.QCloudMediaPlayer;
import com.tencent.cloud.libqcloudtts.MediaPlayer.QCloudPlayerCallback;
import com.tencent.cloud.libqcloudtts.MediaPlayer.QPlayerError;
import com.tencent.cloud.libqcloudtts.TtsController;
import com.tencent.cloud.libqcloudtts.TtsError;
import com.tencent.cloud.libqcloudtts.TtsMode;
import com.tencent.cloud.libqcloudtts.TtsResultListener;
import com.tencent.cloud.libqcloudtts.engine.offlineModule.auth.QCloudOfflineAuthInfo;

import java.nio.ByteBuffer;

public class TTsManager {
    private static final String TAG = "TTsManager";

    /**
     * Holds the controller's own singleton, so the settings made here apply to that shared
     * instance.
     */
    private TtsController mTtsController;
    private static volatile TTsManager instance;
    /**
     * Receives the audio queued by the synthesize callback, and is assigned after init in the
     * constructor.
     */
    private QCloudMediaPlayer mediaPlayer;
    /**
     * Each forwarded callback checks this for null, so with no listener set the callbacks are
     * dropped, though audio is still queued for playback.
     */
    private TtsResultListener listener;

    /**
     * The context is used only when the first instance is built, and later calls ignore it until
     * destroy clears the singleton.
     */
    public static TTsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TTsManager.class) {
                if (instance == null) {
                    instance = new TTsManager(context);
                }
            }
        }
        return instance;
    }

    private TTsManager(Context mContext) {
        mTtsController = TtsController.getInstance();
        mTtsController.setSecretId(BuildConfig.SecretId);
        mTtsController.setSecretKey(BuildConfig.Secretkey);

        // Speed, volume, voice type and language are passed to the service as given, and the codec
        // names the format of the returned audio.
        mTtsController.setOnlineVoiceSpeed(0.5f);
        mTtsController.setOnlineVoiceVolume(1.0f);
        mTtsController.setOnlineVoiceType(1001);
        mTtsController.setOnlineVoiceLanguage(1);
        mTtsController.setOnlineCodec("mp3");
        // 可选参数，设置请求的超时时间，单位毫秒
        mTtsController.setConnectTimeout(15 * 1000);
        // 可选参数，设置获取识别结果的超时时间，单位毫秒
        mTtsController.setReadTimeout(30 * 1000);

        // The timeouts are set before init, so the controller has 15000 ms to connect and 30000 ms
        // to read before any request is made.
        mTtsController.init(mContext, TtsMode.ONLINE, new TtsResultListener() {

            @Override
            public void onSynthesizeData(byte[] data, String sessionId, String text, int engineType) {
                // The caller is told first, then the same bytes are queued with their text and
                // session id so the player can report which text it starts.
                if (null != listener)
                    listener.onSynthesizeData(data, sessionId, text, engineType);
                // 合成数据交给播放器排队播放
                mediaPlayer.enqueue(data, text, sessionId);
            }

            // The overloads that carry a url, or a url plus request parameters, are only forwarded
            // and never queue audio.
            @Override
            public void onSynthesizeData(byte[] data, String sessionId, String text, int engineType, String url) {
                if (null != listener)
                    listener.onSynthesizeData(data, sessionId, text, engineType, url);
            }

            @Override
            public void onSynthesizeData(byte[] data, String sessionId, String text, int engineType, String url, String reqParams) {
                if (null != listener)
                    listener.onSynthesizeData(data, sessionId, text, engineType, url, reqParams);
            }

            @Override
            public void onError(TtsError error, String sessionId, String message) {
                if (null != listener)
                    listener.onError(error, sessionId, message);
            }

            @Override
            public void onOfflineAuthInfo(QCloudOfflineAuthInfo auth) {
                if (null != listener)
                    listener.onOfflineAuthInfo(auth);
            }

            // Streamed chunks are only forwarded and are not played here.
            @Override
            public void onChunk(ByteBuffer audioData) {
                if (null != listener)
                    listener.onChunk(audioData);
            }
        });

        // Player events are only logged, and none of them reach the caller listener.
        mediaPlayer = new QCloudMediaPlayer(new QCloudPlayerCallback() {
            @Override
            public void onTTSPlayStart() {
                Log.d(TAG, "开始播放");
            }

            @Override
            public void onTTSPlayWait() {
                Log.d(TAG, "播放完成，等待音频数据");
            }

            @Override
            public void onTTSPlayResume() {
                Log.d(TAG, "恢复播放");
            }

            @Override
            public void onTTSPlayPause() {
                Log.d(TAG, "暂停播放");
            }

            @Override
            public void onTTSPlayNext(String text,String sessionId) {
                Log.d(TAG, "开始播放: " + sessionId + "|" + text);
            }

            @Override
            public void onTTSPlayStop() {
                Log.d(TAG, "播放停止，内部队列已清空");
            }

            @Override
            public void onTTSPlayError(QPlayerError error) {
                Log.d(TAG, "播放器发生异常:" + error.getmCode() + ":" + error.getmMessage());
            }

            @Override
            public void onTTSPlayProgress(String text, int charsPlayed) {
                Log.d(TAG, "onTTSPlayProgress: " + text + "|" + charsPlayed);

            }
        });
    }

    /**
     * Each call sends one synthesis request, and its audio comes back through the init listener
     * into the player's queue.
     */
    public void speech(String text) {
        Log.d(TAG, "speech: " + text);
        mTtsController.synthesize(text);
    }

    /**
     * Cancels synthesis on the controller only, and nothing here touches the player, so audio
     * already queued keeps playing unless stopPlay is called.
     */
    public void cancel() {
        mTtsController.cancel();
    }

    /**
     * Playback is stopped before the shared controller is released, and the next getInstance makes
     * a new manager.
     */
    public void destroy() {
        stopPlay();
        // Release is static, so it acts on the shared controller rather than on this manager's
        // field.
        TtsController.release();
        instance = null;
    }

    public void pausePlay() {
        // The null checks make pause, resume and stop do nothing only when no player has been
        // built.
        if (mediaPlayer != null)
            mediaPlayer.PausePlay();
    }

    public void resumePlay() {
        if (mediaPlayer != null)
            mediaPlayer.ResumePlay();
    }

    public void stopPlay() {
        if (mediaPlayer != null)
            mediaPlayer.StopPlay();
    }

    public void setTtsResultListener(TtsResultListener listener) {
        this.listener = listener;
    }
}
