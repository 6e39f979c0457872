/*
 * Serializable holder of four counts, each stored as a String; callers must parse them, e.g. with
 * Integer.parseInt, which throws on null or non-numeric text.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class UserFollowCountEntity implements Serializable{
	/**
	 * Fixed stream id for Java serialization; changing it breaks reading older serialized copies.
	 */
	private static final long serialVersionUID = -1393478119729560025L;
	private String user_count;
	private String business_count;
	private String bank_count;
	private String post_count;
	
	public String getUser_count() {
		return user_count;
	}
	public void setUser_count(String user_count) {
		this.user_count = user_count;
	}
	public String getBusiness_count() {
		return business_count;
	}
	public void setBusiness_count(String business_count) {
		this.business_count = business_count;
	}
	public String getBank_count() {
		return bank_count;
	}
	public void setBank_count(String bank_count) {
		this.bank_count = bank_count;
	}
	public String getPost_count() {
		return post_count;
	}
	public void setPost_count(String post_count) {
		this.post_count = post_count;
	}
	
}
