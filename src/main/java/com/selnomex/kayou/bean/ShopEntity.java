/*
 * Serializable summary of a business: six strings including time_label, a BankEntity list and a
 * ShopAddrEntity list, all stored and returned unchanged.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;
import java.util.List;

public class ShopEntity implements Serializable{
	private static final long serialVersionUID = -1264018124701431522L;
	/**
	 * favourable_ctime is kept as text, so ordering by time needs parsing first.
	 */
	private String favourable_ctime;
	private List<BankEntity> bank_list;
	private String business_id;
	private String business_name;
	private String favourable_name;
	private String picture_url;
	/**
	 * This field is storelist in lower case, so its accessors are getStorelist and setStorelist,
	 * unlike getStoreList in ShopDetailEntity.
	 */
	private List<ShopAddrEntity> storelist;
	
	public String getFavourable_ctime() {
		return favourable_ctime;
	}
	public void setFavourable_ctime(String favourable_ctime) {
		this.favourable_ctime = favourable_ctime;
	}
	public List<BankEntity> getBank_list() {
		return bank_list;
	}
	public void setBank_list(List<BankEntity> bank_list) {
		this.bank_list = bank_list;
	}
	public String getBusiness_id() {
		return business_id;
	}
	public void setBusiness_id(String business_id) {
		this.business_id = business_id;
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
	public String getPicture_url() {
		return picture_url;
	}
	public void setPicture_url(String picture_url) {
		this.picture_url = picture_url;
	}
	public List<ShopAddrEntity> getStorelist() {
		return storelist;
	}
	public void setStorelist(List<ShopAddrEntity> storelist) {
		this.storelist = storelist;
	}
	/**
	 * time_label is a separate field, not derived from favourable_ctime, and must be set on its
	 * own.
	 */
	private String time_label;
	public String getTime_label() {
		return time_label;
	}
	public void setTime_label(String time_label) {
		this.time_label = time_label;
	}
	

	
}
