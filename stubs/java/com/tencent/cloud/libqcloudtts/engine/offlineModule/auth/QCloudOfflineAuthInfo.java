// Stand-in for Tencent Cloud's speech synthesis SDK: the offline licence info of
// TtsResultListener.onOfflineAuthInfo (the stand-in has no offline mode and sends none).
package com.tencent.cloud.libqcloudtts.engine.offlineModule.auth;

public class QCloudOfflineAuthInfo {
}
