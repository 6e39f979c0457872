/*
 * Serializable holder of two Strings, store_name and store_address, with plain accessors; no value
 * is checked, trimmed or defaulted, so unset fields read back as null.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class FindActivityDetailStoreEntity implements Serializable{
	private static final long serialVersionUID = -2572024171614735723L;
	private String store_name;
	private String store_address;
	
	public String getStore_name() {
		return store_name;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	public String getStore_address() {
		return store_address;
	}
	public void setStore_address(String store_address) {
		this.store_address = store_address;
	}
	
}
