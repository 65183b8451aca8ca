/*
 * Holds the same area-code and name pair for a city as the province type, but does not implement
 * Serializable.
 */
package com.example.biomobie.po;

/*
 * 功能说明：我的——设置——选择市
 */
public class BmMycity {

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
