/*
 * Adds one String field, dataList, to the code, message, success and data fields inherited from
 * BaseObjEntity.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class BaseEntity extends BaseObjEntity{
	private static final long serialVersionUID = 7459671235719589202L;
	private String dataList;
	
	public String getDataList() {
		return dataList;
	}
	public void setDataList(String dataList) {
		this.dataList = dataList;
	}
	
}
