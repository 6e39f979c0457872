/*
 * Reads and writes cached text in SqlHelper's table, scoped to one user id fixed at construction,
 * with each row picked by tag and page number (page 1 by default). A write first looks the row up,
 * then inserts or updates. filterString escapes single quotes on every write and restores them on
 * every read. The database stays open from the constructor until close().
 */
package com.selnomex.kayou.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SqlOperate {
    /**
     *  当没有获取到用户id时，采用的默认id
     */
    private final String DEFAULT_USER_ID = "Alder_Cache_Default_ID_FUCK_U";
    private SQLiteDatabase mSqlDB;
    /**
     * Part of the filter in every query, so two instances with different ids never see each
     * other's rows.
     */
    private String mUserId = DEFAULT_USER_ID;

    public SqlOperate(Context context,String userId) {
        SqlHelper helper = new SqlHelper(context);
        mSqlDB = helper.getWritableDatabase();
        // A null or empty id falls back to the default id, so the rows it reads and writes are
        // shared by all callers without an id.
        if(userId!=null&&!"".equals(userId)){
            mUserId = userId;
        }else {
            mUserId = DEFAULT_USER_ID;
        }
    }

    /**
     * 获取第一页的详细
     * @param cacheTag
     * @return
     */
    public String getCacheData(String cacheTag) {
        return getCacheData(cacheTag,1);
    }

    /**
     * 获取指定页数的缓存
     * @param cacheTag
     * @param pageNumber
     * @return
     */
    public String getCacheData(String cacheTag, int pageNumber) {
        // The page is bound as text; SQLite applies the column's integer affinity to it, so "2"
        // matches the stored 2.
        Cursor cursor = mSqlDB.rawQuery("select " + SqlHelper.DB_SCHEMA.CacheData + " from "
                + SqlHelper.DB_SCHEMA.TableName + " where "
                + SqlHelper.DB_SCHEMA.UserId + "=? and "
                + SqlHelper.DB_SCHEMA.CacheTag+"=? and "
                + SqlHelper.DB_SCHEMA.CachePageNumber + "=?",
                new String[]{mUserId, String.valueOf(cacheTag), String.valueOf(pageNumber)});
        try {
            // Only the first matching row is read; a missing row gives null, but a row whose data
            // is null or empty comes back as "".
            if (cursor.moveToNext()) {
                return filterString(cursor.getString(cursor.getColumnIndex(SqlHelper.DB_SCHEMA.CacheData)), true);
            }
        } finally {
            cursor.close();
        }

        return null;
    }

    /**
     * 根据tag 和 userId 筛选数据
     * @param cacheTag
     * @return
     */
    public List<String> getCacheDatas(String cacheTag) {
        List<String> datas = new ArrayList<String>();

        Cursor cursor = mSqlDB.rawQuery("select " + SqlHelper.DB_SCHEMA.CacheData + " from "
                + SqlHelper.DB_SCHEMA.TableName + " where "
                + SqlHelper.DB_SCHEMA.UserId + "=? and "
                + SqlHelper.DB_SCHEMA.CacheTag + "=? order by "+SqlHelper.DB_SCHEMA.CachePageNumber+" asc",
                new String[]{mUserId, String.valueOf(cacheTag)});
        try {
            // Rows come in ascending page order and each is unescaped, so the list index follows
            // the page order.
            while (cursor.moveToNext()) {
                String data = filterString(cursor.getString(cursor.getColumnIndex(SqlHelper.DB_SCHEMA.CacheData)), true);
                datas.add(data);
            }
        } finally {
            cursor.close();
        }
        return datas;
    }

    /**
     * 更新第一页的缓存
     * @param cacheTag
     * @param data
     */
    public void updateOrAddCacheData(String cacheTag, String data) {
        updateOrAddCacheData(cacheTag, 1, data);
    }

    /**
     * 更新指定页的缓存，如果没有缓存则添加
     * @param cacheTag
     * @param pageNumber
     * @param data
     */
    public void updateOrAddCacheData(String cacheTag, int pageNumber, String data) {
        // A null tag or null data is ignored without error.
        if(cacheTag==null || data==null){
            return;
        }
        // Any stored row reads back as non-null (at least ""), so a second write to the same tag
        // and page updates it instead of adding a duplicate.
        String oldData = getCacheData(cacheTag,pageNumber);
        // Escaping happens after the lookup, because getCacheData already returns unescaped text.
        data = filterString(data,false);
        if (oldData == null) {
            mSqlDB.execSQL("insert into "
                    + SqlHelper.DB_SCHEMA.TableName + " ("
                    + SqlHelper.DB_SCHEMA.UserId + ","
                    + SqlHelper.DB_SCHEMA.CacheTag + ","
                    + SqlHelper.DB_SCHEMA.CachePageNumber + ","
                    + SqlHelper.DB_SCHEMA.CacheData + ") values (?,?,?,?)",
                    new Object[]{mUserId, cacheTag, String.valueOf(pageNumber), data});
        } else {
            mSqlDB.execSQL("update "
                    + SqlHelper.DB_SCHEMA.TableName + " set " +
                    SqlHelper.DB_SCHEMA.CacheData + "=? where " +
                    SqlHelper.DB_SCHEMA.UserId + "=? and " +
                    SqlHelper.DB_SCHEMA.CacheTag + "=? and " +
                    SqlHelper.DB_SCHEMA.CachePageNumber + "=?",
                    new Object[]{data, mUserId, cacheTag, String.valueOf(pageNumber)});
        }
    }

    /**
     * 删除指定页指定tag指定用户的缓存
     * @param cacheTag
     * @param pageNumber
     */
    public void delete(String cacheTag, int pageNumber) {
        // Removes a single page of one tag for this user only.
        mSqlDB.execSQL("delete from " + SqlHelper.DB_SCHEMA.TableName + " where " +
                SqlHelper.DB_SCHEMA.UserId + "=? and " +
                SqlHelper.DB_SCHEMA.CacheTag + "=? and " +
                SqlHelper.DB_SCHEMA.CachePageNumber + "=?",
                new Object[]{mUserId, String.valueOf(cacheTag), String.valueOf(pageNumber)});
    }

    /**
     * 删除指定tag的缓存
     * @param cacheTag
     */
    public void delete(String cacheTag) {
        // Removes every page of the tag for this user only.
        mSqlDB.execSQL("delete from " + SqlHelper.DB_SCHEMA.TableName + " where " +
                SqlHelper.DB_SCHEMA.UserId + "=? and " +
                SqlHelper.DB_SCHEMA.CacheTag + "=?",
                new Object[]{mUserId, String.valueOf(cacheTag)});
    }

    /**
     * 关闭数据库，释放资源
     */
    public void close(){
        // After this call the instance should not be used, because its database is closed.
        if(mSqlDB!=null){
            mSqlDB.close();
        }

    }

    /**
     * 存储的时候不允许，因为后台json数据中掺杂了单引号,故将这些敏感字符变大转小
     * 取出的时候又得转小变大
     * @param source
     * @param isRevert
     * @return
     */
    private String filterString(String source,boolean isRevert){
        // Null or empty input gives "" in both directions.
        if(null==source||source.equals("")){
            return "";
        }else {
            Map<String ,String> convertMap = new HashMap<String, String>();
            // The map has one entry, so the loop runs once: a write turns "it's" into
            // "it~!@#fh~!@#s" and a read turns it back. Text that already contains the marker is
            // read back with a quote in its place.
            convertMap.put("'","~!@#fh~!@#");
            Set<String> set = convertMap.keySet();
            for (String key : set) {
                if(!isRevert)
                    source=source.replace(key,convertMap.get(key));
                else
                    source=source.replace(convertMap.get(key),key);
            }
            return source;
        }
    }
}
