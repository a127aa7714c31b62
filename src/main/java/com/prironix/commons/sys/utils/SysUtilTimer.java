/*
 * Prints named timing points to standard output as milliseconds since start, plus milliseconds
 * since the previous point, using static state shared by all callers.
 */
package com.prironix.commons.sys.utils;

public class SysUtilTimer
{

    private static long s_lStartTime;

    private static long s_lCalledTime;

    static
    {
        s_lStartTime = System.currentTimeMillis();
        // The start time makes the first printed difference count from when timing started.
        s_lCalledTime = s_lStartTime;
    }

    public static void printTime( String strTimingPointName )
    {
        long lTimeNow = System.currentTimeMillis();
        long lTimeDiff = lTimeNow - s_lCalledTime;
        System.out.println( strTimingPointName + ": " + ( lTimeNow - s_lStartTime )
                        + " (" + lTimeDiff + ") " );
        // The clock is read again after printing, so the next difference leaves out the printing
        // time.
        s_lCalledTime = System.currentTimeMillis();
    }

    public static void reset()
    {
        System.out.println( "#############################" );
        // Only the start time moves, so the next printed difference still counts from the last
        // printTime call.
        s_lStartTime = System.currentTimeMillis();
    }
}
