/*
 * Serializable holder of eight String fields with plain accessors; none is validated or trimmed,
 * so each reads back exactly as it was set, and as null until then.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class UserEntity implements Serializable{
	/**
	 * Fixed stream id; keep it unless old serialized copies should stop loading.
	 */
	private static final long serialVersionUID = -6624625754411290495L;
	private String user_id;
	private String user_name;
	/**
	 * Held as a String, so any leading zeros or plus sign are kept as given.
	 */
	private String user_phone;
	private String user_acount;
	private String qq;
	private String wx;
	private String sina;
	private String user_img;
	
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_phone() {
		return user_phone;
	}
	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}
	public String getUser_acount() {
		return user_acount;
	}
	public void setUser_acount(String user_acount) {
		this.user_acount = user_acount;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getWx() {
		return wx;
	}
	public void setWx(String wx) {
		this.wx = wx;
	}
	public String getSina() {
		return sina;
	}
	public void setSina(String sina) {
		this.sina = sina;
	}
	public String getUser_img() {
		return user_img;
	}
	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}
	
}
