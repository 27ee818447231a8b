package com.welrirel.fxc.sprc.client.utils;

public class Constant {
    public static final String SHARE_PREF_CONN = "connection";
    public static final String SHARE_PREF_VIBRATE = "vibrate";
    public static final String SHARE_PREF_VOLUME = "volume";
    public static final int TCP_PORT = 9688;
    /**
     * Discovery port: queries go to it, and UDPClientAsyncTask binds its socket to it for replies.
     */
    public static final int UDP_PORT = 9687;
    public static final String HOST = "HOST";
    public static final String PORT = "PORT";
    public static final String VER = "VER";
    public static final String MODEL = "MODEL";
}
