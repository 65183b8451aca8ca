/*
 * Serializable booking record covering the person booked, contact number, sex and age, centre code
 * and name, date and period, source and status codes with their display names, a remark, creation
 * and modification stamps, and a consultant's name and phone. Every member is a private field with
 * a pass-through getter and setter. No setter validates input or keeps related fields consistent.
 * The class holds three separate identifiers, ID, BookingID and VGUID, which the setters never tie
 * to each other.
 */
package com.example.biomobie.po;

import java.io.Serializable;
import java.util.Date;

public class BmBooking implements Serializable{

	private String ID;
	private String BookingID;// 类型分类
	private String BookingName;// 姓名
	private String MobilephoneNumber;// 手机
	private String Bookingsex;// 性别
	private String BookingCenter;// 体检中心
	private String CenterTypeName;// 体检中心名称
	/**
	 * The three Date fields are returned and stored as the same object references, so changing a
	 * Date obtained from a getter also changes this booking.
	 */
	private Date BookingDate;// 时间
	private String BookingPeriodTime;// 体检时间（上午 下午  晚上）
	/**
	 * Differs from BookingPeriodTime only by case and a trailing s, with accessors
	 * getBookingperiodtimes/setBookingperiodtimes. Picking the wrong pair compiles but reads or
	 * writes the other field.
	 */
	private String bookingperiodtimes;// 体检时间（上午 下午  晚上）后台用到的过滤条件
	/**
	 * Age and the two code fields are boxed Integers: null until set, and unboxing them then
	 * throws NullPointerException.
	 */
	private Integer Age;//年龄
	/**
	 * Each code field, BookingSource and BookingStatus, has a matching ...Name string. Setting a
	 * code does not update its name, so callers must set both to keep them in step.
	 */
	private Integer BookingSource;//来源
	private String BookingSourceName;//来源中文
	private Integer BookingStatus;//状态
	private String BookingStatusName;//状态中文
	private String BookingRemark;// 备注
	private String VGUID;// 体检ID
	private Date VCRTTIME;//提交时间
	private String VCRTUSER;//提交人
	private Date VMDFTIME;//修改时间
	private String VMDFUSER;//修改人
	
	private String HealthConsultant;// 顾问名称
	private String HealthConsultantPhoneNo;// 顾问电话

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getBookingID() {
		return BookingID;
	}
	public void setBookingID(String bookingID) {
		BookingID = bookingID;
	}
	public String getBookingName() {
		return BookingName;
	}
	public void setBookingName(String bookingName) {
		BookingName = bookingName;
	}
	public String getMobilephoneNumber() {
		return MobilephoneNumber;
	}
	public void setMobilephoneNumber(String mobilephoneNumber) {
		MobilephoneNumber = mobilephoneNumber;
	}
	public String getBookingsex() {
		return Bookingsex;
	}
	public void setBookingsex(String bookingsex) {
		Bookingsex = bookingsex;
	}
	public String getBookingCenter() {
		return BookingCenter;
	}
	public void setBookingCenter(String bookingCenter) {
		BookingCenter = bookingCenter;
	}
	public String getCenterTypeName() {
		return CenterTypeName;
	}
	public void setCenterTypeName(String centerTypeName) {
		CenterTypeName = centerTypeName;
	}
	public Date getBookingDate() {
		return BookingDate;
	}
	public void setBookingDate(Date bookingDate) {
		BookingDate = bookingDate;
	}
	public String getBookingPeriodTime() {
		return BookingPeriodTime;
	}
	public void setBookingPeriodTime(String bookingPeriodTime) {
		BookingPeriodTime = bookingPeriodTime;
	}
	
	public String getBookingperiodtimes() {
		return bookingperiodtimes;
	}
	public void setBookingperiodtimes(String bookingperiodtimes) {
		this.bookingperiodtimes = bookingperiodtimes;
	}
	public Integer getAge() {
		return Age;
	}
	public void setAge(Integer age) {
		Age = age;
	}
	public Integer getBookingSource() {
		return BookingSource;
	}
	public void setBookingSource(Integer bookingSource) {
		BookingSource = bookingSource;
	}
	public String getBookingSourceName() {
		return BookingSourceName;
	}
	public void setBookingSourceName(String bookingSourceName) {
		BookingSourceName = bookingSourceName;
	}
	public Integer getBookingStatus() {
		return BookingStatus;
	}
	public void setBookingStatus(Integer bookingStatus) {
		BookingStatus = bookingStatus;
	}
	public String getBookingStatusName() {
		return BookingStatusName;
	}
	public void setBookingStatusName(String bookingStatusName) {
		BookingStatusName = bookingStatusName;
	}
	public String getBookingRemark() {
		return BookingRemark;
	}
	public void setBookingRemark(String bookingRemark) {
		BookingRemark = bookingRemark;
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

	public String getHealthConsultant() {
		return HealthConsultant;
	}
	public void setHealthConsultant(String healthConsultant) {
		HealthConsultant = healthConsultant;
	}
	public String getHealthConsultantPhoneNo() {
		return HealthConsultantPhoneNo;
	}
	public void setHealthConsultantPhoneNo(String healthConsultantPhoneNo) {
		HealthConsultantPhoneNo = healthConsultantPhoneNo;
	}
}
