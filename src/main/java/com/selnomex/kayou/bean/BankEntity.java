/*
 * Serializable holder of one bank record with six String fields and plain getters and setters; no
 * field is checked or converted, so is_focus and the id stay text.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class BankEntity implements Serializable{
	/**
	 * Fixed so serialized instances keep matching this class; changing it makes older serialized
	 * data fail to read back with InvalidClassException.
	 */
	private static final long serialVersionUID = -6253438417090454437L;
	private String bank_id;
	private String bank_name;
	private String bank_img;
	private String bank_type;
	private String bank_url;
	private String is_focus;
	
	public String getBank_id() {
		return bank_id;
	}
	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}
	public String getBank_name() {
		return bank_name;
	}
	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	public String getBank_img() {
		return bank_img;
	}
	public void setBank_img(String bank_img) {
		this.bank_img = bank_img;
	}
	public String getBank_type() {
		return bank_type;
	}
	public void setBank_type(String bank_type) {
		this.bank_type = bank_type;
	}
	public String getBank_url() {
		return bank_url;
	}
	public void setBank_url(String bank_url) {
		this.bank_url = bank_url;
	}
	public String getIs_focus() {
		return is_focus;
	}
	public void setIs_focus(String is_focus) {
		this.is_focus = is_focus;
	}
	
}
