/*
 * Serializable blood-pressure record with ID, user ID, data source, two Integer readings (GxyValue
 * and DxyValue) and a time string. Three constructors cover the empty, no-ID and full cases, and
 * the setters allow later changes without checks.
 */
package com.example.biomobie.po;

import java.io.Serializable;

public class BmBloodPressure  implements Serializable{

	private String ID;
	private String UserID;
	private String HealthDataSource;
	/**
	 * Integer rather than int, so a missing reading stays null instead of 0.
	 */
	private Integer GxyValue;
	private Integer DxyValue;
	private String adTime;
	/**
	 * Leaves all six fields null for filling through setters.
	 */
	public BmBloodPressure(){}
	/**
	 * Sets everything except ID, which stays null. GxyValue comes before DxyValue in the argument
	 * list, and since both are Integer, swapping them still compiles.
	 */
	public BmBloodPressure(String userID, String healthDataSource,
			Integer gxyValue, Integer dxyValue, String adTime) {
		super();
		UserID = userID;
		HealthDataSource = healthDataSource;
		GxyValue = gxyValue;
		DxyValue = dxyValue;
		this.adTime = adTime;
	}
	/**
	 * Same as the five-argument form, with ID passed first.
	 */
	public BmBloodPressure(String iD, String userID, String healthDataSource,
			Integer gxyValue, Integer dxyValue, String adTime) {
		super();
		ID = iD;
		UserID = userID;
		HealthDataSource = healthDataSource;
		GxyValue = gxyValue;
		DxyValue = dxyValue;
		this.adTime = adTime;
	}
	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}
	public String getHealthDataSource() {
		return HealthDataSource;
	}
	public void setHealthDataSource(String healthDataSource) {
		HealthDataSource = healthDataSource;
	}
	public Integer getGxyValue() {
		return GxyValue;
	}
	public void setGxyValue(Integer gxyValue) {
		GxyValue = gxyValue;
	}
	
	public Integer getDxyValue() {
		return DxyValue;
	}
	public void setDxyValue(Integer dxyValue) {
		DxyValue = dxyValue;
	}
	public String getAdTime() {
		return adTime;
	}
	public void setAdTime(String adTime) {
		this.adTime = adTime;
	}
	
}
