/*
 * Serializable holder of five String fields for a city row; id, cityID and fatherID are separate
 * values and none is converted to a number.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class CityEntity implements Serializable{
	/**
	 * Fixed stream id of this class; keep it when fields change compatibly so earlier serialized
	 * objects still load.
	 */
	private static final long serialVersionUID = 158092847045414605L;
	private String id;
	private String city;
	private String cityID;
	private String city_code;
	private String fatherID;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCityID() {
		return cityID;
	}
	public void setCityID(String cityID) {
		this.cityID = cityID;
	}
	public String getCity_code() {
		return city_code;
	}
	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}
	public String getFatherID() {
		return fatherID;
	}
	public void setFatherID(String fatherID) {
		this.fatherID = fatherID;
	}
	
}
