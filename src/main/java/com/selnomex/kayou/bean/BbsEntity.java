/*
 * Serializable container grouping four lists, banks, pictures, typeDicts and types, each set and
 * read independently of the others.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;
import java.util.List;

public class BbsEntity implements Serializable{
	private static final long serialVersionUID = 2338122586894684777L;
	private List<BankEntity> banks;
	private List<BbsPicEntity> pictures;
	/**
	 * typeDicts and types share the element type BbsTypeDictsEntity but are separate fields;
	 * setting one leaves the other unchanged, and either stays null until set.
	 */
	private List<BbsTypeDictsEntity> typeDicts;
	private List<BbsTypeDictsEntity> types;
	
	public List<BbsTypeDictsEntity> getTypes() {
		return types;
	}
	public void setTypes(List<BbsTypeDictsEntity> types) {
		this.types = types;
	}
	public List<BankEntity> getBanks() {
		return banks;
	}
	public void setBanks(List<BankEntity> banks) {
		this.banks = banks;
	}
	public List<BbsPicEntity> getPictures() {
		return pictures;
	}
	public void setPictures(List<BbsPicEntity> pictures) {
		this.pictures = pictures;
	}
	public List<BbsTypeDictsEntity> getTypeDicts() {
		return typeDicts;
	}
	public void setTypeDicts(List<BbsTypeDictsEntity> typeDicts) {
		this.typeDicts = typeDicts;
	}
	
	
}
