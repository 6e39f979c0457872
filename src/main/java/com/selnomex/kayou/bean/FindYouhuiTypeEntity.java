/*
 * Serializable pair of String fields, id and code_name, with plain accessors; code_name also
 * appears in LabelEntity, but the types are unrelated.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class FindYouhuiTypeEntity implements Serializable{
	private static final long serialVersionUID = 5550002303837182850L;
	private String id;
	private String code_name;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCode_name() {
		return code_name;
	}
	public void setCode_name(String code_name) {
		this.code_name = code_name;
	}
	
}
