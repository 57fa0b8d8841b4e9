/*
 * Callback from the game view to the screen that keeps the score, given a count for each touch
 * rather than a call for each spider.
 */
package com.pelrario.spiderprank.utils;

/**
 * Told how many spiders one touch hit in the game; a touch that misses reports 0.
 */
public interface HitListener {
    void onHit(int hits);
}
