// Stand-in for Tencent Cloud's one-sentence speech recognition SDK: where the audio comes from.
package com.tencent.cloud.qcloudasrsdk.onesentence.common;

public enum QCloudSourceType {
    /** The audio is the bytes handed in with setData. */
    QCloudSourceTypeData
}
