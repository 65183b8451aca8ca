/*
 * Three status values, uploading, error or normal, for Bluetooth service notifications.
 */
package com.example.biomobie.bluetooth;

/**
 * 定义蓝牙服务通知的数值
 */

public enum ToServiceEnum {
    UPLOADING, ERROR, NORMAL
}
