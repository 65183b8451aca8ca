/*
 * Holds one night's sleep record for a user: three identifiers, message, data and correlation_id
 * text, a dateTime string, int minutes or counts for wake, deep and shallow sleep, and sleep start
 * and end times as strings. Both argument constructors take shallow sleep before deep sleep, so
 * swapping the two arguments silently mislabels the values. wakeTime, sleepStartTime and
 * sleepEndTime are never set by a constructor and need their setters.
 */
package com.example.biomobie.po;

import java.io.Serializable;

public class BmSleepDataClass implements Serializable {

	private String ID;	//手机号 id
	private String UserID;
	private String MUserID;
	private String message;
	private String data;
	private String correlation_id;
	private String dateTime;
	/**
	 * The three sleep ints default to 0, so a missing value reads the same as a measured zero.
	 */
	private int wakeTime;
	private int  deepSleepTime;
	private int shallowSleepTime;
	/**
	 * Start and end times are kept as text, so ordering or computing a duration from them needs
	 * parsing by the caller.
	 */
	private String sleepStartTime;
	private String sleepEndTime;

	public BmSleepDataClass() {
		super();
	}

	/**
	 * Takes shallowSleepTime before deepSleepTime, the reverse of their declaration order; for
	 * example, passing (…, 120, 45) stores shallow 120 and deep 45.
	 */
	public BmSleepDataClass(String ID, String userID, String MUserID, String dateTime, int  shallowSleepTime, int  deepSleepTime) {
		this.ID = ID;
		UserID = userID;
		this.MUserID = MUserID;
		this.dateTime = dateTime;
		this.shallowSleepTime = shallowSleepTime;
		this.deepSleepTime = deepSleepTime;
	}

	/**
	 * Same as the six-argument constructor but leaves ID null.
	 */
	public BmSleepDataClass(String userID, String MUserID, String dateTime, int  shallowSleepTime, int  deepSleepTime) {
		UserID = userID;
		this.MUserID = MUserID;
		this.dateTime = dateTime;
		this.shallowSleepTime = shallowSleepTime;
		this.deepSleepTime = deepSleepTime;
	}

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getCorrelation_id() {
		return correlation_id;
	}
	public void setCorrelation_id(String correlation_id) {
		this.correlation_id = correlation_id;
	}
	public int getShallowSleepTime() {
		return shallowSleepTime;
	}
	public void setShallowSleepTime(int shallowSleepTime) {
		this.shallowSleepTime = shallowSleepTime;
	}
	public int getWakeTime() {
		return wakeTime;
	}
	public void setWakeTime(int wakeTime) {
		this.wakeTime = wakeTime;
	}
	public int getDeepSleepTime() {
		return deepSleepTime;
	}
	public void setDeepSleepTime(int deepSleepTime) {
		this.deepSleepTime = deepSleepTime;
	}
	public String getSleepEndTime() {
		return sleepEndTime;
	}
	public void setSleepEndTime(String sleepEndTime) {
		this.sleepEndTime = sleepEndTime;
	}
	public String getSleepStartTime() {
		return sleepStartTime;
	}
	public void setSleepStartTime(String sleepStartTime) {
		this.sleepStartTime = sleepStartTime;
	}
	public String getMUserID() {
		return MUserID;
	}
	public void setMUserID(String mUserID) {
		MUserID = mUserID;
	}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

}
