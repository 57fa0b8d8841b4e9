/*
 * Action strings sent to the prank services to start them with their overlay and notification, or
 * to stop them.
 */
package com.pelrario.spiderprank.service;

public class ServiceActions {

    public static String startForegroundAction = "com.pelrario.snakeprank.service.action.startforeground";
    public static String stopForegroundAction = "com.pelrario.snakeprank.service.action.stopforeground";

}
