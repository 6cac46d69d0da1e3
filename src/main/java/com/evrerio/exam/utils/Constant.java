/*
 * Holds channel_code, a mutable static int that starts at 0.
 */
package com.evrerio.exam.utils;

/**
 * App-wide values.
 */
public class Constant {

    public static int channel_code;
}
