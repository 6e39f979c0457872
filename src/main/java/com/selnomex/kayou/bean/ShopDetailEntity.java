/*
 * Serializable detail record for a business: four strings, business_name, business_detial,
 * favourable_name and favourable_content, and five lists of BankEntity, LabelEntity,
 * ShopDetailPicEntity, ShopAddrEntity and FindTypeCommentEntity. Every list is stored and returned
 * by reference, and each stays null until set.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;
import java.util.List;

public class ShopDetailEntity implements Serializable{

	private static final long serialVersionUID = 7958128693904612095L;
	/**
	 * Java serialization writes each list with its elements, so every element class must be
	 * Serializable or writing throws NotSerializableException.
	 */
	private List<BankEntity> bank_list;
	private String business_name;
	private String favourable_name;
	/**
	 * The field and its accessors are spelled business_detial; renaming it changes the serialized
	 * form, and older streams would then yield null here.
	 */
	private String business_detial;
	private String favourable_content;
	private List<LabelEntity>	label_list;
	private List<ShopDetailPicEntity> pic_list;
	/**
	 * Uses ShopAddrEntity, the same element type as ShopEntity's storelist, though the two
	 * accessor names differ in case.
	 */
	private List<ShopAddrEntity> storeList;
	private List<FindTypeCommentEntity> comment_list;
	
	
	public List<FindTypeCommentEntity> getComment_list() {
		return comment_list;
	}
	public void setComment_list(List<FindTypeCommentEntity> comment_list) {
		this.comment_list = comment_list;
	}
	public List<BankEntity> getBank_list() {
		return bank_list;
	}
	public void setBank_list(List<BankEntity> bank_list) {
		this.bank_list = bank_list;
	}
	public String getBusiness_name() {
		return business_name;
	}
	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}
	public String getFavourable_name() {
		return favourable_name;
	}
	public void setFavourable_name(String favourable_name) {
		this.favourable_name = favourable_name;
	}
	public String getBusiness_detial() {
		return business_detial;
	}
	public void setBusiness_detial(String business_detial) {
		this.business_detial = business_detial;
	}
	public String getFavourable_content() {
		return favourable_content;
	}
	public void setFavourable_content(String favourable_content) {
		this.favourable_content = favourable_content;
	}
	public List<LabelEntity> getLabel_list() {
		return label_list;
	}
	public void setLabel_list(List<LabelEntity> label_list) {
		this.label_list = label_list;
	}
	public List<ShopDetailPicEntity> getPic_list() {
		return pic_list;
	}
	public void setPic_list(List<ShopDetailPicEntity> pic_list) {
		this.pic_list = pic_list;
	}
	public List<ShopAddrEntity> getStoreList() {
		return storeList;
	}
	public void setStoreList(List<ShopAddrEntity> storeList) {
		this.storeList = storeList;
	}
	
	
}
