/*
 * Holds one record's values as private fields, each read and written only through a matching
 * public get/set pair that returns or stores the value unchanged, with no validation, conversion
 * or copying. Most values are kept as String; a few are int. Nothing in the class ties one field
 * to another, so setters can be called in any order and any subset may stay unset.
 */
package com.example.biomobie.callservice;

/**
 * No constructor is declared, so instances come from the implicit no-argument constructor, with
 * every String field null and every int field 0 until a setter runs.
 */
public class ServiceListBean {
    /**
     * Fields keep their upper-case spellings while accessors add a get/set prefix. Under JavaBeans
     * introspection getID exposes property ID, because two leading capitals keep their case, but
     * getPhoneNO exposes phoneNO. Code that maps by field name and code that maps by property name
     * therefore see different keys.
     */
    private String ID ;
    private String PhoneNO ;
    private String PhoneNO2 ;
    private String ZipCode ;
    private String Name ;
    private String   MemberType ;
    private String QQ ;
    private String Weixin;
    private String HeadPortrait  ;
    private String Photo  ;
    private String NickName ;
    private String  Gender;
    private String  Birthday;
    private String  IdCard  ;
    private String  Countries ;
    private String Province;
    private String City;
    private String  SalesChannels;
    private String HomeAddress ;
    private String HomePhone ;
    private String HomePhone2 ;
    private String Email ;
    private String  Logintime  ;
    private String LogoutTime;
    private String phone_area_code;
    /**
     * Held as int, so the largest storable value is 2,147,483,647; read as milliseconds that is
     * about 24.8 days, and a larger count must be narrowed before setLogOutMilliSecond accepts it.
     */
    private int LogOutMilliSecond ;
    /**
     * An int field like this one reads back as 0 when never set, so a 0 from the getter cannot be
     * told apart from a value that was never assigned.
     */
    private int Loginstatus ;
    private String  CustomerType ;
    /**
     * These int settings get no range check; any int, including a negative one, is stored as
     * given.
     */
    private int  NewmessageSet;
    private int  NewmessageVoiceSet;
    // 收到消息时是否震动
    private int  NewmessageVibrationSet;
    /**
     * Kept as a String rather than a boolean, like ISEmail, so the setter takes any text,
     * including null or empty, and no parsing happens here.
     */
    private String  ISSMS ;
    private String  Invitecode;
    private String  Sourse ;
    private int Status ;
    private String PhoneModels;
    private String RegistrationId ;
    private String RecommendedUnitsNO;
    private String SerialNumber ;
    private int CurativeEffectNumber ;
    private String MemberNOID ;
    private String VGUID;
    private String VCRTTIME ;
    private String VCRTUSER ;
    private String VMDFTIME;
    private String VMDFUSER;
    private int is_customerservice;
    private int RegisteredSource  ;
    private String  ISEmail  ;
    private String  EndDate;
    private String  Remark ;
    private String  VascularCongestionDegree ;
    private String   BloodViscosity ;
    private int consult;

    public String getID() {
        return ID;
    }

    /**
     * The parameter shares the field's name, so this.ID is needed; a bare ID = ID would assign the
     * parameter to itself and leave the field null.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPhoneNO() {
        return PhoneNO;
    }

    /**
     * Here the parameter is lower-cased, so the unqualified name on the left already refers to the
     * field; the same holds for every setter whose parameter differs from its field in case.
     */
    public void setPhoneNO(String phoneNO) {
        PhoneNO = phoneNO;
    }

    public String getPhoneNO2() {
        return PhoneNO2;
    }

    public void setPhoneNO2(String phoneNO2) {
        PhoneNO2 = phoneNO2;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMemberType() {
        return MemberType;
    }

    public void setMemberType(String memberType) {
        MemberType = memberType;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public String getWeixin() {
        return Weixin;
    }

    public void setWeixin(String weixin) {
        Weixin = weixin;
    }

    public String getHeadPortrait() {
        return HeadPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        HeadPortrait = headPortrait;
    }

    public String getPhoto() {
        return Photo;
    }

    /**
     * Only the reference is stored, but String is immutable, so nothing the caller does later can
     * change what getPhoto returns.
     */
    public void setPhoto(String photo) {
        Photo = photo;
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

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getIdCard() {
        return IdCard;
    }

    public void setIdCard(String idCard) {
        IdCard = idCard;
    }

    public String getCountries() {
        return Countries;
    }

    public void setCountries(String countries) {
        Countries = countries;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getSalesChannels() {
        return SalesChannels;
    }

    public void setSalesChannels(String salesChannels) {
        SalesChannels = salesChannels;
    }

    public String getHomeAddress() {
        return HomeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        HomeAddress = homeAddress;
    }

    public String getHomePhone() {
        return HomePhone;
    }

    public void setHomePhone(String homePhone) {
        HomePhone = homePhone;
    }

    public String getHomePhone2() {
        return HomePhone2;
    }

    public void setHomePhone2(String homePhone2) {
        HomePhone2 = homePhone2;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getLogintime() {
        return Logintime;
    }

    /**
     * The time is kept as whatever text the caller passes; no date parsing or format check is
     * done, so ordering it against LogoutTime is left to callers.
     */
    public void setLogintime(String logintime) {
        Logintime = logintime;
    }

    public String getLogoutTime() {
        return LogoutTime;
    }

    public void setLogoutTime(String logoutTime) {
        LogoutTime = logoutTime;
    }

    public int getLogOutMilliSecond() {
        return LogOutMilliSecond;
    }

    /**
     * Overwrites any earlier value; there is no history, so the last call wins.
     */
    public void setLogOutMilliSecond(int logOutMilliSecond) {
        LogOutMilliSecond = logOutMilliSecond;
    }

    public int getLoginstatus() {
        return Loginstatus;
    }

    public void setLoginstatus(int loginstatus) {
        Loginstatus = loginstatus;
    }

    public String getCustomerType() {
        return CustomerType;
    }

    public void setCustomerType(String customerType) {
        CustomerType = customerType;
    }

    public int getNewmessageSet() {
        return NewmessageSet;
    }

    /**
     * Stores the int verbatim; which numbers mean on or off is not decided here.
     */
    public void setNewmessageSet(int newmessageSet) {
        NewmessageSet = newmessageSet;
    }

    public int getNewmessageVoiceSet() {
        return NewmessageVoiceSet;
    }

    public void setNewmessageVoiceSet(int newmessageVoiceSet) {
        NewmessageVoiceSet = newmessageVoiceSet;
    }

    public int getNewmessageVibrationSet() {
        return NewmessageVibrationSet;
    }

    public void setNewmessageVibrationSet(int newmessageVibrationSet) {
        NewmessageVibrationSet = newmessageVibrationSet;
    }

    public String getISSMS() {
        return ISSMS;
    }

    /**
     * Same self-assignment reason as setID: the parameter and the field are both named ISSMS.
     */
    public void setISSMS(String ISSMS) {
        this.ISSMS = ISSMS;
    }

    public String getInvitecode() {
        return Invitecode;
    }

    public void setInvitecode(String invitecode) {
        Invitecode = invitecode;
    }

    public String getSourse() {
        return Sourse;
    }

    public void setSourse(String sourse) {
        Sourse = sourse;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getPhoneModels() {
        return PhoneModels;
    }

    public void setPhoneModels(String phoneModels) {
        PhoneModels = phoneModels;
    }

    public String getRegistrationId() {
        return RegistrationId;
    }

    public void setRegistrationId(String registrationId) {
        RegistrationId = registrationId;
    }

    public String getRecommendedUnitsNO() {
        return RecommendedUnitsNO;
    }

    public void setRecommendedUnitsNO(String recommendedUnitsNO) {
        RecommendedUnitsNO = recommendedUnitsNO;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public int getCurativeEffectNumber() {
        return CurativeEffectNumber;
    }

    public void setCurativeEffectNumber(int curativeEffectNumber) {
        CurativeEffectNumber = curativeEffectNumber;
    }

    public String getMemberNOID() {
        return MemberNOID;
    }

    public void setMemberNOID(String memberNOID) {
        MemberNOID = memberNOID;
    }

    public String getVGUID() {
        return VGUID;
    }

    /**
     * this. is required for VGUID and the other all-capital setters below, for the same reason as
     * setID.
     */
    public void setVGUID(String VGUID) {
        this.VGUID = VGUID;
    }

    public String getVCRTTIME() {
        return VCRTTIME;
    }

    public void setVCRTTIME(String VCRTTIME) {
        this.VCRTTIME = VCRTTIME;
    }

    public String getVCRTUSER() {
        return VCRTUSER;
    }

    public void setVCRTUSER(String VCRTUSER) {
        this.VCRTUSER = VCRTUSER;
    }

    public String getVMDFTIME() {
        return VMDFTIME;
    }

    public void setVMDFTIME(String VMDFTIME) {
        this.VMDFTIME = VMDFTIME;
    }

    public String getVMDFUSER() {
        return VMDFUSER;
    }

    public void setVMDFUSER(String VMDFUSER) {
        this.VMDFUSER = VMDFUSER;
    }

    public int getRegisteredSource() {
        return RegisteredSource;
    }

    public void setRegisteredSource(int registeredSource) {
        RegisteredSource = registeredSource;
    }

    public String getISEmail() {
        return ISEmail;
    }

    public void setISEmail(String ISEmail) {
        this.ISEmail = ISEmail;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getVascularCongestionDegree() {
        return VascularCongestionDegree;
    }

    public void setVascularCongestionDegree(String vascularCongestionDegree) {
        VascularCongestionDegree = vascularCongestionDegree;
    }

    public String getBloodViscosity() {
        return BloodViscosity;
    }

    public void setBloodViscosity(String bloodViscosity) {
        BloodViscosity = bloodViscosity;
    }

    /**
     * Introspection derives the property name phone_area_code from getPhone_area_code, which
     * matches the field name exactly, unlike getPhoneNO and most accessors above.
     */
    public String getPhone_area_code() {
        return phone_area_code;
    }

    public void setPhone_area_code(String phone_area_code) {
        this.phone_area_code = phone_area_code;
    }

    /**
     * Although is_customerservice reads like a flag, it is an int, so the accessor uses the get
     * prefix; JavaBeans treats is-prefixed getters as accessors only for boolean properties.
     */
    public int getIs_customerservice() {
        return is_customerservice;
    }

    public void setIs_customerservice(int is_customerservice) {
        this.is_customerservice = is_customerservice;
    }

    /**
     * Last pair in the class; consult, like the other int fields, returns 0 until setConsult is
     * called.
     */
    public int getConsult() {
        return consult;
    }

    public void setConsult(int consult) {
        this.consult = consult;
    }
}
