/*
 * Keeps the state of up to two paired devices in shared preferences, each held in a slot named by
 * EquipmentType.EQUIPMENT_KIND_ONE or EQUIPMENT_KIND_TWO. One preference records which slot is in
 * use, and most methods read it first and then act on that slot's keys. Slot two's keys carry a
 * trailing 1, and its status key is spelled differently. Each slot has an info record (address,
 * course count, expiration, serial), an on/off status, and a type string stored under the slot
 * name itself. Any slot value other than the two constants makes the per-slot reads return empty
 * results or false and the per-slot writes do nothing.
 */
package com.example.biomobie.utils;

import android.content.Context;
import android.text.TextUtils;

public class EquipmentUtil {

    /**
     * True when either slot holds a complete info record, whichever slot is currently in use; the
     * literals passed here are the same strings as the two slot constants.
     */
    public static boolean isBind(Context context){
        EquipmentInfoBean one = getEquipmentInfo(context, "equipmentkindone");
        EquipmentInfoBean two = getEquipmentInfo(context, "equipmentkindtwo");
        if((one != null && !one.isEmpty()) || (two != null && !two.isEmpty())){
            return true;
        }
        return false;
    }

    // 正在使用的设备是否绑定
    public static boolean nowUseEquipmentIsBind(Context context){
        // 获取正在使用的设备码
        String type = EquipmentUtil.getNowUseEquipmentNo(context);
        // An empty slot value counts as unbound; it is the default when nothing was chosen and the
        // value left by removeNowUseEquipmentInfo.
        if(TextUtils.isEmpty(type)){
            return false;
        }
        return isEquipmentBind(context, type);
    }

    /**
     * Bound means the slot's record has address, expiration time and serial all non-empty; an
     * unknown slot name yields a record with null strings and so false.
     */
    public static boolean isEquipmentBind(Context context,String type){
        // 获取设备信息
        EquipmentUtil.EquipmentInfoBean nowEquipmentBean = getEquipmentInfo(context,type);
        if(nowEquipmentBean == null || nowEquipmentBean.isEmpty()){
            return false;
        }
        return true;
    }

    // 正在使用的设备是不是第二代设备
    public static boolean isUseNewEquipment(Context context) {
        String useEquipment = EquipmentUtil.getNowUseEquipmentNo(context);
        // Checked first because getEquipmentType calls equals on its argument and must not get
        // null; an empty slot is treated as not second generation.
        if(TextUtils.isEmpty(useEquipment)){
            return false;
        }
        // The type string was saved by setEquipmentType under a key equal to the slot name, and
        // only the exact value newequipment counts.
        String equipmentType = EquipmentUtil.getEquipmentType(context,useEquipment);
        if(EquipmentType.NEWEQUIPMENT.equals(equipmentType)) {
            return true;
        }
        return false;
    }

    /**
     * Stores any string without checking it against the two slot constants; other values later
     * make the per-slot methods return empty results or false.
     */
    public static void setNowUseEquipmentNo(Context context, String type){
        SharedPreferencesUtils.setParams(context, "nowuseequipment", type);
    }

    public static String getNowUseEquipmentNo(Context context){
        // Defaults to the empty string when no slot has been set.
        return (String) SharedPreferencesUtils.getParam(context, "nowuseequipment", "");
    }

    /**
     * With no slot in use, the empty string matches neither constant, so this returns a record
     * with null fields rather than null.
     */
    public static EquipmentInfoBean getNowUseEquipmentInfo(Context context){
        // 获取正在使用的设备码
        String no = getNowUseEquipmentNo(context);
        // 获取设备信息
        EquipmentInfoBean equipmentInfoBean = getEquipmentInfo(context, no);
        return equipmentInfoBean;
    }

    /**
     * The two slots use differently spelled status keys; an unset status defaults to true, while
     * an empty or unrecognised slot gives false.
     */
    public static boolean getNowUseEquipmentStatus(Context context){
        // 获取正在使用的设备码
        String type = getNowUseEquipmentNo(context);
        boolean result = false;
        if(EquipmentUtil.EquipmentType.EQUIPMENT_KIND_ONE.equals(type)) {
            result = (boolean) SharedPreferencesUtils.getParam(context, "EQUIPMENT_STATUSONE", true);
        }
        if(EquipmentUtil.EquipmentType.EQUIPMENT_KIND_TWO.equals(type)){
            result = (boolean) SharedPreferencesUtils.getParam(context, "EQUIPMENT_STATUTwo", true);
        }
        return result;
    }

    /**
     * Writes nothing when the current slot is empty or unrecognised.
     */
    public static void setNowUseEquimentStatus(Context context, boolean status){
        // 获取正在使用的设备码
        String type = getNowUseEquipmentNo(context);
        if(EquipmentUtil.EquipmentType.EQUIPMENT_KIND_ONE.equals(type)) {
            SharedPreferencesUtils.setParams(context, "EQUIPMENT_STATUSONE",status);
        }
        if(EquipmentUtil.EquipmentType.EQUIPMENT_KIND_TWO.equals(type)){
            SharedPreferencesUtils.setParams(context, "EQUIPMENT_STATUTwo",status);
        }
    }

    /**
     * equipment must be non-null. For example, slot one reads the preference named
     * equipmentkindone, and any other slot name returns the empty string.
     */
    public static String getEquipmentType(Context context, String equipment) {
        if(equipment.equals(EquipmentType.EQUIPMENT_KIND_ONE)) {
            return (String) SharedPreferencesUtils.getParam(context, "equipmentkindone", "");
        }else if(equipment.equals(EquipmentType.EQUIPMENT_KIND_TWO)){
            return (String) SharedPreferencesUtils.getParam(context, "equipmentkindtwo", "");
        }
        return "";
    }

    public static void setEquipmentType(Context context, String equipment, String type){
        // Calling equals on the constant means a null or unknown slot name simply writes nothing.
        if(EquipmentType.EQUIPMENT_KIND_ONE.equals(equipment)) {
            SharedPreferencesUtils.setParams(context, "equipmentkindone", type);
        }else if(EquipmentType.EQUIPMENT_KIND_TWO.equals(equipment)){
            SharedPreferencesUtils.setParams(context, "equipmentkindtwo", type);
        }
    }

    // 获取设备信息
    public static EquipmentInfoBean getEquipmentInfo(Context context,String type) {
        // A new bean is built on each call, so changing it does not touch the stored preferences
        // until it is passed to setEquipmentInfo.
        EquipmentInfoBean bean = new EquipmentInfoBean();
        if(EquipmentUtil.EquipmentType.EQUIPMENT_KIND_ONE.equals(type)){
            bean.setAddress((String)SharedPreferencesUtils.getParam(context,"BlueToothAddress",""));
            // The stored value must be an Integer, because the cast unboxes it into the int field.
            bean.setCouseNum((Integer)SharedPreferencesUtils.getParam(context,"BM_NumberOfCourse",0));
            bean.setExpirationTime((String)SharedPreferencesUtils.getParam(context,"BM_ExpirationTime",""));
            bean.setSerialNum((String)SharedPreferencesUtils.getParam(context,"BM_SerialNumber",""));
        }
        if(EquipmentUtil.EquipmentType.EQUIPMENT_KIND_TWO.equals(type)){
            // Slot two reads the same keys as slot one with a trailing 1.
            bean.setAddress((String)SharedPreferencesUtils.getParam(context,"BlueToothAddress1",""));
            bean.setCouseNum((Integer)SharedPreferencesUtils.getParam(context,"BM_NumberOfCourse1",0));
            bean.setExpirationTime((String)SharedPreferencesUtils.getParam(context,"BM_ExpirationTime1",""));
            bean.setSerialNum((String)SharedPreferencesUtils.getParam(context,"BM_SerialNumber1",""));
        }
        return bean;
    }

    // 设置设备信息
    public static boolean setEquipmentInfo(EquipmentInfoBean bean, Context context, String type) {
        // Only a null context yields false. An unrecognised slot still returns true after writing
        // nothing, and bean must be non-null when the slot matches.
        if(context == null){
            return false;
        }
        if(EquipmentUtil.EquipmentType.EQUIPMENT_KIND_ONE.equals(type)){
            SharedPreferencesUtils.setParams(context,"BM_SerialNumber", bean.getSerialNum());
            SharedPreferencesUtils.setParams(context,"BlueToothAddress", bean.getAddress());
            SharedPreferencesUtils.setParams(context,"BM_NumberOfCourse", bean.getCouseNum());
            SharedPreferencesUtils.setParams(context,"BM_ExpirationTime", bean.getExpirationTime());
        }else if(EquipmentUtil.EquipmentType.EQUIPMENT_KIND_TWO.equals(type)){
            SharedPreferencesUtils.setParams(context,"BM_SerialNumber1", bean.getSerialNum());
            SharedPreferencesUtils.setParams(context,"BlueToothAddress1", bean.getAddress());
            SharedPreferencesUtils.setParams(context,"BM_NumberOfCourse1", bean.getCouseNum());
            SharedPreferencesUtils.setParams(context,"BM_ExpirationTime1", bean.getExpirationTime());
        }
        return true;
    }

    // 移除正在使用的设备信息
    public static boolean removeNowUseEquipmentInfo(Context context){
        // 获取正在使用的设备码
        String type = getNowUseEquipmentNo(context);
        // With no slot in use, nothing is removed and false is returned.
        if(TextUtils.isEmpty(type)){
            return false;
        }
        // The slot is read before it is cleared, so that removeEquipmentInfo knows which slot's
        // keys to drop.
        removeEquipmentInfo(context,type); // 移除设备信息
        setNowUseEquipmentNo(context,""); // 移除正在使用的设备码
        // Returns true even if the slot value matched neither constant and nothing was removed;
        // the type string stored under the slot name is left in place.
        return true;
    }

    // 移除设备信息
    public static boolean removeEquipmentInfo(Context context, String type){
        if(EquipmentUtil.EquipmentType.EQUIPMENT_KIND_ONE.equals(type)){
            SharedPreferencesUtils.remove(context,"BM_SerialNumber");
            SharedPreferencesUtils.remove(context,"BlueToothAddress");
            SharedPreferencesUtils.remove(context,"BM_NumberOfCourse");
            SharedPreferencesUtils.remove(context,"BM_ExpirationTime");
            // Removing the status key makes getNowUseEquipmentStatus fall back to its default of
            // true for this slot.
            SharedPreferencesUtils.remove(context,"EQUIPMENT_STATUSONE");
            return true;
        }
        if(EquipmentUtil.EquipmentType.EQUIPMENT_KIND_TWO.equals(type)){
            SharedPreferencesUtils.remove(context,"BM_SerialNumber1");
            SharedPreferencesUtils.remove(context,"BlueToothAddress1");
            SharedPreferencesUtils.remove(context,"BM_NumberOfCourse1");
            SharedPreferencesUtils.remove(context,"BM_ExpirationTime1");
            SharedPreferencesUtils.remove(context,"EQUIPMENT_STATUTwo");
            return true;
        }
        // For a null or unknown slot name, nothing is removed.
        return false;
    }


    /**
     * Holds one slot's record; getEquipmentInfo fills it and setEquipmentInfo writes it back.
     */
    public static class EquipmentInfoBean{
        private String address;
        private int couseNum;
        private String expirationTime;
        private String serialNum;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getCouseNum() {
            return couseNum;
        }

        public void setCouseNum(int couseNum) {
            this.couseNum = couseNum;
        }

        public String getExpirationTime() {
            return expirationTime;
        }

        public void setExpirationTime(String expirationTime) {
            this.expirationTime = expirationTime;
        }

        public String getSerialNum() {
            return serialNum;
        }

        public void setSerialNum(String serialNum) {
            this.serialNum = serialNum;
        }

        /**
         * The course count is ignored. For example, a record with address and serial set but an
         * empty expiration time still counts as empty, and so as unbound.
         */
        public boolean isEmpty(){
            return TextUtils.isEmpty(getAddress())||TextUtils.isEmpty(getExpirationTime()) || TextUtils.isEmpty(getSerialNum());
        }
    }

    /** 设备类型 */
    public interface EquipmentType {
        /** 设备一 */
        String EQUIPMENT_KIND_ONE = "equipmentkindone";
        /** 设备二 */
        String EQUIPMENT_KIND_TWO = "equipmentkindtwo";

        /** 第二代设备 */
        String NEWEQUIPMENT = "newequipment";
    }
}
