// Stand-in for Tencent Cloud's one-sentence speech recognition SDK: the request of one recognition.
package com.tencent.cloud.qcloudasrsdk.onesentence.network;

import com.tencent.cloud.qcloudasrsdk.onesentence.common.QCloudSourceType;

public class QCloudOneSentenceRecognitionParams {
    /**
     * These filter and number options are only stored: the recogniser in this stub never reads
     * them, whereas the cloud recognition service applies them to its transcript.
     */
    int filterDirty;
    int filterModal;
    int filterPunc;
    int convertNumMode;
    byte[] data;
    String voiceFormat;
    QCloudSourceType sourceType;
    String engSerViceType;
    int reinforceHotword;

    public static QCloudOneSentenceRecognitionParams defaultRequestParams() {
        return new QCloudOneSentenceRecognitionParams();
    }

    public void setFilterDirty(int filterDirty) {
        this.filterDirty = filterDirty;
    }

    public void setFilterModal(int filterModal) {
        this.filterModal = filterModal;
    }

    public void setFilterPunc(int filterPunc) {
        this.filterPunc = filterPunc;
    }

    public void setConvertNumMode(int convertNumMode) {
        this.convertNumMode = convertNumMode;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setVoiceFormat(String voiceFormat) {
        this.voiceFormat = voiceFormat;
    }

    public void setSourceType(QCloudSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public void setEngSerViceType(String engSerViceType) {
        this.engSerViceType = engSerViceType;
    }

    /** The sample rate that the engine type names: "16k_zh" is 16000 Hz. */
    public int getSampleRate() {
        return Integer.parseInt(engSerViceType.substring(0, engSerViceType.indexOf('k'))) * 1000;
    }

    public void setReinforceHotword(int reinforceHotword) {
        this.reinforceHotword = reinforceHotword;
    }
}
