/*
 * Serializable holder of one comment: six String fields plus pic_list, a list of
 * FindTypeCommentPicEntity. level and appraise_lev are text, not numbers.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;
import java.util.List;

public class FindTypeCommentEntity implements Serializable{
	private static final long serialVersionUID = 3013323058308313736L;
	private String user_id;
	private String user_name;
	private String user_img;
	private String level;
	private String appraise_lev;
	private String appraise_content;
	/**
	 * Serializing an instance also serializes this list, which works when the list class and each
	 * element are serializable; FindTypeCommentPicEntity is.
	 */
	private List<FindTypeCommentPicEntity> pic_list;
	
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
	public String getAppraise_lev() {
		return appraise_lev;
	}
	public void setAppraise_lev(String appraise_lev) {
		this.appraise_lev = appraise_lev;
	}
	public String getAppraise_content() {
		return appraise_content;
	}
	public void setAppraise_content(String appraise_content) {
		this.appraise_content = appraise_content;
	}
	public List<FindTypeCommentPicEntity> getPic_list() {
		return pic_list;
	}
	public void setPic_list(List<FindTypeCommentPicEntity> pic_list) {
		// Stores the caller's list itself, not a copy, so later changes to that list show through
		// getPic_list.
		this.pic_list = pic_list;
	}
	
}
