/*
 * Error code sent to the listener when openChm returns no page path.
 */
package com.CyvoFen;

public class ErrorCodes
{
    public static int errorCode = 10000;
}
