/*
 * Serializable holder of six String fields with plain accessors; id, level and pub_date are all
 * kept as text, so sorting by them is string order, where 10 comes before 9.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class UserTuijianBbsEntity implements Serializable{
	/**
	 * Fixed stream id; changing it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = -6613374596017638074L;
	private String id;
	private String title;
	private String user_name;
	private String level;
	private String pub_date;
	private String picture_url;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getPub_date() {
		return pub_date;
	}
	public void setPub_date(String pub_date) {
		this.pub_date = pub_date;
	}
	public String getPicture_url() {
		return picture_url;
	}
	public void setPicture_url(String picture_url) {
		this.picture_url = picture_url;
	}
	
}
