/*
 * Serializable pair of UserFollowUserItemEntity lists, recommend_focus and user_focus.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;
import java.util.List;

public class UserFollowUserEntity implements Serializable{
	private static final long serialVersionUID = 4619342289375797054L;
	/**
	 * The fields are public, so callers can read or replace them directly or through the
	 * accessors; both routes reach the same reference.
	 */
	public List<UserFollowUserItemEntity> recommend_focus;
	public List<UserFollowUserItemEntity> user_focus;
	public List<UserFollowUserItemEntity> getRecommend_focus() {
		return recommend_focus;
	}
	public void setRecommend_focus(List<UserFollowUserItemEntity> recommend_focus) {
		this.recommend_focus = recommend_focus;
	}
	public List<UserFollowUserItemEntity> getUser_focus() {
		return user_focus;
	}
	public void setUser_focus(List<UserFollowUserItemEntity> user_focus) {
		this.user_focus = user_focus;
	}
	
}
