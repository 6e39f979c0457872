package de.prinomex.picturechooser.record;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录类
 */
public class Record {

    /**
     * All records go in one private SharedPreferences file.
     */
    private static String filename = "de.prinomex.picturechooser.data";

    /**
     * 获取上一个文件夹的BucketId
     */
    public static String getBucketId(Context ctx) {
        return getValue(ctx, "bucketid");
    }

    /**
     * 保存上一个文件夹的BucketId
     */
    public static void saveBucketId(Context ctx, String val) {
        // A null or empty id is ignored, so the last saved id is kept. getBucketId returns "" if
        // none was saved.
        if ((null != val) && (!"".equals(val))) {
            putValue(ctx, "bucketid", val);
        }
    }

    /**
     * 保存
     * @param ctx 软件上下文
     * @param key 键
     * @param val 值
     */
    private static void putValue(Context ctx, String key, String val) {
        SharedPreferences share = ctx.getSharedPreferences(filename, Context.MODE_PRIVATE);// 第二參數操作符
        SharedPreferences.Editor editor = share.edit();
        editor.putString(key, val);
        // commit writes synchronously. The clear that follows only queues a change in this editor,
        // which is never committed, so the stored value stays.
        editor.commit();
        editor.clear();
    }

    /**
     * 获取值，若未找到，默认返回""
     * @param ctx 软件上下文
     * @param key 键
     * @return 返回值
     */
    private static String getValue(Context ctx, String key) {
        SharedPreferences share = ctx.getSharedPreferences(filename, Context.MODE_PRIVATE);// 第二參數操作符
        return share.getString(key, "");
    }

}
