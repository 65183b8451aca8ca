/*
 * Serializable holder for a community: ID, head image reference, name, member count, slogan and
 * status code. Each field has a plain getter and setter, with no validation and no link between
 * fields.
 */
package com.example.biomobie.po;

import java.io.Serializable;

public class BmCommunity implements Serializable{

	private String Community_ID;// 社群ID
	private String CommunityHeadImg;// 头像
	private String Community_Name;// 名称
	/**
	 * Member count is a boxed Integer, null until set. It is never derived from actual members and
	 * changes only through setCommunity_Number.
	 */
	private Integer Community_Number;// 人数
	private String Community_Slogan;// 口号
	/**
	 * setStatus stores any Integer, not only the 0 and 1 listed, and null is possible before it is
	 * set.
	 */
	private Integer Status;// 组状态（0：创建，1：审核）
	
	public String getCommunity_ID() {
		return Community_ID;
	}
	public void setCommunity_ID(String community_ID) {
		Community_ID = community_ID;
	}
	public String getCommunityHeadImg() {
		return CommunityHeadImg;
	}
	public void setCommunityHeadImg(String communityHeadImg) {
		CommunityHeadImg = communityHeadImg;
	}
	public String getCommunity_Name() {
		return Community_Name;
	}
	public void setCommunity_Name(String community_Name) {
		Community_Name = community_Name;
	}
	public Integer getCommunity_Number() {
		return Community_Number;
	}
	public void setCommunity_Number(Integer community_Number) {
		Community_Number = community_Number;
	}
	public Integer getStatus() {
		return Status;
	}
	public void setStatus(Integer status) {
		Status = status;
	}
	public String getCommunity_Slogan() {
		return Community_Slogan;
	}
	public void setCommunity_Slogan(String community_Slogan) {
		Community_Slogan = community_Slogan;
	}
	
}
