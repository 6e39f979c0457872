/*
 * Serializable holder of one picture_url String with plain accessors; the value is stored
 * unchanged.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class ShopDetailPicEntity implements Serializable{
	private static final long serialVersionUID = -3828374679709590857L;
	private String picture_url;
	
	public String getPicture_url() {
		return picture_url;
	}
	public void setPicture_url(String picture_url) {
		this.picture_url = picture_url;
	}
	
}
