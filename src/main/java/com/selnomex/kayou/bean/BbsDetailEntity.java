/*
 * Serializable holder for one Bbs post in detail form: text fields, counters and a list of
 * BbsItemPicEntity pictures, each stored exactly as set and returned unchanged by its getter. All
 * scalar values, including praise_count, foucsCount and pub_date, are kept as String, so any
 * numeric or date parsing is left to callers.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;
import java.util.List;

public class BbsDetailEntity implements Serializable{
	/**
	 * The fixed UID keeps previously serialized instances readable after recompiling; changing it
	 * makes those streams fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 2624419668505325276L;
	private String content;
	private String foucsed;
	private String id;
	private String is_push;
	private String parent_class;
	private String pub_date;
	private String sub_class;
	private String title;
	private String user_id;
	private String user_name;
	private String praise_count;
	private String foucsCount;
	/**
	 * Serializing this object also serializes the list and each BbsItemPicEntity in it, so they
	 * must be Serializable too or writing fails.
	 */
	private List<BbsItemPicEntity> pictures;
	
	public String getFoucsCount() {
		return foucsCount;
	}
	public void setFoucsCount(String foucsCount) {
		this.foucsCount = foucsCount;
	}
	public String getPraise_count() {
		return praise_count;
	}
	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}
	public List<BbsItemPicEntity> getPictures() {
		return pictures;
	}
	/**
	 * Stores the caller's list reference, not a copy, so later changes to that list show through
	 * getPictures.
	 */
	public void setPictures(List<BbsItemPicEntity> pictures) {
		this.pictures = pictures;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getFoucsed() {
		return foucsed;
	}
	public void setFoucsed(String foucsed) {
		this.foucsed = foucsed;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIs_push() {
		return is_push;
	}
	public void setIs_push(String is_push) {
		this.is_push = is_push;
	}
	public String getParent_class() {
		return parent_class;
	}
	public void setParent_class(String parent_class) {
		this.parent_class = parent_class;
	}
	public String getPub_date() {
		return pub_date;
	}
	public void setPub_date(String pub_date) {
		this.pub_date = pub_date;
	}
	public String getSub_class() {
		return sub_class;
	}
	public void setSub_class(String sub_class) {
		this.sub_class = sub_class;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
}
