/*
 * Serializable holder of one code_name String with a plain getter and setter and nothing else.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class LabelEntity implements Serializable{
	private static final long serialVersionUID = 6556446689746009462L;
	private String code_name;
	
	public String getCode_name() {
		return code_name;
	}
	public void setCode_name(String code_name) {
		this.code_name = code_name;
	}
	
}
