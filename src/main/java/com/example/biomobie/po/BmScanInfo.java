/*
 * Holds the basic member details returned by a QR-code scan: identity and contact fields, total
 * points, how many uses are spent against a maximum, whether the person is already a family
 * member, and the member status. It has no constructor, so all fields start null, and every
 * numeric field is a boxed Integer that can stay null. It does not implement Serializable. Every
 * setter stores its argument without a check.
 */
package com.example.biomobie.po;

/*
 * 功能说明：扫描二维码——会员基本信息
 */
public class BmScanInfo {
    

    private String UserId;          //用户ID
    private String Name;			//姓名
	private String NickName;        //昵称
    private String Gender;          //性别
    private String HeadPortrait;    //头像
    private String PhoneNO;			//电话号码
    private Integer TotalIntegral;	//全部积分
    /**
     * Nothing in this class compares UseTimes with MaxUseNumOfTimes, so staying within the limit
     * depends entirely on the caller.
     */
    private Integer UseTimes;		//扫描次数 '已经使用的次数'
    private Integer MaxUseNumOfTimes;// 最大使用次数
    /**
     * Only the two codes in the comment are meaningful, but any Integer, or null, is accepted
     * unchecked.
     */
    private Integer IsAlreadlyFamailyPerson;	//是否该人为我家属过'1:家属 2:不是家属'
    /**
     * Uses the same field name as the search-result type, but the comments there give 0 and 1
     * different meanings, so the two must not be read alike.
     */
    private Integer Status;			//会员状态 '0:可使用 1:不可使用'


    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getHeadPortrait() {
        return HeadPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        HeadPortrait = headPortrait;
    }

    public String getPhoneNO() {
        return PhoneNO;
    }

    public void setPhoneNO(String phoneNO) {
        PhoneNO = phoneNO;
    }

    public Integer getTotalIntegral() {
        return TotalIntegral;
    }

    public void setTotalIntegral(Integer totalIntegral) {
        TotalIntegral = totalIntegral;
    }

    public Integer getUseTimes() {
        return UseTimes;
    }

    public void setUseTimes(Integer useTimes) {
        UseTimes = useTimes;
    }

    public Integer getMaxUseNumOfTimes() {
        return MaxUseNumOfTimes;
    }

    public void setMaxUseNumOfTimes(Integer maxUseNumOfTimes) {
        MaxUseNumOfTimes = maxUseNumOfTimes;
    }

    public Integer getIsAlreadlyFamailyPerson() {
        return IsAlreadlyFamailyPerson;
    }

    public void setIsAlreadlyFamailyPerson(Integer isAlreadlyFamailyPerson) {
        IsAlreadlyFamailyPerson = isAlreadlyFamailyPerson;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer status) {
        Status = status;
    }
}
