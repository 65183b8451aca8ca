/*
 * Holds one points record: a numeric source code with its display name, the point amount, a
 * remark, four V-prefixed stamp fields and the owning user's name and phone number. It has only
 * getters and setters and no constructor of its own, so every field starts null. IntegralSource
 * and Integral are boxed Integers, so unboxing an unset value into an int throws
 * NullPointerException.
 */
package com.example.biomobie.po;

import java.io.Serializable;
import java.util.Date;

/*
 * 功能说明：我的——我的积分
 */
public class BmMyIntegral implements Serializable {

	
	private String ID;				// 历史检测Id
	/**
	 * Kept separately from IntegralSourceName; the class never keeps the code and the name in
	 * step, so a caller must set both.
	 */
	private Integer IntegralSource;			//积分来源
	private String IntegralSourceName;		//积分来源名称
	/**
	 * Boxed Integer, so getIntegral returns null for a record whose amount was never set.
	 */
	private Integer Integral;		//积分
	private String Remark;				// 备注（获取说明）
	private String VGUID;
	/**
	 * Stored and returned by reference, like VMDFTIME, so mutating the returned Date changes this
	 * record.
	 */
	private Date VCRTTIME;
	private String VCRTUSER;
	private Date VMDFTIME;
	private String VMDFUSER;
	private String Name;		//积分用户名称
	private String PhoneNO;		//积分用户手机号
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public Integer getIntegralSource() {
		return IntegralSource;
	}
	public void setIntegralSource(Integer integralSource) {
		IntegralSource = integralSource;
	}
	public String getIntegralSourceName() {
		return IntegralSourceName;
	}
	public void setIntegralSourceName(String integralSourceName) {
		IntegralSourceName = integralSourceName;
	}
	public Integer getIntegral() {
		return Integral;
	}
	public void setIntegral(Integer integral) {
		Integral = integral;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getVGUID() {
		return VGUID;
	}
	public void setVGUID(String vGUID) {
		VGUID = vGUID;
	}
	public Date getVCRTTIME() {
		return VCRTTIME;
	}
	public void setVCRTTIME(Date vCRTTIME) {
		VCRTTIME = vCRTTIME;
	}
	public String getVCRTUSER() {
		return VCRTUSER;
	}
	public void setVCRTUSER(String vCRTUSER) {
		VCRTUSER = vCRTUSER;
	}
	public Date getVMDFTIME() {
		return VMDFTIME;
	}
	public void setVMDFTIME(Date vMDFTIME) {
		VMDFTIME = vMDFTIME;
	}
	public String getVMDFUSER() {
		return VMDFUSER;
	}
	public void setVMDFUSER(String vMDFUSER) {
		VMDFUSER = vMDFUSER;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getPhoneNO() {
		return PhoneNO;
	}
	public void setPhoneNO(String phoneNO) {
		PhoneNO = phoneNO;
	}
	
}
