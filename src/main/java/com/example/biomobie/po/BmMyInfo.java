/*
 * Holds a member's personal profile for the "my" section as plain fields behind getters and
 * setters: identity, contact and location data, login and logout records, and new-message
 * settings. The twelve-argument constructor fills the core profile from Useid through City.
 * IdCard, HomeAddress, HomePhone, Email, the login fields and the three message settings start
 * null and can only be filled through their setters. Nothing here validates or converts a value;
 * each setter stores exactly what it is given, and each getter returns it unchanged.
 */
package com.example.biomobie.po;

import java.io.Serializable;
import java.util.Date;

/*
 * 功能说明： 我的 --- 个人信息
 */

public class BmMyInfo implements Serializable {

	/**
	 * Set by the full constructor or setUseid and kept as a free-form String, so the class applies
	 * no format or non-empty check.
	 */
	private String Useid;
	private String MemberNOID;  //会员ID
	private String PhoneNO;		//手机号
	private String Name;		//姓名
	private String MemberType;	//类别
	private String HeadPortrait;//头像
	private String NickName;	//昵称
	private String Gender;		//性别
	/**
	 * Birthday is the only Date-typed field here; the login and logout times are plain strings, so
	 * any date parsing or formatting for them happens in the caller.
	 */
	private Date Birthday;		//出生日期
	private String IdCard;		//身份证号
	private String Countries;	//国籍
	private String Province;	//省
	private String City;		//城市
	private String HomeAddress;	//住宅地址
	private String HomePhone;	//住宅电话
	private String Email;		//E-mail
	/**
	 * Stored as text, not Date, so comparing two login times compares strings unless the caller
	 * parses them first.
	 */
	private String Logintime;	//最后登录时间
	private String LogoutTime;	//最后登出时间
	private String Loginstatus;	//登录状态
	/**
	 * The three message settings are free strings; no allowed set of values is enforced, so any
	 * text, including null, is accepted.
	 */
	private String NewmessageSet;		//新消息设置
	private String NewmessageVoiceSet;	//新消息声音设置
	private String NewmessagevibrationSet;	//新消息振动设置
	
	/**
	 * Leaves every field null, so an instance built this way carries no data until the setters
	 * run.
	 */
	public BmMyInfo() {
		super();
	}

	/**
	 * Does not take IdCard or any field declared after City, so those stay null after this
	 * constructor.
	 */
	public BmMyInfo(String useid, String memberNOID, String phoneNO,
			String name, String memberType, String headPortrait,
			String nickName, String gender, Date birthday, String countries,
			String province, String city) {
		super();
		Useid = useid;
		MemberNOID = memberNOID;
		PhoneNO = phoneNO;
		Name = name;
		MemberType = memberType;
		HeadPortrait = headPortrait;
		NickName = nickName;
		Gender = gender;
		Birthday = birthday;
		Countries = countries;
		Province = province;
		City = city;
	}

	public String getUseid() {
		return Useid;
	}
	public void setUseid(String useid) {
		Useid = useid;
	}
	public String getPhoneNO() {
		return PhoneNO;
	}

	public String getName() {
		return Name;
	}


	public String getMemberType() {
		return MemberType;
	}

	

	public String getHeadPortrait() {
		return HeadPortrait;
	}

	


	public String getNickName() {
		return NickName;
	}



	public String getGender() {
		return Gender;
	}



	/**
	 * Returns the stored Date object itself, so a caller that mutates it changes this profile's
	 * birthday as well.
	 */
	public Date getBirthday() {
		return Birthday;
	}



	public String getIdCard() {
		return IdCard;
	}



	public String getCountries() {
		return Countries;
	}



	public String getProvince() {
		return Province;
	}



	public String getCity() {
		return City;
	}



	public String getHomeAddress() {
		return HomeAddress;
	}



	public String getHomePhone() {
		return HomePhone;
	}



	public String getEmail() {
		return Email;
	}



	public String getLogintime() {
		return Logintime;
	}



	public String getLogoutTime() {
		return LogoutTime;
	}



	public String getLoginstatus() {
		return Loginstatus;
	}



	public String getNewmessageSet() {
		return NewmessageSet;
	}



	public String getNewmessageVoiceSet() {
		return NewmessageVoiceSet;
	}



	public String getNewmessagevibrationSet() {
		return NewmessagevibrationSet;
	}



	public String getMemberNOID() {
		return MemberNOID;
	}
	public void setMemberNOID(String memberNOID) {
		MemberNOID = memberNOID;
	}
	public void setPhoneNO(String phoneNO) {
		PhoneNO = phoneNO;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setMemberType(String memberType) {
		MemberType = memberType;
	}
	public void setHeadPortrait(String headPortrait) {
		HeadPortrait = headPortrait;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	/**
	 * Keeps the caller's Date reference without copying it, so later changes the caller makes to
	 * that Date show up here.
	 */
	public void setBirthday(Date birthday) {
		Birthday = birthday;
	}
	public void setIdCard(String idCard) {
		IdCard = idCard;
	}
	public void setCountries(String countries) {
		Countries = countries;
	}
	public void setProvince(String province) {
		Province = province;
	}
	public void setCity(String city) {
		City = city;
	}
	public void setHomeAddress(String homeAddress) {
		HomeAddress = homeAddress;
	}
	public void setHomePhone(String homePhone) {
		HomePhone = homePhone;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public void setLogintime(String logintime) {
		Logintime = logintime;
	}
	public void setLogoutTime(String logoutTime) {
		LogoutTime = logoutTime;
	}
	public void setLoginstatus(String loginstatus) {
		Loginstatus = loginstatus;
	}
	public void setNewmessageSet(String newmessageSet) {
		NewmessageSet = newmessageSet;
	}
	public void setNewmessageVoiceSet(String newmessageVoiceSet) {
		NewmessageVoiceSet = newmessageVoiceSet;
	}
	public void setNewmessagevibrationSet(String newmessagevibrationSet) {
		NewmessagevibrationSet = newmessagevibrationSet;
	}
	
}
