/*
 * Creates and versions the on-device SQLite database holding the single temple table. Android's
 * SQLiteOpenHelper calls onCreate when the database file is first created, and calls onUpgrade
 * when the stored version is below DATABASE_VERSION.
 */
package com.dorsavel.android.templefind.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Temple DB Helper Class
 */
public class TempleDBHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "tb_temple_m";
    
    /**
     * Raising this number makes existing installs run onUpgrade on their next open.
     */
    private static final int DATABASE_VERSION = 4;

    private static final String DATABASE_NAME = "temple.db";

    public TempleDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * DB생성
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();

        sb.append("create table ").append(TABLE_NAME).append("(");
        // The text primary key rejects a second row with the same _id.
        sb.append("_id text primary key,");
        sb.append("contry_code text not null,");
        sb.append("nm text not null,");
        sb.append("keyword text not null,");
        sb.append("addr text not null,");
        sb.append("phone text not null,");
        sb.append("latitude double not null,");
        sb.append("longitude double not null,");
        sb.append("is_favorite integer not null,");
        sb.append("upd_dt text not null");
        sb.append(");");

        db.execSQL(sb.toString());
    }

    /**
     * DB재설정
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop must come first because the create statement has no "if not exists" clause.
        // Every stored row, including is_favorite flags, is discarded on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

}
