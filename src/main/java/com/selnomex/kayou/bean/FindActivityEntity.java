/*
 * Serializable summary of one activity with ten String fields and no lists, among them
 * active_ctime, city_name and picture_url, which FindActivityDetailEntity does not have. Each
 * getter returns the stored string or null.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class FindActivityEntity implements Serializable{
	private static final long serialVersionUID = 7692191060824008432L;
	/**
	 * active_ctime is held as text; any date comparison or sorting has to parse it first.
	 */
	private String active_ctime;
	private String active_head;
	/**
	 * active_price is a String, so arithmetic needs parsing, and a non-numeric value would fail
	 * only at that point.
	 */
	private String active_price;
	private String active_theme;
	private String active_uint;
	private String bank_name;
	private String city_id;
	private String city_name;
	private String id;
	/**
	 * picture_url is a single string, not a list, unlike the pic_list of the detail classes.
	 */
	private String picture_url;
	
	public String getActive_ctime() {
		return active_ctime;
	}
	public void setActive_ctime(String active_ctime) {
		this.active_ctime = active_ctime;
	}
	public String getActive_head() {
		return active_head;
	}
	public void setActive_head(String active_head) {
		this.active_head = active_head;
	}
	public String getActive_price() {
		return active_price;
	}
	public void setActive_price(String active_price) {
		this.active_price = active_price;
	}
	public String getActive_theme() {
		return active_theme;
	}
	public void setActive_theme(String active_theme) {
		this.active_theme = active_theme;
	}
	public String getActive_uint() {
		return active_uint;
	}
	public void setActive_uint(String active_uint) {
		this.active_uint = active_uint;
	}
	public String getBank_name() {
		return bank_name;
	}
	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	public String getCity_id() {
		return city_id;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPicture_url() {
		return picture_url;
	}
	public void setPicture_url(String picture_url) {
		this.picture_url = picture_url;
	}

	
	
}
