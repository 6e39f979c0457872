package com.selnomex.kayou.base.manager;

/**
 * fragment的返回监听接口，如果act中监听到用户点击back返回，并且fragment证明自己可以接受该消息，那么控制权就返回到fragment上面
 */
public interface InterfaceFragOnBackPress {

	/**
	 * 是否返回给fragment处理用户点击back的事件,返回true证明fragment处理了该事件，那么act就不要继续为用户处理了
	 */
	boolean onBackPress();
}
