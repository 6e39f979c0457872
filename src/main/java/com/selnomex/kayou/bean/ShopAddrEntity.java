/*
 * Serializable store address record of five strings: store_address, store_con, store_name, store_x
 * and store_y.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class ShopAddrEntity implements Serializable{
	private static final long serialVersionUID = 7927229377658565788L;
	private String store_address;
	private String store_con;
	private String store_name;
	/**
	 * store_x and store_y are kept as strings, so any numeric use needs parsing, and null or
	 * non-numeric text must be handled by the caller at that point.
	 */
	private String store_x;
	private String store_y;
	
	public String getStore_address() {
		return store_address;
	}
	public void setStore_address(String store_address) {
		this.store_address = store_address;
	}
	public String getStore_con() {
		return store_con;
	}
	public void setStore_con(String store_con) {
		this.store_con = store_con;
	}
	public String getStore_name() {
		return store_name;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	public String getStore_x() {
		return store_x;
	}
	public void setStore_x(String store_x) {
		this.store_x = store_x;
	}
	public String getStore_y() {
		return store_y;
	}
	public void setStore_y(String store_y) {
		this.store_y = store_y;
	}
}
