// Stand-in for blessed-android (com.welie.blessed): the outcome of a GATT operation.
package com.welie.blessed;

public enum GattStatus {
    SUCCESS,
    REQUEST_NOT_SUPPORTED
}
