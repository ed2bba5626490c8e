/*
 * Creates and opens "inputeasy.db", which holds the single download_list table. The public column
 * and table names are what the download screens use to query and read rows.
 */
package com.velvalia.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDBHelper extends SQLiteOpenHelper {

    /**
     * Created as the first column, which the activities read with getInt(0); cursor adapters also
     * require a column named _id.
     */
    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_CATEGORY = "category"; // 类别

    public static final String COLUMN_NAME = "name"; // 显示

    public static final String COLUMN_PATH = "path"; // 路径

    public static final String COLUMN_URL = "url"; // 下载地址

    public static final String COLUMN_SORT = "sort"; // 排序方式

    public static final String COLUMN_SIZE = "size"; // 大小

    public static final String COLUMN_DATE = "date"; // 数据更新日期
    
    public static final String COLUMN_POSITION = "position";

    public static final String TABLE_DOWNLOAD_LIST = "download_list";

    private static final String DATABASE_NAME = "inputeasy.db";

    private static final int VERSION = 1;

    public DownloadDBHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * Opens the same file with a caller-chosen schema version instead of VERSION.
     */
    public DownloadDBHelper(Context context, int version) {
        super(context, DATABASE_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. It defines _id as an autoincrement
        // key followed by category, name, path, url, size, date and position.
        db.execSQL("CREATE TABLE " + TABLE_DOWNLOAD_LIST + " ( " + COLUMN_ID
                + " integer primary key autoincrement, " + COLUMN_CATEGORY + " integer, "
                + COLUMN_NAME + " varchar, " + COLUMN_PATH + " varchar, " + COLUMN_URL
                + " varchar, " + COLUMN_SIZE + " integer, " + COLUMN_DATE + " integer, "
                + COLUMN_POSITION + " integer )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
