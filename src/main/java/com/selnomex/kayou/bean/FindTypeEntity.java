/*
 * Serializable pair of String fields, type_id and type_name, with plain accessors; the id is held
 * as text, so comparisons are string comparisons.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class FindTypeEntity implements Serializable{
	private static final long serialVersionUID = -6907145164057095462L;
	private String type_id;
	private String type_name;
	
	public String getType_id() {
		return type_id;
	}
	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	
}
