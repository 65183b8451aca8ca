package com.example.biomobie.po;

import java.io.Serializable;

public class BmClock implements Serializable {
	//{"cid":"id的值","HH":"时（0-24）/12","MM":"分（0-60）","repeat":"(格式例子0,0,0,0,0,1,1)（0不开启,1开启）星期1--星期天","bell":"铃声名称","note":"闹钟备注","shake":"(1 /0不震动)","onoff":"(闹钟开关1/0)"}
	private Integer cid;
	/**
	 * Hour and minute are strings, not numbers, so callers must parse them, and nothing here
	 * checks their ranges.
	 */
	private String HH;
	private String MM;
	private String repeat;//(格式例子0,0,0,0,0,1,1)（0不开启,1开启）星期1--星期天
	
	private String bell;//铃声名称
	/**
	 * Numeric bell identifier kept beside the bell name. The two are set separately, so nothing
	 * stops them from naming different bells.
	 */
	private Integer bellID;
	private String note;//闹钟备注
	/**
	 * Integer flags expected as 1 or 0 but never checked, and null until set. Comparing two of
	 * them with == compares object identity rather than value.
	 */
	private Integer shake;//震动震动(1 /0不震动)
	private Integer onoff;//(闹钟开关1/0)

	public BmClock(){}
	
	
	/**
	 * Arguments follow field order, with bell before bellID. Shake and onoff are both Integer, so
	 * swapping them compiles unnoticed.
	 */
	public BmClock(Integer cid, String hH, String mM, String repeat,
			String bell, Integer bellID, String note, Integer shake,
			Integer onoff) {
		super();
		this.cid = cid;
		HH = hH;
		MM = mM;
		this.repeat = repeat;
		this.bell = bell;
		this.bellID = bellID;
		this.note = note;
		this.shake = shake;
		this.onoff = onoff;
	}


	public Integer getCid() {
		return cid;
	}
	public void setCid(Integer cid) {
		this.cid = cid;
	}
	public String getHH() {
		return HH;
	}
	public void setHH(String hH) {
		HH = hH;
	}
	public String getMM() {
		return MM;
	}
	public void setMM(String mM) {
		MM = mM;
	}
	public String getRepeat() {
		return repeat;
	}
	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}
	public String getBell() {
		return bell;
	}
	public void setBell(String bell) {
		this.bell = bell;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public Integer getShake() {
		return shake;
	}
	public void setShake(Integer shake) {
		this.shake = shake;
	}
	public Integer getOnoff() {
		return onoff;
	}
	public void setOnoff(Integer onoff) {
		this.onoff = onoff;
	}


	public Integer getBellID() {
		return bellID;
	}


	public void setBellID(Integer bellID) {
		this.bellID = bellID;
	}
	
	
}
