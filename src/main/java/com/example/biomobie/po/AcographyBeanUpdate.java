/*
 * Gson-mapped record in which three annotated fields take the JSON keys ID, SerialNumber and
 * PeriodTreatmentTime. The remaining fields map under their own names. Accessors are named after
 * the JSON keys rather than the fields. getPeriodTreatmentTime is the only accessor that changes
 * data: it passes log_data through replaceTInlog_data. The stored field keeps its original text.
 */
package com.example.biomobie.po;

import com.google.gson.annotations.SerializedName;

public class AcographyBeanUpdate {
    @SerializedName("ID") 							private String				UserID;
    @SerializedName("SerialNumber") 				private String				Serial_Number;
    @SerializedName("PeriodTreatmentTime") 			private String				log_data;
    private String			SynchronizationDate;	private String				LockingTime;
    private String			VGUID;					private String				VCRTTIME;
    private String			VCRTUSER;				private String				VMDFTIME;
    private String			VMDFUSER;
    public String getID() {
        return UserID;
    }
    public void setID(String uSERID) {
        UserID = uSERID;
    }
    public String getSynchronizationDate() {
        return SynchronizationDate;
    }
    public void setSynchronizationDate(String synchronizationDate) {
        SynchronizationDate = synchronizationDate;
    }
    public String getSerialNumber() {
        return Serial_Number;
    }
    public void setSerialNumber(String sERIAL_NUMBER) {
        Serial_Number = sERIAL_NUMBER;
    }

    /**
     * The conversion runs only on read. setPeriodTreatmentTime stores its argument unchanged, and
     * Gson serialises the raw field rather than this getter's result, so written JSON still
     * contains the T.
     */
    public String getPeriodTreatmentTime() {
        return replaceTInlog_data(log_data);
    }
    public void setPeriodTreatmentTime(String pERIODTREATMENTTIME) {
        log_data = pERIODTREATMENTTIME;
    }
    public String getLockingTime() {
        return LockingTime;
    }
    public void setLockingTime(String lOCKINGTIME) {
        LockingTime = lOCKINGTIME;
    }
    public String getVGUID() {
        return VGUID;
    }

    public void setVGUID(String vGUID) {
        VGUID = vGUID;
    }

    public String getVCRTTIME() {
        return VCRTTIME;
    }

    public void setVCRTTIME(String vCRTTIME) {
        VCRTTIME = vCRTTIME;
    }

    public String getVCRTUSER() {
        return VCRTUSER;
    }

    public void setVCRTUSER(String vCRTUSER) {
        VCRTUSER = vCRTUSER;
    }

    public String getVMDFTIME() {
        return VMDFTIME;
    }

    public void setVMDFTIME(String vMDFTIME) {
        VMDFTIME = vMDFTIME;
    }

    public String getVMDFUSER() {
        return VMDFUSER;
    }

    public void setVMDFUSER(String vMDFUSER) {
        VMDFUSER = vMDFUSER;
    }
    // turns the ISO "T" date/time separator into a space
    private String replaceTInlog_data(String log_data){
        // Every T is replaced, not only the separator, so "aTbTc" gives "a b c"; a null log_data
        // is returned as null.
        if (log_data == null) {
            return null;
        }
        return log_data.replace("T", " ");
    }
}
