/*
 * String constants for device selection: a flag meaning every device has expired, new and old
 * equipment values, and key names for the device in use. Other keys cover the first and second
 * device and each one's kind (inactive, active or expired).
 */
package com.example.biomobie.global;

public class ConstantEquipmentKind {
    //设备全都过期的标志
    public static final String NON_EQUIPMENT = "nonequipment";
    public static final String NEW_EQUIPMENT ="newequipment";
    public static final String OLD_EQUIPMENT ="oldequipment";
    //当前使用的设备
    public static final String NOW_USE_QUIPMENT = "nowuseequipment";
    /**第一台设备*/
    public static final String EQUIPMENT_ONE = "equipmentone";
    /**第二台设备*/
    public static final String EQUIPMENT_TWO = "equipmenttwo";
    /**
     * 当前体前端使用课程的第一台设备种类
     * 1.未激活  2.激活    3.过期
     * */
    public static final String EQUIPMENT_KIND_ONE = "equipmentkindone";
    /**
     * 当前体前端使用课程的第二台设备种类
     * 1.未激活  2.激活    3.过期
     * */
    public static final String EQUIPMENT_KIND_TWO = "equipmentkindtwo";
}
