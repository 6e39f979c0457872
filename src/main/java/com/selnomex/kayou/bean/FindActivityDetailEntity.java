/*
 * Serializable detail record for one activity: ten String fields from active_call to business_id
 * plus three lists of FindActivityDetailPicEntity, FindActivityDetailLabelEntity and
 * FindActivityDetailStoreEntity, the same element types FindYouhuiDetailEntity uses. Values pass
 * through unchanged; nothing parses the price, unit or ids.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;
import java.util.List;

public class FindActivityDetailEntity implements Serializable{
	/**
	 * Fixed UID: a class change that keeps this number still deserializes old streams, with
	 * missing fields reading as null, while a different number rejects them.
	 */
	private static final long serialVersionUID = 7692191060824008432L;

	private String active_call;
	private String active_content;
	private String active_head;
	private String active_price;
	private String active_theme;
	private String active_uint;
	private String bank_name;
	private String city_id;
	private String id;
	private String business_id;
	/**
	 * Each list is serialized along with this object, so its elements must implement Serializable
	 * for writing to succeed.
	 */
	private List<FindActivityDetailPicEntity> pic_list;
	private List<FindActivityDetailLabelEntity> label_list;
	/**
	 * storeList is camel-cased while the other two lists use underscores, so its accessors are
	 * getStoreList and setStoreList.
	 */
	private List<FindActivityDetailStoreEntity> storeList;
	
	public List<FindActivityDetailStoreEntity> getStoreList() {
		return storeList;
	}
	public void setStoreList(List<FindActivityDetailStoreEntity> storeList) {
		this.storeList = storeList;
	}
	public List<FindActivityDetailLabelEntity> getLabel_list() {
		return label_list;
	}
	public void setLabel_list(List<FindActivityDetailLabelEntity> label_list) {
		this.label_list = label_list;
	}
	public List<FindActivityDetailPicEntity> getPic_list() {
		return pic_list;
	}
	public void setPic_list(List<FindActivityDetailPicEntity> pic_list) {
		this.pic_list = pic_list;
	}
	public String getBusiness_id() {
		return business_id;
	}
	public void setBusiness_id(String business_id) {
		this.business_id = business_id;
	}
	public String getActive_call() {
		return active_call;
	}
	public void setActive_call(String active_call) {
		this.active_call = active_call;
	}
	public String getActive_content() {
		return active_content;
	}
	public void setActive_content(String active_content) {
		this.active_content = active_content;
	}
	public String getActive_head() {
		return active_head;
	}
	public void setActive_head(String active_head) {
		this.active_head = active_head;
	}
	public String getActive_price() {
		return active_price;
	}
	public void setActive_price(String active_price) {
		this.active_price = active_price;
	}
	public String getActive_theme() {
		return active_theme;
	}
	public void setActive_theme(String active_theme) {
		this.active_theme = active_theme;
	}
	public String getActive_uint() {
		return active_uint;
	}
	public void setActive_uint(String active_uint) {
		this.active_uint = active_uint;
	}
	public String getBank_name() {
		return bank_name;
	}
	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	public String getCity_id() {
		return city_id;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	
}
