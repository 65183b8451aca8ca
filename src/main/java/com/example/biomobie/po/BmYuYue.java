/*
 * Carries one health-booking entry: the booking user's ID, name, phone, sex and age, the centre's
 * number and name, the booking date, the booking time and time-period strings, the consultant's
 * name and phone, and a note. It has only field accessors, with no validation and no derived
 * values. BookingDate is the one java.util.Date field, and every other time-related value is a
 * String.
 */
package com.example.biomobie.po;

import java.io.Serializable;
import java.util.Date;

/**
 * 健康预约
 */
public class BmYuYue implements Serializable{
    /*
用户ID
     */
    private String UserId;
    /*
姓名
     */
    private String UserName;
    /*
电话号码
     */
    private String PhoneNo;
    /*
    性别
     */
    private String Sex;
    /*
    预约中心	Centers's Number
     */
    private String BookingCenter;
    /*
    预约中心名称	Centers's Name
     */
    private String BookingCenterName;
    /*
    预约日期
     */
    private Date BookingDate;
    /*
    年龄
     */
    private Integer Age;
    /*
预约时间
     */
    private String BookingPeriodTime;
    /*
预约时间段
     */
    private String BookingPeriodTimeDuan;
    /*
    健康顾问
     */
    private String HealthConsultant;
    /*
    健康顾问电话号码
     */
    private String HealthConsultantPhoneNo;
    /*
备注
     */
    private String note;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }


    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getBookingCenter() {
        return BookingCenter;
    }

    public void setBookingCenter(String bookingCenter) {
        BookingCenter = bookingCenter;
    }

    public String getBookingCenterName() {
        return BookingCenterName;
    }

    public void setBookingCenterName(String bookingCenterName) {
        BookingCenterName = bookingCenterName;
    }

    /**
     * Returns the stored Date object itself, not a copy, so a caller that changes it changes this
     * booking too.
     */
    public Date getBookingDate() {
        return BookingDate;
    }

    /**
     * Keeps the caller's Date reference as it is, so later changes to that object show up here.
     */
    public void setBookingDate(Date bookingDate) {
        BookingDate = bookingDate;
    }

    /**
     * Age is a boxed Integer and stays null until set, so unboxing it into an int before then
     * would throw NullPointerException.
     */
    public Integer getAge() {
        return Age;
    }

    public void setAge(Integer age) {
        Age = age;
    }

    public String getBookingPeriodTime() {
        return BookingPeriodTime;
    }

    public void setBookingPeriodTime(String bookingPeriodTime) {
        BookingPeriodTime = bookingPeriodTime;
    }

    public String getBookingPeriodTimeDuan() {
        return BookingPeriodTimeDuan;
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

    /**
     * This setter sits at the end of the class, apart from its getter; member order has no effect
     * in Java.
     */
    public void setBookingPeriodTimeDuan(String bookingPeriodTimeDuan) {
        BookingPeriodTimeDuan = bookingPeriodTimeDuan;
    }
}
