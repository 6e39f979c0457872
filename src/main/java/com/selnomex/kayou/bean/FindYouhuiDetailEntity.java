/*
 * Serializable detail record with five strings, bank_name, favourable_name, favourable_content,
 * special_warn and id, and three lists typed with the FindActivityDetail label, picture and store
 * entities. Because those element types match FindActivityDetailEntity, a method taking such a
 * list accepts the list from either class.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;
import java.util.List;

public class FindYouhuiDetailEntity implements Serializable{
	private static final long serialVersionUID = 6930062067815769691L;
	private String bank_name;
	private String favourable_content;
	private String favourable_name;
	private String id;
	private List<FindActivityDetailLabelEntity> label_list;
	private List<FindActivityDetailPicEntity> pic_list;
	private List<FindActivityDetailStoreEntity> storeList;
	/**
	 * special_warn is a plain string like the others; it is null until setSpecial_warn is called.
	 */
	private String special_warn;
	public String getSpecial_warn() {
		return special_warn;
	}
	public void setSpecial_warn(String special_warn) {
		this.special_warn = special_warn;
	}
	public String getBank_name() {
		return bank_name;
	}
	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	public String getFavourable_content() {
		return favourable_content;
	}
	public void setFavourable_content(String favourable_content) {
		this.favourable_content = favourable_content;
	}
	public String getFavourable_name() {
		return favourable_name;
	}
	public void setFavourable_name(String favourable_name) {
		this.favourable_name = favourable_name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public List<FindActivityDetailStoreEntity> getStoreList() {
		return storeList;
	}
	/**
	 * Stores the reference as given, so removing stores from the passed list later also changes
	 * what getStoreList returns.
	 */
	public void setStoreList(List<FindActivityDetailStoreEntity> storeList) {
		this.storeList = storeList;
	}

	
}
