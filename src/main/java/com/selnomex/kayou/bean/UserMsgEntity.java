/*
 * Serializable holder of one message with eight String fields and plain accessors. type and action
 * are free text here: nothing limits them to a fixed set, so code that switches on them must
 * handle unknown values.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class UserMsgEntity implements Serializable{
	/**
	 * Fixed stream id for Java serialization.
	 */
	private static final long serialVersionUID = -3034391345327088156L;
	private String type;
	private String action;
	private String title;
	private String picture_url;
	private String user_name;
	private String user_img;
	private String content;
	/**
	 * Kept as the exact text set; no parsing into a date happens in this class.
	 */
	private String operate_date;
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPicture_url() {
		return picture_url;
	}
	public void setPicture_url(String picture_url) {
		this.picture_url = picture_url;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_img() {
		return user_img;
	}
	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getOperate_date() {
		return operate_date;
	}
	public void setOperate_date(String operate_date) {
		this.operate_date = operate_date;
	}
	
}
