/*
 * Serializable holder of a code, a message, a success flag and a data field kept as raw String;
 * base class of BaseEntity.
 */
package com.selnomex.kayou.bean;

import java.io.Serializable;

public class BaseObjEntity implements Serializable{
	private static final long serialVersionUID = -7553507098585928485L;
	private int code;
	private String message;
	private boolean success;
	private String data;
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * The getter is named getSuccess rather than isSuccess, matching setSuccess as a get/set pair.
	 */
	public boolean getSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	
}
