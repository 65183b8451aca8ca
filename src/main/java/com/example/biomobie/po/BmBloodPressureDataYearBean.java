/*
 * Holder for a month label and two int values, HealthDatavalue1 and HealthDatavalue2, each with a
 * getter and setter. The ints default to 0 when never set, so a stored zero can't be told apart
 * from a missing value.
 */
package com.example.biomobie.po;

public class BmBloodPressureDataYearBean {
private String Mon;//时间（月）
public String getMon() {
	return Mon;
}
public void setMon(String mon) {
	Mon = mon;
}
private int HealthDatavalue1;
public int getHealthDatavalue1() {
	return HealthDatavalue1;
}
public void setHealthDatavalue1(int healthDatavalue1) {
	HealthDatavalue1 = healthDatavalue1;
}
public int getHealthDatavalue2() {
	return HealthDatavalue2;
}
public void setHealthDatavalue2(int healthDatavalue2) {
	HealthDatavalue2 = healthDatavalue2;
}
private int HealthDatavalue2;
}
