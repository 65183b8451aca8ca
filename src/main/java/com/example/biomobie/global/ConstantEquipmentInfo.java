/*
 * Key names for saving per-device data: serial number, expiration time, course count, Bluetooth
 * address and status (inactive, active or expired). Each kind of data has two keys, one for the
 * first device and one for the second. The class holds only static string constants.
 */
package com.example.biomobie.global;

public class ConstantEquipmentInfo {
    //用于存储设备1的序列号
    public static final String SERIAL_NUMBERONE = "BM_SerialNumber";
    //用于存储设备2的序列号
    public static final String SERIAL_NUMBERTWO = "BM_SerialNumber1";
    //用于存储设备1过期时间
    public static final String EXPIRATION_TIMEONE = "BM_ExpirationTime";
    //用于存储设备2过期时间
    public static final String EXPIRATION_TIMETWO = "BM_ExpirationTime1";
    //用于存储设备1课程数量
    public static final String NUMBER_COURSEONE = "BM_NumberOfCourse";

    //用于存储设备2课程数量
    public static final String NUMBER_COURSETWO = "BM_NumberOfCourse1";

    //用于存储第一台设备的蓝牙地址
    public static final String BLUETOOTH_ADDRSSONE = "BlueToothAddress";
    //用于存储第二台设备的蓝牙地址
    public static final String BLUETOOTH_ADDRSSTWO = "BlueToothAddress1";
    /**
     * 设备1的状态  未激活 激活  过期
     * */
    public static final String EQUIPMENT_STATUSONE = "EQUIPMENT_STATUSONE";
    /**
     * 设备2的状态  未激活 激活  过期
     * */
    public static final String EQUIPMENT_STATUTWO = "EQUIPMENT_STATUTwo";

}
