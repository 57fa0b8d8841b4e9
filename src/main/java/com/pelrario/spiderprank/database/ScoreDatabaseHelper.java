/*
 * Creates the score table when the database file is first made, and logs each open. The caller
 * passes the version; ScoreDatabase passes 1. onUpgrade does nothing, so raising the version
 * changes no schema.
 */
package com.pelrario.spiderprank.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ScoreDatabaseHelper extends SQLiteOpenHelper {
    public ScoreDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The factory argument is dropped and null is passed, so the default cursor type is used.
        super(context, name, null, version);
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        Log.i("DatabaseHelper", "In getReadableDatabase method");
        return super.getReadableDatabase();

    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        Log.i("DatabaseHelper", "In getWritableDatabase method");
        return super.getWritableDatabase();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("DatabaseHelper", "OnCreate");
        // Runs only when the database file does not yet exist.
        db.execSQL(ScoreSchema.createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
