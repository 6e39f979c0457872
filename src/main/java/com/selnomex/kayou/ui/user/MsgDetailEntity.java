/*
 * Serializable entity created from one boolean; getContent returns a fixed text.
 */
package com.selnomex.kayou.ui.user;

import java.io.Serializable;

/**
 * <p>描述：消息详情实体</p>
 */

public class MsgDetailEntity implements Serializable {

	private static final long serialVersionUID = 7692191060824008432L;
	public boolean s;
	
	public MsgDetailEntity(boolean s) {
		this.s = s;
	}

	public String getContent() {
		return "哈哈哈哈哈哈哈哈哈哈";
	}
}
