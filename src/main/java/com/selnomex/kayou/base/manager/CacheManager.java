/*
 * Caches response strings in a per-user SqlOperate store, keyed by a fragment tag and a page
 * number; the short overloads use page 1. After close the store is dropped for good: writes and
 * deletes do nothing and loads return null.
 */
package com.selnomex.kayou.base.manager;

import android.content.Context;

import com.selnomex.kayou.sql.SqlOperate;

public class CacheManager {
	private SqlOperate mSqlOperate;
	
	public CacheManager(Context context,String userId) {
		mSqlOperate = new SqlOperate(context,userId);
	}
	
	/**
	 * 更新第一页数据
	 */
	public void updateOrAddCacheData(String data,String fragTag) {
		updateOrAddCacheData(data, 1, fragTag);
	}

	/**
	 * 更新内容
	 */
	public void updateOrAddCacheData(String data,int pageNum,String fragTag) {
		if (isCacheEnable())
			mSqlOperate.updateOrAddCacheData(fragTag,pageNum,data);
	}

	/**
	 * 清除缓存
	 */
	public void clearCacheData(String fragTag) {
		if (isCacheEnable())
			mSqlOperate.delete(fragTag);
	}

	/**
	 * 加载第一页缓存数据
	 */
	public String loadCacheData(String fragTag) {
		return loadCacheData(1, fragTag);
	}

	/**
	 * 按页数加载缓存数据
	 */
	public String loadCacheData(int pageNum, String fragTag) {
		return isCacheEnable() ? mSqlOperate.getCacheData(fragTag, pageNum) : null;
	}
	
	public void close() {
		if(mSqlOperate!=null){
			mSqlOperate.close();
			mSqlOperate = null;
		}
	}
	
	/**
	 * This is null only after close, which is what turns the data methods into no-ops.
	 */
	private boolean isCacheEnable() {
		return mSqlOperate != null;
	}
}
