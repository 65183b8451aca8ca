/*
 * Holds one user found while searching for a family member to invite: display data, total points,
 * status and team flags, today's and total use counts, a family flag and two whitelist strings. It
 * has only getters, setters and toString, so every field starts null until set. The numeric flags
 * are boxed Integers while the whitelist flag is a String, so callers must compare the two kinds
 * differently. toString renders all twelve fields in one line.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/*
 * 功能说明：邀请——邀请家属——搜索用户——实体类
 */

public class BmSearchInvitationPerso implements Serializable {

	 	private String ID;				//人员ID或电话号码ID
	    private String HeadPortrait;	//头像
	    private String NickName;		//昵称
	    private String Name;			//姓名
	    private Integer TotalIntegral;	//全部积分
	    /**
	     * Its comment reads 0 as online and 1 as offline, unlike the same-named field on the
	     * scan-result type, where 0 and 1 mean usable and unusable.
	     */
	    private Integer Status;			//会员状态 0在线1离线
	    private Integer IsJoinAnyTeam;	//检测是否已加入此团队
	    /**
	     * TodayUseTimes and TotalUseTimes are set independently; nothing here keeps today's count
	     * at or below the total.
	     */
	    private Integer TodayUseTimes;	//今日使用次数
	    private Integer TotalUseTimes;	//使用次数
	    private Integer IsMyFamilyPerson;	//是否该人为我家属
	    /**
	     * A String flag rather than an Integer like the other flags, so a check against a number
	     * needs the text value, such as "1" instead of 1.
	     */
	    private String ISWhiteUser;		//是否白名单用户
	    private String WhiteUserType;	//白名单用户类型
	    
		public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public String getHeadPortrait() {
			return HeadPortrait;
		}
		public void setHeadPortrait(String headPortrait) {
			HeadPortrait = headPortrait;
		}
		public String getNickName() {
			return NickName;
		}
		public void setNickName(String nickName) {
			NickName = nickName;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public Integer getTotalIntegral() {
			return TotalIntegral;
		}
		public void setTotalIntegral(Integer totalIntegral) {
			TotalIntegral = totalIntegral;
		}
		public Integer getStatus() {
			return Status;
		}
		public void setStatus(Integer status) {
			Status = status;
		}
		public Integer getIsJoinAnyTeam() {
			return IsJoinAnyTeam;
		}
		public void setIsJoinAnyTeam(Integer isJoinAnyTeam) {
			IsJoinAnyTeam = isJoinAnyTeam;
		}
		public Integer getTodayUseTimes() {
			return TodayUseTimes;
		}
		public void setTodayUseTimes(Integer todayUseTimes) {
			TodayUseTimes = todayUseTimes;
		}
		public Integer getTotalUseTimes() {
			return TotalUseTimes;
		}
		public void setTotalUseTimes(Integer totalUseTimes) {
			TotalUseTimes = totalUseTimes;
		}
		public Integer getIsMyFamilyPerson() {
			return IsMyFamilyPerson;
		}
		public void setIsMyFamilyPerson(Integer isMyFamilyPerson) {
			IsMyFamilyPerson = isMyFamilyPerson;
		}
		public String getISWhiteUser() {
			return ISWhiteUser;
		}
		public void setISWhiteUser(String iSWhiteUser) {
			ISWhiteUser = iSWhiteUser;
		}
		public String getWhiteUserType() {
			return WhiteUserType;
		}
		public void setWhiteUserType(String whiteUserType) {
			WhiteUserType = whiteUserType;
		}

	/**
	 * Quotes the String fields and prints the Integer fields bare, so an unset count shows as
	 * TodayUseTimes=null.
	 */
	@Override
	public String toString() {
		return "BmSearchInvitationPerso{" +
				"ID='" + ID + '\'' +
				", HeadPortrait='" + HeadPortrait + '\'' +
				", NickName='" + NickName + '\'' +
				", Name='" + Name + '\'' +
				", TotalIntegral=" + TotalIntegral +
				", Status=" + Status +
				", IsJoinAnyTeam=" + IsJoinAnyTeam +
				", TodayUseTimes=" + TodayUseTimes +
				", TotalUseTimes=" + TotalUseTimes +
				", IsMyFamilyPerson=" + IsMyFamilyPerson +
				", ISWhiteUser='" + ISWhiteUser + '\'' +
				", WhiteUserType='" + WhiteUserType + '\'' +
				'}';
	}
}
