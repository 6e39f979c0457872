/*
 * Same single picture_url field as BbsItemPicEntity, but a separate type with its own
 * serialVersionUID.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class BbsPicEntity implements Serializable{
	private static final long serialVersionUID = -7546942363919820996L;
	private String picture_url;
	
	public String getPicture_url() {
		return picture_url;
	}
	public void setPicture_url(String picture_url) {
		this.picture_url = picture_url;
	}
	
}
