/*
 * Serializable holder of six String fields with plain accessors; city_count and country_count are
 * text, so callers must parse them before doing arithmetic.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class KajuDetailEntity implements Serializable{
	/**
	 * Fixed stream id for Java serialization.
	 */
	private static final long serialVersionUID = 5481407794407684823L;
	private String city_count;
	private String country_count;
	private String bank_tel;
	private String mall_url;
	/**
	 * bank_id and bank_type carry the same names as in BankEntity, but are separate copies with no
	 * link to any BankEntity object.
	 */
	private String bank_id;
	private String bank_type;
	
	public String getCity_count() {
		return city_count;
	}
	public void setCity_count(String city_count) {
		this.city_count = city_count;
	}
	public String getCountry_count() {
		return country_count;
	}
	public void setCountry_count(String country_count) {
		this.country_count = country_count;
	}
	public String getBank_tel() {
		return bank_tel;
	}
	public void setBank_tel(String bank_tel) {
		this.bank_tel = bank_tel;
	}
	public String getMall_url() {
		return mall_url;
	}
	public void setMall_url(String mall_url) {
		this.mall_url = mall_url;
	}
	public String getBank_id() {
		return bank_id;
	}
	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}
	public String getBank_type() {
		return bank_type;
	}
	public void setBank_type(String bank_type) {
		this.bank_type = bank_type;
	}
	
}
