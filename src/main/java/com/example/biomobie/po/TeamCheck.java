/*
 * One review message between a team and a person. It carries both sides' ids, names and pictures
 * so that it can be shown from either direction. It also holds the creation time, the review
 * status and that direction. All fields are plain values behind getter and setter pairs, with no
 * checks.
 */
package com.example.biomobie.po;

/*
 * 功能说明：团队审核消息——个人申请加入团队或团队邀请个人
 */
public class TeamCheck {
    private String VGUID;
    private String TeamID;          //团队ID
    private String TeamName;        //团队名称
    private String TeamIcon;        //团队头像
    private String UserID;          //用户ID
    private String NickName;        //昵称
    private String HeadPortrait;    //头像
    /**
     * Creation time is kept as text here, unlike the Date in the system message bean, so any
     * parsing happens outside this class.
     */
    private String VCRTTIME;        //创建时间
    /**
     * Review status is an int that starts at 0 on a new instance; this class gives its values no
     * meaning.
     */
    private int Status;             //审核状态
    /**
     * 0: a person asks to join the team (shown with the person's head and nickname);
     * otherwise the team invites the person (shown with the team's icon and name).
     */
    private int Type;

    public String getVGUID() {
        return VGUID;
    }

    public void setVGUID(String VGUID) {
        this.VGUID = VGUID;
    }

    public String getTeamID() {
        return TeamID;
    }

    public void setTeamID(String teamID) {
        TeamID = teamID;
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

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getHeadPortrait() {
        return HeadPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        HeadPortrait = headPortrait;
    }

    public String getVCRTTIME() {
        return VCRTTIME;
    }

    public void setVCRTTIME(String VCRTTIME) {
        this.VCRTTIME = VCRTTIME;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    /**
     * A new instance has Type 0, so it reads as a join request until setType is given another
     * value.
     */
    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
