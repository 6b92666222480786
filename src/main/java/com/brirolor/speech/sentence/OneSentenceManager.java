/*
 * Records microphone audio into a temporary PCM file and sends it as one cloud one-sentence
 * recognition request, handing the outcome to a registered listener. A lazily created singleton
 * holds one recognizer, built with credentials from BuildConfig. It also holds the recorder, the
 * current temp file and the isRecording flag, which all methods share. Callers run startRecord,
 * then finishRecordAndRecognize, which reads the file into memory, sends it and deletes it.
 * restartRecord discards the current take and starts again, and results arrive later through the
 * callback wired in the constructor.
 */
package com.brirolor.speech.sentence;

import android.util.Log;

import com.brirolor.speech.BuildConfig;
import com.brirolor.speech.callback.MyAudioRecognizeResultListener;
import com.brirolor.speech.file.PcmAudioRecord;
import com.tencent.cloud.qcloudasrsdk.onesentence.QCloudOneSentenceRecognizer;
import com.tencent.cloud.qcloudasrsdk.onesentence.QCloudOneSentenceRecognizerListener;
import com.tencent.cloud.qcloudasrsdk.onesentence.common.QCloudSourceType;
import com.tencent.cloud.qcloudasrsdk.onesentence.network.QCloudOneSentenceRecognitionParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class OneSentenceManager {
    private static final String TAG = "OneSentenceManager";
    /**
     * True between a successful recorder start and the next finish or restart, and it stops
     * startRecord from opening a second take.
     */
    private boolean isRecording;

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    private static volatile OneSentenceManager instance;
    private final QCloudOneSentenceRecognizer recognizer;
    /**
     * Replaced by each set call and cleared by removeRecognizeResultListener.
     */
    private MyAudioRecognizeResultListener recognizeResultListener;

    private PcmAudioRecord mRecord;
    /**
     * Holds the file for the current take, and is null before a start, after a failed start and
     * after each finish or restart.
     */
    private File mPcmTmpFile;

    public static OneSentenceManager getInstance() {
        // The first check skips locking once the manager exists, and the second, inside the lock,
        // keeps two threads that both saw null from each building a recognizer.
        if (instance == null) {
            synchronized (OneSentenceManager.class) {
                if (instance == null)
                    instance = new OneSentenceManager();
            }
        }
        return instance;
    }

    private OneSentenceManager() {
        recognizer = new QCloudOneSentenceRecognizer(BuildConfig.AppId, BuildConfig.SecretId, BuildConfig.Secretkey);
        // The callback is registered once here, so every later recognize call reports through the
        // listener field as it stands when the result arrives.
        recognizer.setCallback(new QCloudOneSentenceRecognizerListener() {
            @Override
            public void didStartRecord() {

            }

            @Override
            public void didStopRecord() {

            }

            // Runs once per recognize call, on the recognizer's thread. Without a listener, the
            // result is only logged.
            @Override
            public void recognizeResult(QCloudOneSentenceRecognizer recognizer, String result, Exception e) {
                Log.d(TAG, "recognizeResult: " + result);
                if (recognizeResultListener != null) {
                    // An exception takes priority, so the listener gets onFailure with its
                    // localized message and no onSegmentSuccess.
                    if (e != null) {
                        recognizeResultListener.onFailure(e.getLocalizedMessage());
                    } else {
                        recognizeResultListener.onSegmentSuccess(result);
                    }
                }
            }
        });
    }

    /**
     * 开始录音到临时 pcm 文件
     */
    public void startRecord() {
        // A second call while recording only logs, leaving the current take and its file
        // untouched.
        if (!isRecording) {
            // The recorder is created once and reused for every later take.
            if (mRecord == null)
                mRecord = new PcmAudioRecord();
            try {
                // Each session gets a new temp file. If start fails, isRecording stays false and
                // the file is deleted.
                mPcmTmpFile = File.createTempFile("pcm_temp", ".pcm");
                if (!mRecord.start(mPcmTmpFile)) {
                    Log.e(TAG, "录音器启动失败,请检查权限");
                    deleteTmpFile();
                    return;
                }
                setRecording(true);
            } catch (IOException e) {
                // If the temp file cannot be created, nothing was started and isRecording stays
                // false.
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "isRecording: " + isRecording);
        }
    }

    /**
     * 结束录音并发起一句话识别
     */
    public void finishRecordAndRecognize() {
        // Without a prior startRecord there is no recorder, so nothing happens and no callback
        // fires.
        if (mRecord == null)
            return;
        mRecord.stop();
        // No file means a failed start or an already sent take, so no request is made and
        // isRecording is left as it is.
        if (mPcmTmpFile == null)
            return;
        InputStream fis = null;
        try {
            fis = new FileInputStream(mPcmTmpFile);
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            // Reads in 16 KB chunks, so a 102400-byte file takes six full reads of 16384 bytes and
            // one of 4096 before read returns -1.
            byte[] buf = new byte[1024 * 16];
            int len;

            while ((len = fis.read(buf, 0, buf.length)) != -1) {
                bao.write(buf, 0, len);
            }
            bao.flush();
            // Starts from the SDK's default parameters and overrides only the fields set below.
            QCloudOneSentenceRecognitionParams params = QCloudOneSentenceRecognitionParams.defaultRequestParams();
            //有无过滤脏话 0：不过滤；1：过滤
            params.setFilterDirty(0);
            //语气词过滤等级 0-2
            params.setFilterModal(0);
            //标点符号过滤 0：不过滤；1：过滤
            params.setFilterPunc(1);
            //数字转文字：0-不转化， 1-阿拉伯，2-中文
            params.setConvertNumMode(0);
            //语音文件的二进制内容
            params.setData(bao.toByteArray());
            //语音格式:"wav", "pcm", "speex", "silk", "mp3", "m4a", "aac", "amr"
            params.setVoiceFormat("pcm");
            //数据来源: QCloudSourceTypeData 语音文件的二进制内容  QCloudSourceTypeUrl url方式
            params.setSourceType(QCloudSourceType.QCloudSourceTypeData);
            params.setEngSerViceType("16k_zh");
            //热词
            params.setReinforceHotword(1);

            // The outcome comes back through the callback set in the constructor. The audio is
            // sent from memory, so the temp file is deleted below, and a take started before the
            // result arrives keeps its own.
            recognizer.recognize(params);


        } catch (Exception e) {
            // Failures in reading the file or building the request are only logged and the
            // listener is not told, though the flag is still cleared afterwards.
            e.printStackTrace();
            Log.e(TAG, "exception msg: " + e.getMessage());
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs on success and failure alike, so a finished take never leaves its temp file
            // behind.
            deleteTmpFile();
        }

        // 修改是否在录制的标志
        setRecording(false);
    }

    // 重新开始录音
    public void restartRecord() {
        // While recording, the current take is stopped and its file deleted without being
        // recognized, so no callback fires for it.
        if (isRecording) {
            if (mRecord == null)
                return;
            mRecord.stop();
            deleteTmpFile();
            setRecording(false);
        }
        // When idle, this does the same as a plain startRecord.
        startRecord();
    }

    private void deleteTmpFile() {
        try {
            if (mPcmTmpFile != null) {
                // Logs the size in whole megabytes by integer division, so a 1.5 MB file logs 1
                // and anything under 1 MB logs 0.
                Log.e(TAG, "deleteTmpFile: " + mPcmTmpFile.length() / (1024 * 1024));
                mPcmTmpFile.delete();
                mPcmTmpFile = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRecognizeResultListener(MyAudioRecognizeResultListener recognizeResultListener) {
        this.recognizeResultListener = recognizeResultListener;
    }

    public void removeRecognizeResultListener() {
        this.recognizeResultListener = null;
    }
}
