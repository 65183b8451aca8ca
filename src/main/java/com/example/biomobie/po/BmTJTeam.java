/*
 * Holds one team from a team search: join status, team id, icon, name, a nick name, Num and Rank
 * as strings, and an Integer point total. Its fields are declared after the accessors, which Java
 * allows, and all of them start null because the class has no constructor.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/*
 * 功能说明：添加——查找团队
 */
public class BmTJTeam implements Serializable {
	
	
	/**
	 * A boxed Integer that is null when unset, and values outside 0 to 2 are not rejected.
	 */
	private Integer AddTeamStatus;		//加入团队状态 0/未加入    1/已加入   2/等待加入
	public Integer getAddTeamStatus() {
		return AddTeamStatus;
	}
	public void setAddTeamStatus(Integer addTeamStatus) {
		AddTeamStatus = addTeamStatus;
	}
	public String getTeam_ID() {
		return Team_ID;
	}
	public void setTeam_ID(String team_ID) {
		Team_ID = team_ID;
	}
	public String getTeamIcon() {
		return TeamIcon;
	}
	public void setTeamIcon(String teamIcon) {
		TeamIcon = teamIcon;
	}
	public String getTeamName() {
		return TeamName;
	}
	public void setTeamName(String teamName) {
		TeamName = teamName;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getNum() {
		return Num;
	}
	public void setNum(String num) {
		Num = num;
	}
	public String getRank() {
		return Rank;
	}
	public void setRank(String rank) {
		Rank = rank;
	}
	public Integer getIntegral() {
		return Integral;
	}
	public void setIntegral(Integer integral) {
		Integral = integral;
	}
	private String Team_ID;
	private String TeamIcon;
	private String TeamName;
	private String NickName;
	/**
	 * Num and Rank are Strings, so sorting on them compares text: "10" comes before "9" unless the
	 * caller parses them first.
	 */
	private String Num;
	private String Rank;
	private Integer Integral;
	
	
}
