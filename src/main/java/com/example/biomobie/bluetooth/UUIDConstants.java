/*
 * Holds the GATT UUIDs for the two supported devices. The R7 board exposes one service with
 * separate write and notify characteristics. The new device uses distinct write (ffe5/ffe9) and
 * notify (ffe0/ffe4) service and characteristic pairs, written in the standard 16-bit Bluetooth
 * base UUID form.
 */
package com.example.biomobie.bluetooth;

import java.util.UUID;

public class UUIDConstants {
    public static UUID SERVICE_UUID = UUID
            .fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");//R7拓展板使用的服务
    public static UUID WIRITE_UUID = UUID
            .fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");//R7拓展板使用的写入服务
    public static UUID NOTIFY_UUID = UUID
            .fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");//R7拓展板使用的接受服务

    public static UUID WRITE_SERVICE_UUID_NEW = UUID
            .fromString("0000ffe5-0000-1000-8000-00805f9b34fb");//新设备使用的写入服务
    public static UUID WRITE_UUID_NEW = UUID
            .fromString("0000ffe9-0000-1000-8000-00805f9b34fb");//新设备使用的写入服务
    public static UUID NOTIFY_SERVICE_UUID_NEW = UUID
            .fromString("0000ffe0-0000-1000-8000-00805f9b34fb");//新设备使用的接受服务
    public static UUID NOTIFY_UUID_NEW = UUID
            .fromString("0000ffe4-0000-1000-8000-00805f9b34fb");//新设备使用的接受服务

}
