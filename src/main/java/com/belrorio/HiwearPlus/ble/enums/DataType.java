package com.belrorio.HiwearPlus.ble.enums;

/**
 * What the link is doing: idle, the sync after connecting, or a sync of the watch's records.
 */
public enum DataType {
    GENERAL,
    SYNCHRONOUS,
    SYNCHRONOUS_SPORT
}
