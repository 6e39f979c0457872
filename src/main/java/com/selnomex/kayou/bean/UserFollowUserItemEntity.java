/*
 * Serializable holder of four String fields for one user in a list; it repeats user_id, user_name,
 * user_img and level from FindTypeCommentEntity without sharing a type, so each class must be
 * filled on its own.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class UserFollowUserItemEntity implements Serializable{
	private static final long serialVersionUID = -506061546871245222L;
	private String user_id;
	private String user_name;
	private String user_img;
	private String level;
	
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
	public String getUser_img() {
		return user_img;
	}
	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	
}
