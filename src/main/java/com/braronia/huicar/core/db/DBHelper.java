/*
 * ORMLite open helper for the local database, which holds one table mapped from PushMessage. A
 * single instance is shared; onCreate builds the table and onUpgrade drops and rebuilds it.
 */
package com.braronia.huicar.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.braronia.huicar.core.entity.db.PushMessage;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库帮助类 (单例)，表：push_message
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "huicar.db";

    /**
     * Raising this number makes onUpgrade run on existing installs, which deletes all stored rows.
     */
    private static final int DATABASE_VERSION = 1;

    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no activity.
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, PushMessage.class);
        } catch (SQLException e) {
            // The open-helper callbacks cannot throw SQLException, so it is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /** 升级时删表重建 (只有推送去重记录，可丢弃) */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors, so a missing table does not stop the rebuild.
            TableUtils.dropTable(connectionSource, PushMessage.class, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }
}
