/*
 * Serializable holder of one code_name String, the same shape as LabelEntity but a separate type.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class FindActivityDetailLabelEntity implements Serializable{
	private static final long serialVersionUID = -6890707648131396650L;
	private String code_name;
	
	public String getCode_name() {
		return code_name;
	}
	public void setCode_name(String code_name) {
		this.code_name = code_name;
	}
	
}
