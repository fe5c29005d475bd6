/*
 * Lists the six connection states, such as scanning, connecting, connected and disconnecting, that
 * the code can name.
 */
package com.velmenix.sounddetection.service.val;

public enum ConnectionStateEnum {
    isNull,
    isScanning,
    isToScan,
    isConnecting,
    isConnected,
    isDisconnecting,
}
