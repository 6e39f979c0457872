/*
 * Serializable holder of five String fields with plain accessors, a subset of the names in
 * FindYouhuiItemEntity (id, bank_id, bank_name, favourable_name, picture_url) without any shared
 * type.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class UserTuijianYouhuiEntity implements Serializable{
	/**
	 * Fixed stream id for Java serialization; keep it while the fields change compatibly.
	 */
	private static final long serialVersionUID = -879256201626450366L;
	private String id;
	private String bank_id;
	private String bank_name;
	private String favourable_name;
	private String picture_url;
	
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
	
}
