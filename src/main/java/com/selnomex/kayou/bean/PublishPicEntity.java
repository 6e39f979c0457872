/*
 * Serializable wrapper around a single picture_url string, settable by constructor or setter.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class PublishPicEntity implements Serializable{
	public PublishPicEntity(String picture_url){
		this.picture_url = picture_url;
	}
	/**
	 * Leaves picture_url null until setPicture_url is called.
	 */
	public PublishPicEntity(){
		
	}
	private static final long serialVersionUID = -8828834605272936527L;
	private String picture_url;

	public String getPicture_url() {
		return picture_url;
	}

	public void setPicture_url(String picture_url) {
		this.picture_url = picture_url;
	}
	
}
