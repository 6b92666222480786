// Stand-in for blessed-android (com.welie.blessed): how a characteristic is written.
package com.welie.blessed;

public enum WriteType {
    WITH_RESPONSE,
    WITHOUT_RESPONSE
}
