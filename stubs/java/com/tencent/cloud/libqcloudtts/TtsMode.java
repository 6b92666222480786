// Stand-in for Tencent Cloud's speech synthesis SDK: the synthesis mode.
package com.tencent.cloud.libqcloudtts;

public enum TtsMode {
    ONLINE
}
