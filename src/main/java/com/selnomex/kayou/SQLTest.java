/*
 * Activity that, on creation, reads one cached row from alder_cache_data, turns its escape tokens
 * back into characters and prints it, then writes a fixed sample text under the same row key and
 * toasts the outcome. The row key is the stored user id, the tag "tag" and page "1"; whether the
 * earlier read found data decides between update and insert.
 */
package com.selnomex.kayou;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.selnomex.kayou.base.BaseActivity;
import com.selnomex.kayou.sql.SqlHelper;
import com.selnomex.kayou.util.SharedPreUtil;

public class SQLTest extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SqlHelper helper = new SqlHelper(this);
        SQLiteDatabase mSqlDB = helper.getWritableDatabase();
        // String.valueOf on a null user id gives the text "null", so rows are then keyed under
        // that literal.
        String mUserId = SharedPreUtil.getUserId(this);
        String tag = "tag";
        String page = "1";

        Cursor cur = mSqlDB.rawQuery("select cache_data from alder_cache_data where "
                + "user_id=? and cache_tag=? and cache_page_number=?",
                new String[]{String.valueOf(mUserId), tag, page});

        String historyData = "";
        // Only the first matching row is read; with no match historyData stays empty.
        if (cur.moveToNext()) {
            historyData = cur.getString(cur.getColumnIndex("cache_data"));
        }
        cur.close();
        // restore the escaped special characters
        String tmp = historyData
              .replace("~!@#qkh~!@#", "(")
              .replace("~!@#hkh~!@#", ")")
              .replace("~!@#dh~!@#", ",")
              .replace("~!@#fh~!@#", "'");
        System.out.println(tmp);

        String cache_data = "分号	'\n" +
              "括号	(\n" +
              "括号1	)\n" +
              "冒号	:\n" +
              "逗号	,\n" +
              "空格	 \n" +
              "点号	.\n" +
              "斜杠	/\n" +
              "反斜杠	\\\n";

        // Only the single quote is swapped for its token; the parentheses and comma in the sample
        // are stored unchanged.
        cache_data = cache_data.replace("'", "~!@#fh~!@#");

        try {
            // A row that exists but holds empty cache_data also takes the insert branch.
            if (historyData != null && !"".equals(historyData)) {
                mSqlDB.execSQL("update alder_cache_data set cache_data=?"
                        + " where user_id=? and cache_tag=? and cache_page_number=?",
                        new Object[]{cache_data, String.valueOf(mUserId), tag, page});
            } else {
                mSqlDB.execSQL("insert into alder_cache_data "
                        + "(user_id,cache_tag,cache_page_number,cache_data) values (?,?,?,?)",
                        new Object[]{String.valueOf(mUserId), tag, page, cache_data});
            }
            toastMsg("成功");
        } catch (Exception e) {
            toastMsg("失败");
        }

        mSqlDB.close();
    }
}
