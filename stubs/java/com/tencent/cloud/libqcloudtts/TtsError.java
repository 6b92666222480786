// Stand-in for Tencent Cloud's speech synthesis SDK: the error type of TtsResultListener.onError
// (the stand-in synthesises locally and reports none).
package com.tencent.cloud.libqcloudtts;

public class TtsError {
}
