// Stand-in for blessed-android (com.welie.blessed): why a connection failed or ended.
package com.welie.blessed;

public enum HciStatus {
    SUCCESS,
    CONNECTION_FAILED_ESTABLISHMENT
}
