/*
 * Holds the SQL that ScoreDatabaseHelper runs to create the score table.
 */
package com.pelrario.spiderprank.database;

public class ScoreSchema {

    public static String createTableSql = "CREATE TABLE IF NOT EXISTS  scoreTable(score long , time_date String);";
}
