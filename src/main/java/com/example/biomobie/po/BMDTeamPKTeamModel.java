/*
 * Serializable holder for one participating team: ID, name, icon reference and an Integer result,
 * each with a plain getter and setter.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/**
 * 参与团队登录实体类(团队PK)
 */
public class BMDTeamPKTeamModel implements Serializable{

	private String Team_ID;// 团队ID
	private String TeamName;// 团队名称
	private String TeamIcon;// 团队图标
	/**
	 * Boxed Integer, so it is null until set, and unboxing it then throws NullPointerException.
	 */
	private Integer Result;
	
	public String getTeam_ID() {
		return Team_ID;
	}

	public void setTeam_ID(String team_ID) {
		Team_ID = team_ID;
	}

	public String getTeamName() {
		return TeamName;
	}

	public void setTeamName(String teamName) {
		TeamName = teamName;
	}

	public String getTeamIcon() {
		return TeamIcon;
	}

	public void setTeamIcon(String teamIcon) {
		TeamIcon = teamIcon;
	}

	public Integer getResult() {
		return Result;
	}

	public void setResult(Integer result) {
		Result = result;
	}

}
