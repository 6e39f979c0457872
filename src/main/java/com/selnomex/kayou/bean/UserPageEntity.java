/*
 * Serializable holder of a user page: eight String fields, among them focus, focused and is_focus,
 * plus posts, a list of BbsItemEntity. All numbers and flags stay text, so is_focus is compared as
 * a String.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;
import java.util.List;

public class UserPageEntity implements Serializable{
	private static final long serialVersionUID = 7691837543905295158L;
	private String user_id;
	private String user_name;
	private String user_img;
	private String level;
	private String integral;
	private String focus;
	private String focused;
	private String is_focus;
	/**
	 * Serializing an instance serializes this list too, which needs the list class and every
	 * BbsItemEntity element to be serializable.
	 */
	private List<BbsItemEntity> posts;
	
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
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public String getFocus() {
		return focus;
	}
	public void setFocus(String focus) {
		this.focus = focus;
	}
	public String getFocused() {
		return focused;
	}
	public void setFocused(String focused) {
		this.focused = focused;
	}
	public String getIs_focus() {
		return is_focus;
	}
	public void setIs_focus(String is_focus) {
		this.is_focus = is_focus;
	}
	public List<BbsItemEntity> getPosts() {
		return posts;
	}
	public void setPosts(List<BbsItemEntity> posts) {
		// Keeps the caller's list itself, so later changes to it show through getPosts.
		this.posts = posts;
	}
	
}
