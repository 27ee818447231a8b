/*
 * Reads board and build settings from system properties once and caches them in a singleton and in
 * public static fields: manufacturer, chip vendor, chip power class, content site code, model
 * names and a set of feature flags. getInstance performs this detection in a fixed order on its
 * first call and stores the Context statically; getHomeDBHelper and checkKidsMode later rely on
 * that Context. The TOPITEM enum maps page ids to fragment class names and labels, and indexOf
 * does the lookup. ViewPress and aniScalePress give a short shrink-and-restore scale animation for
 * a pressed view.
 */
package com.zentaria.lib;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.zentaria.lib.db.HomeDBHelper;
import com.zentaria.lib.log.LogUtil;
import com.zentaria.lib.util.FxcTypeface;
import com.zentaria.lib.util.SystemPropUtil;

public class FxcDefine {
    public static final String tag = "FxcDebug";
    public static final String SITE_IQIYI = "0";
    public static final String SITE_ALI = "1";
    public static final String SITE_BESTV = "2";

    public static final String mStartCategory = "FxcStartCategory";
    /**
     * This stays null until the first getInstance call, which assigns it before running detection.
     */
    protected static FxcDefine mInstance;

    /**
     * The field is static, though it is read through the instance getter getManufacturer. It is
     * null until chkManufacturer runs.
     */
    protected static Manufacturer mManufacturer;
    protected static String site;
    /**
     * The field is static and every constructor call overwrites it. getHomeDBHelper and
     * checkKidsMode use whatever Context is stored here, so it must be set before they run.
     */
    protected static Context mContext;
    protected HomeDBHelper mHomeDBHelper;
    protected static Vendor vendor;
    protected String productModelName;
    protected String ctsModelName;
    protected boolean isLoadingData;
    protected String useModelName = "default";
    protected String appVersion = "(1.5,1.7)";
    protected String useVersion;
    /**
     * checkKidsMode refreshes this flag. It stays false until that method runs.
     */
    public static boolean isKidsMode = false;
    private boolean isMstarPlatform = false;
    private boolean isCopyNewDB;
    public static final int mDuration = 400;
    public static String mMode = "normal";
    /**
     * This is initialised when the class loads, independent of getInstance.
     */
    public static Typeface mTypeface = FxcTypeface.get("HappyZcool-2016");
    /**
     * This stays empty until getChildPower stores the ro.board.chip.name value here.
     */
    public static String PUB_CHIP_NAME = "";

    public static boolean UpdateMainPageUI = false;
    /**
     * getInstance sets V16, V17 and V20 to true on every device, and sets V18, V19, V22 and V23
     * only from their properties. No shown code sets any of these flags back to false, and V24
     * starts true.
     */
    public static boolean EnableV16 = false;
    public static boolean EnableV17 = false;
    public static boolean EnableV18 = false;
    public static boolean EnableV19 = false;
    public static boolean EnableV20 = false;
    public static boolean EnableV22 = false;
    public static boolean EnableV23 = false;
    public static boolean EnableV24 = true;

    /**
     * These fields are snapshots taken in getInstance. The static methods hasASSISTANT() and
     * hasUserGuide(), which share these names, reread the property on each call, so the two can
     * differ if the property changes later.
     */
    public static boolean hasASSISTANT = false;
    public static boolean hasUserGuide = false;

    public static boolean isCertCIBN = false;

    public static boolean isEnableLauncherAdvert = false;
    public static boolean isEnableScreenSaverAdvert = false;
    public static boolean isEnableStepHints = false;
    public static boolean isV500 = false;

    public static long lastModifyTimestamp = 0;

    /**
     * getInstance sets this only when the vendor property equals "hisi" exactly. chkVendor matches
     * the same property ignoring case, so a value like "HISI" gives Vendor.hisi yet leaves this
     * flag false.
     */
    public static boolean isHISI = false;

    //2为高端芯片,0为低端芯片
    public static int chipPower = 0;
    public static int FocusFrameMarginSize = 40;

    public static boolean isTest = false;

    /**
     * Chip names are compared with case-sensitive equals against ro.board.chip.name, in
     * getChildPower and in isMSD93J.
     */
    public static final String MSD648 = "msd648";
    public static final String MSD95U = "msd95u";
    public static final String MSD96B = "msd96b";

    public static final String MSD93J = "msd93j";

    /**
     * getChildPower counts this value among the high-power chips.
     */
    public static final String V730 = "hi3751v620";

    public final static String V500 = "hi3751v500";

    public final static String V585 = "hi3751v551";

    public final static String V600 = "hi3751v600";

    public final static String V811 = "hi3751v81x";

    public final static String V310_CVTE = "Hi3751ARBCV3100D00";
    public final static String V510_CVTE = "Hi3751ARBCV5100D00";

    public final static String MSD638_MTC = "msd635MTC";

    public final static String MSD338 = "msd338KTC";

    public final static String MSD358 = "msd358";

    /**
     * 1 << 4 is 16, so TaitumPlus sits between TaitumAhHiss (15) and TaitumRenewal (17), and
     * TaitumSDK equals 16.
     */
    public static final int TaitumAhHiss = 15;
    public static final int TaitumPlus = 1 << 4;
    public static final int TaitumRenewal = 17;

    public static final int TaitumSDK = TaitumPlus;

    public static final int cellSize = 117;
    public static final int gapSize = 34;

    // chip power val
    public static final int ARM_POWER_LOW = 0;
    public static final int ARM_POWER_HIGHT = 2;

    /**
     * The constructor only stores the Context and runs no detection, so the static fields are
     * filled only through getInstance.
     */
    protected FxcDefine(Context context) {
        mContext = context;
    }

    /**
     * Each entry pairs a page id, a fragment class name and a label. The two negative ids have no
     * fragment class. TAB_MYDATA and TAB_MYINFO share a class, and some labels repeat, so look
     * entries up by PAGE_ID, which is distinct for every entry.
     */
    public enum TOPITEM {
        TAB_INPUTSOURCE(-0x01, null, "InputSource"),
        TAB_SEARCH(-0x02, null, "Search"),
        TAB_MYDATA(0x41A, "com.welrirel.launcher3.category.page.FxcPageMyData", "MyData"),
        TAB_VIDEO(0x41d, "com.welrirel.launcher3.category.page.FxcPageVideo", "Video"),
        TAB_MOVIES(0x01, "com.welrirel.launcher3.category.page.FxcPageMovies", "Movies"),
        TAB_SERIES(0x02, "com.welrirel.launcher3.category.page.FxcPageSeries", "Series"),
        TAB_ENTERTAINMENT(0x04, "com.welrirel.launcher3.category.page.FxcPageEntertainment", "Entertainment"),
        TAB_CHILDREN(0x08, "com.welrirel.launcher3.category.page.FxcPageChildren", "Children"),
        TAB_APPLICATION(0x41E, "com.welrirel.launcher3.category.page.FxcPageApplication", "Application"),
        TAB_VIP(0x19C, "com.welrirel.launcher3.category.page.FxcPageVIP", "Vip"),
        TAB_SPORTS(0x213, "com.welrirel.launcher3.category.page.FxcPagePPTVSports", "Sports"),
        TAB_APPSTORE(0x235E, "com.welrirel.launcher3.category.page.FxcPageAppStore", "Application"),
        TAB_SHOPPING(0x418, "com.welrirel.launcher3.category.page.FxcPageShopping", "Shopping"),
        TAB_GAMECENTER(0x419, "com.welrirel.launcher3.category.page.FxcPageGameCenter", "Games"),
        TAB_SEARCH_PAGE(0x424, "com.welrirel.launcher3.category.page.FxcPageSearch", "Search"),
        TAB_CLASSIFICATION(0x420, "com.welrirel.launcher3.category.page.FxcPageClassification", "Classification"),
        TAB_MYINFO(0x4B0, "com.welrirel.launcher3.category.page.FxcPageMyData", "MyInfo");

        public int PAGE_ID;
        public String FragmentClass;
        public String Extra;
        /**
         * This is false unless the four-argument constructor sets it.
         */
        public boolean OneWayGrid = false;

        TOPITEM(int id, String f, String e) {
            PAGE_ID = id;
            FragmentClass = f;
            Extra = e;
        }

        TOPITEM(int id, String f, String e, boolean oneWayGrid) {
            PAGE_ID = id;
            FragmentClass = f;
            Extra = e;
            OneWayGrid = oneWayGrid;
        }
    }

    /**
     * indexOf scans the entries in declaration order. Because every PAGE_ID is distinct, at most
     * one entry matches. For example, indexOf(0x41A) gives TAB_MYDATA, while indexOf(3) gives
     * null, which callers must handle.
     */
    public static TOPITEM indexOf(int page_id) {
        for (TOPITEM p : TOPITEM.values()) {
            if (p.PAGE_ID == page_id) {
                return p;
            }
        }
        return null;
    }

    public enum Vendor {
        mstar,
        hisi
    }

    public enum Manufacturer {
        zentaria,
        serd,
        cvte,
        cultraview,
        infocus,
        sharp,
        mtc,
        ktc
    }

    public boolean isMstarPlatform() {
        return isMstarPlatform;
    }

    /**
     * The property is read on every call, and only the exact string "1" counts, so "true" or " 1"
     * returns false.
     */
    public static boolean hasASSISTANT() {
        String property = SystemPropUtil.getprop("persist.sys.fxc.assistant","0");
        return property.equals("1");
    }

    public static boolean hasUserGuide() {
        String property = SystemPropUtil.getprop("persist.sys.fxc.userguide","0");
        return property.equals("1");
    }

    /**
     * This returns the shared static value, which is null until chkManufacturer has run.
     */
    public Manufacturer getManufacturer() {
        return mManufacturer;
    }

    /**
     * Case-insensitive match on the board property, stored in the shared static field. A missing,
     * empty or unrecognized value maps to zentaria.
     */
    public static Manufacturer chkManufacturer() {
        String mf = SystemPropUtil.getprop("ro.board.manufacturer", "zentaria");
        if (!TextUtils.isEmpty(mf)) {
            if (mf.equalsIgnoreCase("serd")) {
                mManufacturer = Manufacturer.serd;
            } else if (mf.equalsIgnoreCase("cvte")) {
                mManufacturer = Manufacturer.cvte;
            } else if (mf.equalsIgnoreCase("cultraview")) {
                mManufacturer = Manufacturer.cultraview;
            } else if (mf.equalsIgnoreCase("infocus")) {
                mManufacturer = Manufacturer.infocus;
            } else if (mf.equalsIgnoreCase("SHARP")) {
                mManufacturer = Manufacturer.sharp;
            } else if (mf.equalsIgnoreCase("MTC")) {
                mManufacturer = Manufacturer.mtc;
            } else if (mf.equalsIgnoreCase("KTC")) {
                mManufacturer = Manufacturer.ktc;
            } else {
                mManufacturer = Manufacturer.zentaria;
            }
        } else {
            mManufacturer = Manufacturer.zentaria;
        }
        return mManufacturer;
    }

    public Vendor getVendor() {
        return vendor;
    }

    /**
     * Any value other than "hisi" (ignoring case), including an empty one, maps to mstar. The
     * result is also written to the shared static vendor field.
     */
    public static Vendor chkVendor() {
        String vd = SystemPropUtil.getprop("ro.board.chip.vendor", "mstar");
        if (!TextUtils.isEmpty(vd)) {
            if (vd.equalsIgnoreCase("hisi")) {
                vendor = Vendor.hisi;
            } else {
                vendor = Vendor.mstar;
            }
        } else {
            vendor = Vendor.mstar;
        }
        return vendor;
    }

    /**
     * Sorts the chip into a power class by its exact name. For example, "msd648" gives
     * ARM_POWER_HIGHT (2). "hi3751v500" gives ARM_POWER_LOW (0) and sets isV500. An absent
     * property reads as "" and gives low. isV500 is only ever set to true here and is never
     * cleared.
     */
    public static void getChildPower(){
        PUB_CHIP_NAME = SystemPropUtil.getprop("ro.board.chip.name", "");
        if(PUB_CHIP_NAME.equals(MSD95U) || PUB_CHIP_NAME.equals(MSD96B) || PUB_CHIP_NAME.equals(V730)
                || PUB_CHIP_NAME.equals(MSD648) || PUB_CHIP_NAME.equals(V811)){
            chipPower = ARM_POWER_HIGHT ;
        }else {
            chipPower = ARM_POWER_LOW;
            if(PUB_CHIP_NAME.equals(V500)){
                isV500 = true;
            }
        }
        LogUtil.v("ro.board.chip.name="+PUB_CHIP_NAME);
    }

    /**
     * This returns true whenever chipPower is not 2, including before getChildPower runs, since
     * chipPower starts at 0.
     */
    public static boolean isLowEndChip(){
        return (chipPower != ARM_POWER_HIGHT);
    }

    /**
     * The first call creates the instance and runs detection in this order: manufacturer, vendor,
     * chip power, site, then model names and feature flags. Later calls return the cached instance
     * and ignore their Context argument.
     */
    public static FxcDefine getInstance(Context context) {
        if (mInstance == null) {
            synchronized (FxcDefine.class) {
                mInstance = new FxcDefine(context);
                chkManufacturer();
                // Any vendor other than hisi, including an empty property, counts as mstar here.
                mInstance.isMstarPlatform = chkVendor() == Vendor.mstar;
                getChildPower();
                getSite();
                if (SystemPropUtil.getprop("ro.board.chip.vendor", "").equals("hisi")) {
                    isHISI = true;
                    LogUtil.v("vendor is Hisi");
                }
                // Here the model property is chosen by vendor, but the fallback in
                // getProductModelName chooses by manufacturer, so the two paths can read different
                // properties.
                if (mInstance.getVendor() == Vendor.mstar) {
                    mInstance.setProductModelName(SystemPropUtil.getprop("persist.sys.fxc.model", "LCD-40SF466A"));
                } else {
                    mInstance.setProductModelName(SystemPropUtil.getprop("ro.productname", "LCD-40SF466A"));
                }
                mInstance.setCtsModelName(SystemPropUtil.getprop("ro.product.name", "LCD_xxsufoc6a"));
                EnableV16 = true;
                EnableV17 = true;
                EnableV20 = true;
                // The voice flag needs the property to equal its expected value, ignoring case.
                // The default does not match, so an unset property leaves EnableV18 false. The
                // next three flags need exactly "1".
                if (SystemPropUtil.getprop("persist.sys.fxc.voice.sdk", "XUNFEI").equalsIgnoreCase("MOR")) {
                    EnableV18 = true;
                }
                if (SystemPropUtil.getprop("persist.sys.fxc.shoppingmall", "0").equals("1")) {
                    EnableV19 = true;
                }
                if (SystemPropUtil.getprop("persist.sys.fxc.tckaraoke", "0").equals("1")) {
                    EnableV22 = true;
                }
                if (SystemPropUtil.getprop("persist.sys.fxc.musicstation", "0").equals("1")) {
                    EnableV23 = true;
                }
                if (SystemPropUtil.getprop("persist.sys.fxc.voice.sdk", "XUNFEI").equalsIgnoreCase("MOR")) {
                    EnableV18 = true;
                }
                if (SystemPropUtil.getprop("persist.sys.fxc.shoppingmall", "0").equals("1")) {
                    EnableV19 = true;
                }
                if (SystemPropUtil.getprop("persist.sys.fxc.tckaraoke", "0").equals("1")) {
                    EnableV22 = true;
                }
                if (SystemPropUtil.getprop("persist.sys.fxc.musicstation", "0").equals("1")) {
                    EnableV23 = true;
                }
                // These flags keep the property values from the first call. A property changed
                // afterwards is not seen while the process keeps the cached instance.
                if (SystemPropUtil.getprop("persist.sys.fxc.assistant", "0").equals("1")) {
                    hasASSISTANT = true;
                }
                if (SystemPropUtil.getprop("persist.sys.fxc.userguide", "0").equals("1")) {
                    hasUserGuide = true;
                }
                if (SystemPropUtil.getprop("persist.sys.fxc.advert.launcher", "0").equals("1")) {
                    isEnableLauncherAdvert = true;
                }
                if (SystemPropUtil.getprop("persist.sys.fxc.ad.screensaver", "0").equals("1")) {
                    isEnableScreenSaverAdvert = true;
                }
            }
        }
        return mInstance;
    }

    /**
     * getSite rereads the property on each call and overwrites the shared static site field. A
     * value stored by setSite therefore lasts only until the next getSite call.
     */
    public static String getSite() {
        site = getProp();
        return site;
    }

    /**
     * The substring checks are case-sensitive and run in a fixed order, and the first match wins.
     * A value that matches both the second and third checks returns "1". An empty or unmatched
     * value falls back to "0", the same code as the first check.
     */
    protected static String getProp() {
        String site = SystemPropUtil.getprop("persist.sys.fxc.sdk", "");
        if (site.indexOf("IQIYI") >= 0) {
            return SITE_IQIYI;
        } else if (site.indexOf("ALI") >= 0) {
            return SITE_ALI;
        } else if (site.indexOf("BESTV") >= 0) {
            return SITE_BESTV;
        }
        return SITE_IQIYI;
    }

    /**
     * getInstance normally sets this field already. The property is read only when the field is
     * null or empty: ro.productname for the serd manufacturer, and the model property otherwise.
     */
    public String getProductModelName() {
        if (TextUtils.isEmpty(productModelName)) {
            if (mManufacturer == Manufacturer.serd) {
                productModelName = SystemPropUtil.getprop("ro.productname", "LCD-40SF466A");
            } else {
                productModelName = SystemPropUtil.getprop("persist.sys.fxc.model", "LCD-40SF466A");
            }
        }
        return productModelName;
    }

    public void setProductModelName(String productModelName) {
        this.productModelName = productModelName;
    }

    /**
     * The fallback default is empty. On a device without ro.product.name the field stays empty,
     * and the property is reread on each call.
     */
    public String getCTSModelName() {
        if (TextUtils.isEmpty(ctsModelName)) {
            ctsModelName = SystemPropUtil.getprop("ro.product.name", "");
        }
        return ctsModelName;
    }

    public void setCtsModelName(String ctsModelName) {
        this.ctsModelName = ctsModelName;
    }

    public String getUseModelName() {
        return useModelName;
    }

    public void setUseModelName(String useModelName) {
        this.useModelName = useModelName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getUseVersion() {
        return useVersion;
    }

    public void setUseVersion(String useVersion) {
        this.useVersion = useVersion;
    }

    public boolean isCopyNewDB() {
        return isCopyNewDB;
    }

    public void setCopyNewDB(boolean isCopyNewDB) {
        this.isCopyNewDB = isCopyNewDB;
    }

    public boolean isLoadingData() {
        return isLoadingData;
    }

    public void setLoadingData(boolean isLoadingData) {
        this.isLoadingData = isLoadingData;
    }

    /**
     * The helper is created lazily from the static Context, so getInstance must have run first. A
     * helper passed to setHomeDBHelper is returned as is.
     */
    public HomeDBHelper getHomeDBHelper() {
        if (mHomeDBHelper == null) {
            LogUtil.v("mHomeDBHelper == null,isCopyNewDB" + isCopyNewDB);
            mHomeDBHelper = new HomeDBHelper(mContext);
        }
        return mHomeDBHelper;
    }

    public void setHomeDBHelper(HomeDBHelper db) {
        mHomeDBHelper = db;
    }

    public void setSite(String site) {
        FxcDefine.site = site;
    }

    /**
     * The view scales from 1.10 down to 0.90 and back to 1.10 over 200 ms in total, 100 ms per
     * half.
     */
    public static void ViewPress(final View FocusView) {
        aniScalePress(FocusView, 1.10f, 0.90f, 1.10f, 200);
    }

    public static void ViewPress(final View FocusView, float f, float s) {
        aniScalePress(FocusView, f, s, f, 200);
    }

    /**
     * Each animator runs for duration / 2 ms, so ViewPress's 200 gives 100 ms: the view shrinks
     * from "from" to "mid", then grows to "to". Integer division drops 1 ms from an odd duration.
     * ViewPress passes the same value for from and to, so the view ends at its starting scale.
     */
    public static void aniScalePress(final View view, float from, float mid, float to, long duration) {
        ObjectAnimator animationX1 = ObjectAnimator.ofFloat(view, "scaleX", from, mid);
        ObjectAnimator animationY1 = ObjectAnimator.ofFloat(view, "scaleY", from, mid);
        ObjectAnimator animationX2 = ObjectAnimator.ofFloat(view, "scaleX", mid, to);
        ObjectAnimator animationY2 = ObjectAnimator.ofFloat(view, "scaleY", mid, to);
        AnimatorSet aniset = new AnimatorSet();
        aniset.setDuration(duration / 2);
        aniset.play(animationX1).with(animationY1);
        // after(animationX1) starts the second pair when the first X animator ends. Both halves
        // share one duration, so the first Y animator has ended too.
        aniset.play(animationX2).with(animationY2).after(animationX1);
        aniset.start();
    }

    /**
     * The flag is reset first, so a missing setting leaves it false. When the key is absent, 0 is
     * written, so later reads find the key and skip this branch. Only a value of exactly 1 turns
     * kids mode on.
     */
    public boolean checkKidsMode() {
        isKidsMode = false;
        try {
            isKidsMode = (Settings.System.getInt(mContext.getContentResolver(),
                    FxcConstants.SETTINGS_KIDS_MODE) == 1);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            Settings.System.putInt(mContext.getContentResolver(),
                    FxcConstants.SETTINGS_KIDS_MODE, 0);
        }
        return isKidsMode;
    }

    /**
     * The default value is the property name itself, which never equals the chip constant, so an
     * unset property returns false. The property is read on each call.
     */
    public static boolean isMSD93J() {
        String property = SystemPropUtil.getprop("ro.board.chip.name","ro.board.chip.name");
        return property.equals(MSD93J);
    }
}
