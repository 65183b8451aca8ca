/*
 * Serializable data holder for one team challenge: its ID, name, content, address, start and end
 * time strings, participant limit and count, remaining seconds, status codes and a password
 * requirement with its password. Every field is private and reached only through a plain
 * getter/setter pair with no checks. Java serialization of an instance includes every field,
 * Password among them.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/**
 * 团队基本信息实体
 */
public class BMDTeamPKBasicModel implements Serializable{

	private String TeamPKID;// 挑战ID
	private String TeamPKName;// 挑战Name
	private String PKContent;// 挑战内容
	private String PKAddress;// 地址
	private String PKStartTime;// 开始时间
	private String PKEndTime;// 结束时间
	/**
	 * The limit and the actual count are kept as strings, unlike RestTotalSeconds, so callers must
	 * parse them before any arithmetic.
	 */
	private String TeamPKMaxPeopleNumber;// 可参与人数
	private String ActualTeamCount;// 实际参加人数
	private String TeamPKNumber;// 挑战编码
	/**
	 * The three Integer fields are boxed, so they stay null when never set, and unboxing a null
	 * into int throws NullPointerException.
	 */
	private Integer RestTotalSeconds;// 剩余秒数
	private Integer Status;// PK状态
	private Integer IsCanJoin;// 是否可参加
	
	/**
	 * The primitive boolean defaults to false. Its accessors are isNeedPassword/setNeedPassword,
	 * while Gson and Java serialization go by the field name IsNeedPassword.
	 */
	private boolean IsNeedPassword;//是否需要填写密码
	private String Password;//密码

	public boolean isNeedPassword() {
		return IsNeedPassword;
	}

	public void setNeedPassword(boolean needPassword) {
		IsNeedPassword = needPassword;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getTeamPKID() {
		return TeamPKID;
	}

	public void setTeamPKID(String teamPKID) {
		TeamPKID = teamPKID;
	}

	public String getTeamPKName() {
		return TeamPKName;
	}

	public void setTeamPKName(String teamPKName) {
		TeamPKName = teamPKName;
	}

	public String getPKContent() {
		return PKContent;
	}

	public void setPKContent(String pKContent) {
		PKContent = pKContent;
	}

	public String getPKAddress() {
		return PKAddress;
	}

	public void setPKAddress(String pKAddress) {
		PKAddress = pKAddress;
	}

	public String getPKStartTime() {
		return PKStartTime;
	}

	public void setPKStartTime(String pKStartTime) {
		PKStartTime = pKStartTime;
	}

	public String getPKEndTime() {
		return PKEndTime;
	}

	public void setPKEndTime(String pKEndTime) {
		PKEndTime = pKEndTime;
	}

	public String getTeamPKMaxPeopleNumber() {
		return TeamPKMaxPeopleNumber;
	}

	public void setTeamPKMaxPeopleNumber(String teamPKMaxPeopleNumber) {
		TeamPKMaxPeopleNumber = teamPKMaxPeopleNumber;
	}

	public String getActualTeamCount() {
		return ActualTeamCount;
	}

	public void setActualTeamCount(String actualTeamCount) {
		ActualTeamCount = actualTeamCount;
	}

	public String getTeamPKNumber() {
		return TeamPKNumber;
	}

	public void setTeamPKNumber(String teamPKNumber) {
		TeamPKNumber = teamPKNumber;
	}

	public Integer getRestTotalSeconds() {
		return RestTotalSeconds;
	}

	public void setRestTotalSeconds(Integer restTotalSeconds) {
		RestTotalSeconds = restTotalSeconds;
	}

	public Integer getStatus() {
		return Status;
	}

	public void setStatus(Integer status) {
		Status = status;
	}

	public Integer getIsCanJoin() {
		return IsCanJoin;
	}

	public void setIsCanJoin(Integer isCanJoin) {
		IsCanJoin = isCanJoin;
	}

}
