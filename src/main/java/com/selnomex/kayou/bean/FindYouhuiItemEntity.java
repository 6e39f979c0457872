/*
 * Serializable holder of one list item with eight String fields and plain accessors, none of them
 * checked or converted. bank_id and bank_name appear here as in BankEntity, but the classes share
 * no type, so values must be copied field by field between them. Unset fields read back as null.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class FindYouhuiItemEntity implements Serializable{
	/**
	 * Fixed stream id; changing it stops earlier serialized instances from being read back.
	 */
	private static final long serialVersionUID = 1150839691789098209L;
	private String id;
	private String bank_id;
	private String bank_name;
	private String business_name;
	private String favourable_name;
	private String favourable_ctime;
	private String picture_url;
	private String time_label;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBank_id() {
		return bank_id;
	}
	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}
	public String getBank_name() {
		return bank_name;
	}
	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	public String getBusiness_name() {
		return business_name;
	}
	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}
	public String getFavourable_name() {
		return favourable_name;
	}
	public void setFavourable_name(String favourable_name) {
		this.favourable_name = favourable_name;
	}
	public String getFavourable_ctime() {
		return favourable_ctime;
	}
	public void setFavourable_ctime(String favourable_ctime) {
		this.favourable_ctime = favourable_ctime;
	}
	public String getPicture_url() {
		return picture_url;
	}
	public void setPicture_url(String picture_url) {
		this.picture_url = picture_url;
	}
	public String getTime_label() {
		return time_label;
	}
	public void setTime_label(String time_label) {
		this.time_label = time_label;
	}
	
}
