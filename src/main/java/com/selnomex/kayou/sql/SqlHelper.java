/*
 * Opens the cache SQLite database and, when the database is first created, builds its single
 * table. Each row holds a text entry for a user id, a tag and a page number. The version is 1, and
 * onUpgrade does nothing.
 */
package com.selnomex.kayou.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnomex.kayou.ManagerApplication;
import com.selnomex.kayou.R;

public class SqlHelper extends SQLiteOpenHelper {
    /**
     * Fixed when the class first loads, from a string resource read through
     * ManagerApplication.getInstance(); for example, "dev" gives "alder_devcache.db".
     */
    private static String DB_NAME = "alder_"+ManagerApplication.getInstance().getResources().getString(R.string.app_env_name)+"cache.db";
    private static int DB_VERSION = 1;


    public SqlHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DB_SCHEMA.CreateDB);
    }

    /**
     * Empty, so raising DB_VERSION leaves the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 数据库的表结构实体定义
     */
    public interface DB_SCHEMA{
        /**
         * The table has no key or unique constraint; one row per user, tag and page is kept only
         * by SqlOperate reading before it inserts.
         */
        String TableName = "alder_cache_data";
        String UserId = "user_id";
        String CacheTag = "cache_tag";
        String CachePageNumber = "cache_page_number";
        String CacheData = "cache_data";
        //------------------分割---CREATE TABLE---------------------
        String CreateDB = "create table "+ TableName +"("
                            +UserId+" varchar(50),"
                            +CacheTag+" varchar(50),"
                            +CachePageNumber+ " integer,"
                            +CacheData+" TEXT)";
    }
}
