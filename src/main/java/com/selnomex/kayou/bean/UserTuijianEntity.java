/*
 * Serializable pair of lists: recommendFavourableList of UserTuijianYouhuiEntity and
 * recommendPostList of UserTuijianBbsEntity.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;
import java.util.List;

public class UserTuijianEntity implements Serializable{
	private static final long serialVersionUID = -8334353940114289820L;
	/**
	 * Public fields and accessors touch the same reference; assigning directly bypasses the
	 * setter, which makes no difference here since the setters only assign.
	 */
	public List<UserTuijianYouhuiEntity> recommendFavourableList;
	public List<UserTuijianBbsEntity> recommendPostList;
	public List<UserTuijianYouhuiEntity> getRecommendFavourableList() {
		return recommendFavourableList;
	}
	public void setRecommendFavourableList(
			List<UserTuijianYouhuiEntity> recommendFavourableList) {
		this.recommendFavourableList = recommendFavourableList;
	}
	public List<UserTuijianBbsEntity> getRecommendPostList() {
		return recommendPostList;
	}
	public void setRecommendPostList(List<UserTuijianBbsEntity> recommendPostList) {
		this.recommendPostList = recommendPostList;
	}
	

}
