/*
 * Serializable holder of one picture_url String with plain accessors; the element type of
 * FindTypeCommentEntity's pic_list.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class FindTypeCommentPicEntity implements Serializable{
	private static final long serialVersionUID = -2765670983550582840L;
	private String picture_url;
	
	public String getPicture_url() {
		return picture_url;
	}
	public void setPicture_url(String picture_url) {
		this.picture_url = picture_url;
	}
	
}
