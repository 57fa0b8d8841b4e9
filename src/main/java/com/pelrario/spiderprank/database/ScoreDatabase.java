/*
 * Stores game scores in one SQLite table through a single instance per process. The constructor
 * opens the database through ScoreDatabaseHelper, which creates the table from ScoreSchema when
 * the file is first made. insertScore adds a row stamped with the current local time as text.
 * getAllScores and getHighScore both read through runQuery and return ScoreRecord objects: the
 * first returns every row, highest score first, and the second keeps only the largest score.
 */
package com.pelrario.spiderprank.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScoreDatabase {
    /**
     * Set by the first getInstance call and kept for the life of the process.
     */
    private static ScoreDatabase instance = null;
    private SQLiteDatabase database;
    private Context context;

    private ScoreDatabase(Context context) {
        Log.i("DatabaseHandler", "In ctr");
        this.context = context;
        ScoreDatabaseHelper helper = new ScoreDatabaseHelper(context, "score.db", null, 1);
        // Opens score.db, creating it on first use; this one handle serves every later read and
        // write.
        database = helper.getWritableDatabase();

    }

    /**
     * Builds the instance on the first call, on the application's context so that it keeps no
     * screen alive; later calls ignore their context argument. There is no locking, so two
     * threads making the first call at once could each build one.
     */
    public static ScoreDatabase getInstance(Context context) {
        if (instance == null) {
            Log.i("DatabaseHandler", "Database handler is null");
            instance = new ScoreDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public long insertScore(long score){

        Calendar c = Calendar.getInstance();

        // Stores the time as display text (weekday name, day, month name, year, 24-hour time) in
        // the default locale, so sorting the column gives text order, not time order.
        SimpleDateFormat df = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());

        ContentValues values = new ContentValues();
        values.put("score", score);
        values.put("time_date", formattedDate);

        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        return database.insert("scoreTable", null, values);
    }



    /**
     * Runs raw SQL with no bound arguments; the caller owns the returned cursor and must close it.
     */
    public Cursor runQuery(String query) {
        Log.i("DatabaseHandler", query);
        return this.database.rawQuery(query, null);
    }



    public List<ScoreRecord> getAllScores() {
        List<ScoreRecord> records = new ArrayList<>();
        String query = "Select * from scoreTable ORDER BY score DESC";
        Cursor c = runQuery(query);



        if (c != null) {
            // moveToFirst is false on an empty table, so the loop is skipped and an empty list is
            // returned.
            if (c.moveToFirst()) {
                do {

                    long score = c.getLong(c.getColumnIndex("score"));

                    String timeDate = c.getString(c.getColumnIndex("time_date"));

                    ScoreRecord record = new ScoreRecord();
                    record.setScore(score);
                    record.setTimeDate(timeDate);

                    records.add(record);
                } while (c.moveToNext());
            }
            // Closed only after every row has been copied into records.
            c.close();
        }
        return records;
    }

    public ScoreRecord getHighScore(){
        // maxScore starts at 0, so with no rows, or only scores of 0 or less, the result is 0;
        // rows scored 40, 75 and 12 give 75.
        long maxScore = 0, score;
        String query = "Select * from scoreTable";
        Cursor c = runQuery(query);

        if (c != null) {
            if (c.moveToFirst()) {
                do {

                    score = c.getLong(c.getColumnIndex("score"));

                    if(score > maxScore){
                        maxScore = score;
                    }

                } while (c.moveToNext());
            }
            c.close();
        }

        // Only the score is set, so getTimeDate on this record returns null.
        ScoreRecord record = new ScoreRecord();
        record.setScore(maxScore);

        return record;
    }
}
