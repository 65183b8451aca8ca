/*
 * Carries one province choice as an Integer area code plus its display name, with plain getters
 * and setters; it implements Serializable.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/*
 * 功能说明：我的——设置——选择省实体类
 */


public class BmMySheng implements Serializable {

	private Integer AreaCode;
	private String AreaName;
	public Integer getAreaCode() {
		return AreaCode;
	}
	public String getAreaName() {
		return AreaName;
	}
	public void setAreaName(String areaName) {
		AreaName = areaName;
	}
	public void setAreaCode(Integer areaCode) {
		AreaCode = areaCode;
	}
	

}
