// Stand-in for Tencent Cloud's one-sentence speech recognition SDK: the recogniser's callback.
package com.tencent.cloud.qcloudasrsdk.onesentence;

public interface QCloudOneSentenceRecognizerListener {
    void didStartRecord();

    void didStopRecord();

    /** One call per recognize: the result JSON, or null and the exception. */
    void recognizeResult(QCloudOneSentenceRecognizer recognizer, String result, Exception e);
}
