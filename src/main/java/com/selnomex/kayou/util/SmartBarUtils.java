/*
 * Moves action bar tabs to the bottom on devices whose ActionBar has that method.
 */
package com.selnomex.kayou.util;

import android.app.ActionBar;

import java.lang.reflect.Method;

/**
 * Meizu SmartBar support. The vendor's ActionBar method exists only on Meizu devices, so it is
 * called by reflection and silently skipped elsewhere.
 */
public class SmartBarUtils {

	public static void setActionBarTabsShowAtBottom(ActionBar actionbar, boolean showAtBottom) {
		try {
			// Looked up on the framework ActionBar class; if the method is missing, the exception
			// is swallowed below and the call does nothing.
			Method method = Class.forName("android.app.ActionBar").getMethod("setTabsShowAtBottom", boolean.class);
			method.invoke(actionbar, showAtBottom);
		} catch (Exception e) {
		}
	}
}
