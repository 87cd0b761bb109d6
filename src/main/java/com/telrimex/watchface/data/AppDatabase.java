/*
 * Both getters return the same schema under different file names, so each database file contains
 * both tables, and the caller chooses which DAO to use with which instance. Each instance is
 * created lazily with double-checked locking on the class object. The volatile fields make a fully
 * built instance visible to other threads.
 */
package com.telrimex.watchface.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

/**
 * 表盘模块数据库：生成记录与编辑记录各用一个数据库文件
 */
@Database(entities = {GenerateHistory.class, WatchFaceHistory.class}, version = 1, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase generateInstance;
    private static volatile AppDatabase editInstance;

    public abstract GenerateHistoryDao generateHistoryDao();

    public abstract WatchFaceHistoryDao watchFaceHistoryDao();

    /**
     * AI 生成记录数据库
     */
    public static AppDatabase getGenerateInstance(Context context) {
        if (generateInstance == null) {
            synchronized (AppDatabase.class) {
                if (generateInstance == null) {
                    // The second null check inside the lock stops two threads that both saw null
                    // from building two databases on the same file.
                    generateInstance = build(context, "wf_generate.db");
                }
            }
        }
        return generateInstance;
    }

    /**
     * 表盘编辑（保存）记录数据库
     */
    public static AppDatabase getEditInstance(Context context) {
        if (editInstance == null) {
            synchronized (AppDatabase.class) {
                if (editInstance == null) {
                    editInstance = build(context, "wf_edit.db");
                }
            }
        }
        return editInstance;
    }

    private static AppDatabase build(Context context, String name) {
        // The application context keeps the singleton from holding an Activity. Destructive
        // migration drops and recreates the tables when the version changes, and all stored
        // history is lost.
        return Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, name)
                .fallbackToDestructiveMigration()
                .build();
    }
}
