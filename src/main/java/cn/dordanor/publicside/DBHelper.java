/*
 * Keeps a local SQLite table of id and title rows and builds read queries over it. The table is
 * created on first open through onCreate, and getAll assembles a SELECT with optional WHERE and
 * ORDER BY text and runs it on the readable database. The caller owns the returned Cursor and must
 * close it.
 */
package cn.dordanor.publicside;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * data base 辅助类
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "fanchuanjingjiren";//数据库名
    private static final String Search_DATA = "search_data";//表名
    private static final int VERSION = 1;//默认版本

    //第一次数据库是空的，所以需要如下所示的一个构造函数，其中参数version代表数据库的版本。
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    //在创建这个类之后，即相当于new出来之后，需要重写两个函数onCreate,onUpgrade
    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run harmlessly when the table is already there, and
        // AUTOINCREMENT keeps ids rising, so a deleted id is not handed out again.
        String sql = "CREATE TABLE IF NOT EXISTS " + Search_DATA + " (" +
                "id INTEGER primary key AUTOINCREMENT," +
                "title vchar(300)" +
                ")";
        db.execSQL(sql);
    }

    //更新数据库
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 数据库查询语句
     *
     * @param where   （表的字段名）
     * @param orderBy （表的字段名）
     * @return
     */
    public Cursor getAll(String where, String orderBy) {
        //查询获得游标
        StringBuilder sb = new StringBuilder();
        // The where and orderBy texts are appended as given, so callers pass SQL fragments:
        // getAll("title = 'a'", "id DESC") yields SELECT id, title FROM search_data WHERE title =
        // 'a' ORDER BY id DESC, and passing null for both selects every row in storage order.
        sb.append("SELECT id, title FROM " + Search_DATA);
        if (where != null) {
            sb.append(" WHERE ");
            sb.append(where);
        }
        if (orderBy != null) {
            sb.append(" ORDER BY ");
            sb.append(orderBy);
        }
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery(sb.toString(), null);
    }
}
