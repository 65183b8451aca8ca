/*
 * Holds one exercise record for a user: three identifiers, message, data and correlation_id text,
 * a dateTime string, a step count and int totals for goal, run time, walk and run distance,
 * calories, walk time and total distance. The constructors fill only the identifiers, dateTime and
 * step, so every int total starts at 0 and must be filled through setters. toString renders all
 * sixteen fields in a single line.
 */
package com.example.biomobie.po;

import java.io.Serializable;

public class BmRunDataClass implements Serializable {

	/**
	 * Filled only by the five-argument constructor or setID; the four-argument constructor leaves
	 * it null.
	 */
	private String ID;	//手机号 id
	private String UserID;
	private String MUserID;
	private String message;
	private String data;
	private String correlation_id;
	private String dateTime;
	/**
	 * The int totals from goal through totalDistance default to 0, so an unset total cannot be
	 * told apart from a real zero.
	 */
	private int goal;
	private int runTime;
	private int walkDistance;
	private int runDistance;
	private int calorie;
	private int runCalorie;

	private int walkTime;//锻炼时间
	private int totalDistance;//总里程


	/**
	 * Unlike the other counters, step is a boxed Integer and can be null; assigning getStep() to
	 * an int then throws NullPointerException.
	 */
	private Integer step;
	
	public BmRunDataClass() {
		super();
	}
	/**
	 * Same as the five-argument form except that ID stays null.
	 */
	public BmRunDataClass(String UserID,String MUserID,String dateTime,Integer step) {
		this.UserID = UserID;
		this.MUserID = MUserID;
		this.dateTime=dateTime;
		this.step=step;
	}

	public BmRunDataClass(String ID,String UserID,String MUserID,String dateTime,Integer step) {
		this.ID = ID;
		this.UserID = UserID;
		this.MUserID = MUserID;
		this.dateTime=dateTime;
		this.step=step;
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
	public String getMUserID() {
		return MUserID;
	}
	public void setMUserID(String mUserID) {
		MUserID = mUserID;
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
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	public int getGoal() {
		return goal;
	}
	public void setGoal(int goal) {
		this.goal = goal;
	}
	public int getRunTime() {
		return runTime;
	}
	public void setRunTime(int runTime) {
		this.runTime = runTime;
	}
	public int getWalkDistance() {
		return walkDistance;
	}
	public void setWalkDistance(int walkDistance) {
		this.walkDistance = walkDistance;
	}
	public int getRunDistance() {
		return runDistance;
	}
	public void setRunDistance(int runDistance) {
		this.runDistance = runDistance;
	}
	public int getCalorie() {
		return calorie;
	}
	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}
	public int getRunCalorie() {
		return runCalorie;
	}
	public void setRunCalorie(int runCalorie) {
		this.runCalorie = runCalorie;
	}

    public int getWalkTime() {
        return walkTime;
    }

    public void setWalkTime(int walkTime) {
        this.walkTime = walkTime;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }

	public Integer getStep() {
		return step;
	}
	public void setStep(Integer step) {
		this.step = step;
	}

	/**
	 * Puts the String fields in single quotes and prints the numbers bare; a null field appears as
	 * the text null, for example ID='null'.
	 */
	@Override
	public String toString() {
		return "BmRunDataClass{" +
				"ID='" + ID + '\'' +
				", UserID='" + UserID + '\'' +
				", MUserID='" + MUserID + '\'' +
				", message='" + message + '\'' +
				", data='" + data + '\'' +
				", correlation_id='" + correlation_id + '\'' +
				", dateTime='" + dateTime + '\'' +
				", goal=" + goal +
				", runTime=" + runTime +
				", walkDistance=" + walkDistance +
				", runDistance=" + runDistance +
				", calorie=" + calorie +
				", runCalorie=" + runCalorie +
				", walkTime=" + walkTime +
				", totalDistance=" + totalDistance +
				", step=" + step +
				'}';
	}
}
