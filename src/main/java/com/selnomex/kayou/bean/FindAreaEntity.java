/*
 * Serializable pair of String fields, areaID and area, with plain accessors; both stay null until
 * a setter is called.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class FindAreaEntity implements Serializable{
	private static final long serialVersionUID = -460589307238722493L;
	private String areaID;
	private String area;
	
	public String getAreaID() {
		return areaID;
	}
	public void setAreaID(String areaID) {
		this.areaID = areaID;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	
}
