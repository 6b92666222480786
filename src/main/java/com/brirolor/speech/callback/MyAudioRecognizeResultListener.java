/*
 * Defines the callback contract for recognition text and error messages.
 */
package com.brirolor.speech.callback;

public interface MyAudioRecognizeResultListener {
    //识别结果回调
    void onSegmentSuccess(String result);
    //每次回调失败错回调
    void onFailure(String errorMsg);
}
