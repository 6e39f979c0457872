/*
 * Contract that lets a fragment handle a back press itself.
 */
package com.selnomex.kayou.base;

public interface FragmentOnBackPress {
	/**
	 * @return true 如果在fragment中处理BackPress否则返回false
	 */
	public boolean onBackPressed();
}
