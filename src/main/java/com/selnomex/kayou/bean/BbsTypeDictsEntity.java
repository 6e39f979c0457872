/*
 * Serializable entry holding four strings, type_dict_code, type_dict_name, parent_type_dict_code
 * and type_dict_buss, each with a plain getter and setter.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class BbsTypeDictsEntity implements Serializable{
	private static final long serialVersionUID = 2215845109059942215L;
	private String parent_type_dict_code;
	private String type_dict_buss;
	
	public String getType_dict_buss() {
		return type_dict_buss;
	}
	public void setType_dict_buss(String type_dict_buss) {
		this.type_dict_buss = type_dict_buss;
	}
	public String getParent_type_dict_code() {
		return parent_type_dict_code;
	}
	public void setParent_type_dict_code(String parent_type_dict_code) {
		this.parent_type_dict_code = parent_type_dict_code;
	}
	/**
	 * These fields are declared after the first accessors, but source order does not affect access
	 * or default serialization; every value is null until its setter runs.
	 */
	private String type_dict_code;
	private String type_dict_name;
	public String getType_dict_code() {
		return type_dict_code;
	}
	public void setType_dict_code(String type_dict_code) {
		this.type_dict_code = type_dict_code;
	}
	public String getType_dict_name() {
		return type_dict_name;
	}
	public void setType_dict_name(String type_dict_name) {
		this.type_dict_name = type_dict_name;
	}
	
}
