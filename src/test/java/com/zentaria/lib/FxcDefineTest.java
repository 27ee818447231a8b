package com.zentaria.lib;

import android.content.Context;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FxcDefineTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** FxcDefine keeps its profile in static fields, and getInstance only ever sets flags. */
    @Before
    public void resetStatics() {
        FxcDefine.mInstance = null;
        FxcDefine.isHISI = false;
        FxcDefine.isV500 = false;
        FxcDefine.EnableV18 = false;
        FxcDefine.EnableV19 = false;
        FxcDefine.isKidsMode = false;
    }

    @Test
    public void profileFromSystemProperties() {
        ShadowSystemProperties.override("ro.board.manufacturer", "Sharp");
        ShadowSystemProperties.override("ro.board.chip.vendor", "hisi");
        ShadowSystemProperties.override("ro.board.chip.name", FxcDefine.MSD648);
        ShadowSystemProperties.override("persist.sys.fxc.sdk", "SDK_ALI");
        ShadowSystemProperties.override("ro.productname", "LCD-60HISI");
        ShadowSystemProperties.override("persist.sys.fxc.model", "LCD-60MSTAR");
        ShadowSystemProperties.override("ro.product.name", "cts_60");
        ShadowSystemProperties.override("persist.sys.fxc.voice.sdk", "mor");

        FxcDefine define = FxcDefine.getInstance(context);

        assertNotNull(FxcDefine.mTypeface);
        assertEquals(FxcDefine.Manufacturer.sharp, define.getManufacturer());
        assertEquals(FxcDefine.Vendor.hisi, define.getVendor());
        assertTrue(FxcDefine.isHISI);
        assertFalse(FxcDefine.isLowEndChip());
        assertEquals(FxcDefine.SITE_ALI, FxcDefine.site);
        // On hisi the model comes from ro.productname, not persist.sys.fxc.model.
        assertEquals("LCD-60HISI", define.getProductModelName());
        assertEquals("cts_60", define.getCTSModelName());
        assertTrue(FxcDefine.EnableV18);
        assertFalse(FxcDefine.EnableV19);
    }

    @Test
    public void defaultProfileWithoutProperties() {
        ShadowSystemProperties.override("ro.product.name", "");

        FxcDefine define = FxcDefine.getInstance(context);

        assertEquals(FxcDefine.Manufacturer.zentaria, define.getManufacturer());
        assertEquals(FxcDefine.Vendor.mstar, define.getVendor());
        assertFalse(FxcDefine.isHISI);
        assertTrue(FxcDefine.isLowEndChip());
        assertEquals(FxcDefine.SITE_IQIYI, FxcDefine.site);
        assertEquals("LCD-40SF466A", define.getProductModelName());
        assertEquals("LCD_xxsufoc6a", define.getCTSModelName());
        assertTrue(FxcDefine.EnableV16);
        assertFalse(FxcDefine.EnableV18);

        // Later calls keep the first profile.
        ShadowSystemProperties.override("ro.board.chip.vendor", "hisi");
        assertSame(define, FxcDefine.getInstance(context));
        assertEquals(FxcDefine.Vendor.mstar, define.getVendor());
    }

    @Test
    public void vendorChipAndSiteRules() {
        // chkVendor ignores case, the isHISI check does not.
        ShadowSystemProperties.override("ro.board.chip.vendor", "HISI");
        ShadowSystemProperties.override("ro.board.chip.name", FxcDefine.V500);
        ShadowSystemProperties.override("persist.sys.fxc.sdk", "IQIYI_ALI");

        FxcDefine define = FxcDefine.getInstance(context);

        assertEquals(FxcDefine.Vendor.hisi, define.getVendor());
        assertFalse(FxcDefine.isHISI);
        assertTrue(FxcDefine.isV500);
        assertTrue(FxcDefine.isLowEndChip());
        assertEquals(FxcDefine.SITE_IQIYI, FxcDefine.site);

        ShadowSystemProperties.override("persist.sys.fxc.sdk", "BESTV");
        assertEquals(FxcDefine.SITE_BESTV, FxcDefine.getSite());
    }

    @Test
    public void kidsModeFromSettings() throws Exception {
        FxcDefine define = FxcDefine.getInstance(context);

        // A missing setting reads as off and is written as 0.
        assertFalse(define.checkKidsMode());
        assertEquals(0, Settings.System.getInt(context.getContentResolver(), FxcConstants.SETTINGS_KIDS_MODE));

        Settings.System.putInt(context.getContentResolver(), FxcConstants.SETTINGS_KIDS_MODE, 1);
        assertTrue(define.checkKidsMode());
        assertTrue(FxcDefine.isKidsMode);
    }

    @Test
    public void indexOfFindsTabById() {
        assertEquals(FxcDefine.TOPITEM.TAB_VIDEO, FxcDefine.indexOf(0x41d));
        assertEquals(FxcDefine.TOPITEM.TAB_INPUTSOURCE, FxcDefine.indexOf(-1));
        // TAB_MYINFO shares TAB_MYDATA's fragment but has its own id.
        assertEquals(FxcDefine.TOPITEM.TAB_MYINFO, FxcDefine.indexOf(0x4B0));
        assertNull(FxcDefine.indexOf(0x7FFF));
    }
}
