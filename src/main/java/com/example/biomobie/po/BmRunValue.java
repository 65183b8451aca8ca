/*
 * Holds one health reading: its data source, an Integer value that the field comment calls a step
 * count, and a creation time kept as text, plus an optional ID. The three-argument constructor
 * leaves ID null, while the no-argument constructor leaves every field null.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/*
 * 功能说明： 首页 --- 跑步数value
 */

public class BmRunValue implements Serializable {

	private String ID;					//id
	private String HealthDataSource;	//数据来源
	/**
	 * Boxed Integer, so an unset value is null rather than 0, and unboxing it then throws.
	 */
	private Integer HealthDatavalue1;	//数值（步数）
	private String VCRTTIME;			//创建时间

	public BmRunValue() {
		super();
	}

	public BmRunValue(String ID, String HealthDataSource, Integer HealthDatavalue1, String VCRTTIME) {
		this.ID = ID;
		this.HealthDataSource = HealthDataSource;
		this.HealthDatavalue1 = HealthDatavalue1;
		this.VCRTTIME = VCRTTIME;
	}

	/**
	 * Same as the four-argument constructor but leaves ID null.
	 */
	public BmRunValue(String HealthDataSource, Integer HealthDatavalue1, String VCRTTIME) {
		this.HealthDataSource = HealthDataSource;
		this.HealthDatavalue1 = HealthDatavalue1;
		this.VCRTTIME = VCRTTIME;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getHealthDataSource() {
		return HealthDataSource;
	}

	public void setHealthDataSource(String healthDataSource) {
		HealthDataSource = healthDataSource;
	}

	public Integer getHealthDatavalue1() {
		return HealthDatavalue1;
	}

	public void setHealthDatavalue1(Integer healthDatavalue1) {
		HealthDatavalue1 = healthDatavalue1;
	}

	public String getVCRTTIME() {
		return VCRTTIME;
	}

	public void setVCRTTIME(String VCRTTIME) {
		this.VCRTTIME = VCRTTIME;
	}
}
