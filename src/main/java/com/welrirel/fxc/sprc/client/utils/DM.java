/*
 * Mutable static state readable and writable anywhere: two switches, a host string and two
 * integers.
 */
package com.welrirel.fxc.sprc.client.utils;

public class DM {
    public static boolean isVibrateOn = false;
    public static boolean isVolControlOn = false;
    public static String CON_HOST = "";
    public static int CON_PORT = 0;
    public static int SERVER_VERSION = 0;
}
