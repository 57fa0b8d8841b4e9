/*
 * Holds one score row, a number and the time text it was saved with, as filled in by
 * ScoreDatabase.
 */
package com.pelrario.spiderprank.database;

public class ScoreRecord {
    private long score;
    private String timeDate;

    public long getScore(){
        return score;
    }

    public void setScore(long score){
        this.score = score;
    }

    public void setTimeDate(String timeDate){
        this.timeDate = timeDate;
    }

    public String getTimeDate(){
        return timeDate;
    }
}
