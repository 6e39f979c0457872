/*
 * Serializable record for a Bbs post as an item, with the same post fields as BbsDetailEntity plus
 * user_img, and without its praise_count and foucsCount counters. Every getter returns what its
 * setter last stored, or null if never set; no field is validated or converted, so all values
 * remain raw strings.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;
import java.util.List;

public class BbsItemEntity implements Serializable{
	/**
	 * With a fixed serialVersionUID, renaming or removing a field does not block reading older
	 * streams; a renamed field just comes back null.
	 */
	private static final long serialVersionUID = 2338122586894684777L;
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
	private String user_img;
	private List<BbsItemPicEntity> pictures;
	
	public String getUser_img() {
		return user_img;
	}
	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}
	public List<BbsItemPicEntity> getPictures() {
		return pictures;
	}
	/**
	 * Keeps the given list itself rather than a copy, so the caller and this object share it.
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
