/*
 * A central table of string and int constants shared across the library. It holds intent actions,
 * broadcast message names, keys for intent extras, system settings and stored values, download
 * type and state tags, and string-form status codes. Nothing here has behaviour. Senders and
 * receivers stay in step only by using the same constant, so a changed value must change on both
 * sides.
 */
package com.zentaria.lib;

/**
 * Every member is a static final primitive or String set to a constant expression, so javac copies
 * the value into each class that reads it. After editing a value, recompile every user, or it
 * keeps the old value.
 */
public class FxcConstants {
    public static final String APP_STORE_AUTO_UPGRADE = "APP_STORE_AUTO_UPGRADE";

    public static final String APP_STORE_INSTALL = "APP_STORE_INSTALL";
    public static final String SP_LAUNCHER_INIT = "taitum_launcher_init";

    /**
     * Five codes, "0" to "4", are held as strings. Code that uses them has to compare with equals
     * rather than ==, and a number taken from elsewhere must first be turned into the same string
     * form.
     */
    public static final String VOICE = "4";
    public static final String RECORD = "3";
    public static final String PHONE = "2";
    public static final String NORMAL = "0";
    public static final String LIVE = "1";
    public static final String KID_APPS = "kids_apps";
    public static final String KIDS_APP_SHOW = "kids_app_show";
    // Intent Action:儿童首页
    public static final String ACTION_KIDS_PAGE = "com.welrirel.fxc.intent.action.KidsLauncher";
    // Intent Action:儿童模式设置页
    public static final String ACTION_KIDS_SETTING = "com.welrirel.fxc.intent.action.KidsSetting";

    public static final String FromAccountManager = "FROMACCOUNTMANAGER";
    /**
     * The request and response names for the install queue are distinct strings, so a receiver
     * registered for one does not see the other.
     */
    public static final String REQUEST_APP_INSTALL_QUEUE = "com.zentaria.msg.REQUEST_APP_INSTALL_QUEUE";
    public static final String RESPONSE_APP_INSTALL_QUEUE = "com.zentaria.msg.RESPONSE_APP_INSTALL_QUEUE";
    public static final String APP_INSTALL = "com.zentaria.msg.APP_INSTALL";
    public static final String APP_INSTALL_QUEUE = "com.zentaria.msg.APP_INSTALL_QUEUE";
    public static final String APP_INSTALL_FAIL = "com.zentaria.msg.APP_INSTALL_FAIL";
    public static final String APP_INSTALLING = "com.zentaria.msg.APP_INSTALLING";
    public static final String APP_CHECK_MD5_PASS = "com.zentaria.msg.APP_CHECK_MD5_PASS";
    public static final String APP_CHECK_MD5_FAIL = "com.zentaria.msg.APP_CHECK_MD5_FAIL";
    public static final String NEED_PERCENT_CHANGED_INFO = "com.zentaria.msg.NEED_PERCENT_CHANGED_INFO";
    public static final String NOT_NEED_PERCENT_CHANGED_INFO = "com.zentaria.msg.NOT_NEED_PERCENT_CHANGED_INFO";
    public static final String FXC_LOGIN_STATUS = "FXC_LOGIN_STATUS";

    public final static String ACTION_VIDEO_PLAYER = "com.welrirel.fxc.intent.action.VideoPlayer";
    public static final String ACTION_LOCATION_CHANGED = "com.welrirel.android.settings.LOCATION_CHANGED";
    /**
     * This is the key of an int in Settings.System that FxcDefine.checkKidsMode reads. A value of
     * 1 means kids mode is on and any other value means off. The key is written as 0 when it is
     * absent.
     */
    public static final String SETTINGS_KIDS_MODE = "sharp_kids_mode";

    public static final String FXC_LOGIN_DISMISS = "FXC_LOGIN_DISMISS";
    public static final String FXC_LOGIN_CALL = "FXC_LOGIN_CALL";
    public static final String ACCOUNT_INFO = "ACCOUNT_INFO";
    public static final String DEVICE_INFO = "DEVICE_INFO";

    public static final String DEVICE_MODEL = "DEVICE_MODEL";
    public static final String DEVICE_UID = "DEVICE_UID";
    public static final String DEVICE_VERSION = "DEVICE_VERSION";

    public static final String ACCOUNT_RECEIVER = "com.welrirel.fxc.intent.action.loginstatus";

    public static final String DLG_LOGIN = "dlg_login";

    public static final String FXC_DEVICETYPE = "FXC_DEVICETYPE";

    /**
     * Status codes are strings too. CODE_1 has the same value as LIVE, so a "1" alone doesn't tell
     * which set it came from.
     */
    public static final String CODE_1 = "1";
    public static final String CODE_2001 = "2001";
    public static final String CODE_1000 = "1000";
    public static final String CODE_2002 = "2002";

    public static final String Status_Success = "Success";
    public static final String ServiceRights = "ServiceRights";
    public static final String DeviceUUID = "DeviceUUID";
    public static final String AccountUUID = "AccountUUID";
    public static final String ClientID = "ClientID";

    public static final String PROCESS_PROGRESS = "PROCESS_PROGRESS";

    public static final String BESTVURL = "BESTVURL";
    /**
     * Unlike the action strings around it, this is a fully qualified activity class name rather
     * than an intent action.
     */
    public static final String VSTVIDEOINFO = "com.welrirel.fxc.mediainfo.FxcVideoInfoActivity";

    public static final String ACTION_TOPIC = "com.welrirel.fxc.intent.action.TopicUI";
    public final static String SEARCH_CMS_ACTION = "com.welrirel.fxc.intent.action.SearchCMS";
    public final static String ACTION_SEARCH_PAGE = "com.welrirel.fxc.intent.action.SearchFrame";

    public static final String FXC_EPGINFO = "FXC_EPGINFO";

    public static final String SP_KEY_NAV_TAB_HINTS_COUNTER = "nav_tab_hints_counter";
    /**
     * This is a fixed id. If it is passed to NotificationManager.notify more than once, each post
     * replaces the earlier notification instead of adding another.
     */
    public static final int NOTIFICATION_ID = 99999;

    // for launcher and stb downloading progress info
    public static final String LAUNCHER_DOWNLOAD_VIDEO = "com.welrirel.fxc.taitum.video.Download";
    public static final String LAUNCHER_DOWNLOAD_VIDEO_FINISH = "com.welrirel.fxc.taitum.video.Download.Finish";
    public static final String LAUNCHER_DOWNLOAD_VIDEO_PERCENT_CHANGED = "com.welrirel.fxc.taitum.video.DownloadPercentChanged";

    /**
     * These download source tags are compared as exact strings, spelling included, so the values
     * must match on every side that reads them.
     */
    public static final String DOWNLOAD_TYPE_MANAGER = "Mamager";
    public static final String DOWNLOAD_TYPE_APP_STORE_DOWNLOAD = "AppStore";
    public static final String DOWNLOAD_TYPE_GAME_CENTER_DOWNLOAD = "GameCenter";
    public static final String DOWNLOAD_TYPE_APP_STORE_AUTO_UPDATE = "AutoUpdate";

    public static final String APP_STORE_CANCEL_DOWNLOAD_APP = "com.zentaria.msg.APP_STORE_CANCEL_DOWNLOAD_APP";

    // for appstore
    public static final String APP_STORE_PAUSE_INSTALL_QUEUE = "com.zentaria.msg.APP_STORE_PAUSE_INSTALL_QUEUE";
    public static final String APP_STORE_RESUME_INSTALL_QUEUE = "com.zentaria.msg.APP_STORE_RESUME_INSTALL_QUEUE";
    public static final String APP_STORE_CANCEL_ALL_DOWNLOAD_APP = "com.zentaria.msg.APP_STORE_CANCEL_ALL_DOWNLOAD_APP";
    public static final String APP_STORE_PAUSE_ALL_INSTALL_QUEUE = "com.zentaria.msg.APP_STORE_PAUSE_ALL_INSTALL_QUEUE";
    public static final String APP_STORE_PERCENT_CHANGED = "com.zentaria.msg.APP_STORE_PERCENT_CHANGED";
    public static final String APP_STORE_CHECK_INSATLL = "com.zentaria.msg.APP_STORE_CHECK_INSATLL";
    public static final String APP_STORE_RESPONCE_CHECK_INSATLL = "com.zentaria.msg.APP_STORE_RESPONCE_CHECK_INSATLL";
    public static final String APP_STORE_REQUEST_ERROR = "com.zentaria.msg.APP_STORE_REQUEST_ERROR";
    public static final String APP_STORE_NO_STORAGE = "com.zentaria.msg.APP_STORE_NO_STORAGE";

    public static final String SHARP_SHARE_DATA_LOCATION = "SSD_LOCATION";
    public static final String SETTINGS_POWER_ON_KID_MODE = "power_on_kid_mode";

    // 账号更新
    public final static String INTENT_ACTION_UPDATEACCOUNT = "com.welrirel.fxc.broadcast.intent.action.UPDATEACCONT";
    public static final String NotificationUpdate = "com.welrirel.intent.NotificationUpdate";

    /**
     * Download states are negative numbers in string form. They must be compared with equals, and
     * "-1" is not equal to "-01" or to the int -1.
     */
    public static final String DOWNLOAD_STATE_DOWNLOADING = "-1";
    public static final String DOWNLOAD_STATE_RESUMING = "-2";
}
