// Stand-in for Tencent Cloud's speech synthesis SDK: the listener of TtsController.
package com.tencent.cloud.libqcloudtts;

import com.tencent.cloud.libqcloudtts.engine.offlineModule.auth.QCloudOfflineAuthInfo;

import java.nio.ByteBuffer;

public interface TtsResultListener {
    /** The audio of one piece of the text, 16 kHz mono 16-bit PCM. */
    void onSynthesizeData(byte[] data, String sessionId, String text, int engineType);

    void onSynthesizeData(byte[] data, String sessionId, String text, int engineType, String url);

    void onSynthesizeData(byte[] data, String sessionId, String text, int engineType, String url, String reqParams);

    void onError(TtsError error, String sessionId, String message);

    void onOfflineAuthInfo(QCloudOfflineAuthInfo auth);

    void onChunk(ByteBuffer audioData);
}
