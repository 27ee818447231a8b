/*
 * Checks how FxcDefine.getInstance builds a device profile from system properties and settings:
 * manufacturer, chip vendor and name, content site, model names, and flags such as isHISI, isV500
 * and EnableV18. Properties are set through ShadowSystemProperties.override before the first
 * getInstance call, because the profile is fixed once the singleton exists. Further tests cover
 * the kids-mode setting, the ViewPress animation and the tab lookup indexOf.
 */
package com.zentaria.lib;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowSystemProperties.override;

@RunWith(RobolectricTestRunner.class)
public class FxcDefineTest {
    /**
     * The application context that Robolectric provides; getInstance and the settings reads use
     * it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** FxcDefine keeps its profile in static fields, and getInstance only ever sets flags. */
    @Before
    public void resetStatics() {
        // Without this reset, a later test would receive an earlier test's cached instance and
        // flags.
        FxcDefine.mInstance = null;
        FxcDefine.isHISI = false;
        FxcDefine.isV500 = false;
        FxcDefine.EnableV18 = false;
    }

    @Test
    public void profileFromSystemProperties() {
        override("ro.board.manufacturer", "Sharp");
        override("ro.board.chip.vendor", "hisi");
        // The chip name comes from FxcDefine's own constant, so the test does not depend on its
        // text.
        override("ro.board.chip.name", FxcDefine.MSD648);
        override("persist.sys.fxc.sdk", "SDK_ALI");
        override("ro.productname", "LCD-60HISI");
        // Differs from ro.productname, so the model assertion below shows which property won.
        override("persist.sys.fxc.model", "LCD-60MSTAR");
        override("ro.product.name", "cts_60");
        override("persist.sys.fxc.voice.sdk", "mor");
        // First call after the reset, so it reads every property set above.
        FxcDefine define = FxcDefine.getInstance(context);
        assertNotNull(FxcDefine.mTypeface);
        assertEquals(FxcDefine.Manufacturer.sharp, define.getManufacturer());
        assertEquals(FxcDefine.Vendor.hisi, define.getVendor());
        assertFalse(define.isMstarPlatform());
        assertTrue(FxcDefine.isHISI);
        // isLowEndChip is false for MSD648 on hisi, but true for V500 and for the default profile
        // below.
        assertFalse(FxcDefine.isLowEndChip());
        // A persist.sys.fxc.sdk of SDK_ALI selects SITE_ALI.
        assertEquals(FxcDefine.SITE_ALI, FxcDefine.site);
        // On hisi the model comes from ro.productname, not persist.sys.fxc.model.
        assertEquals("LCD-60HISI", define.getProductModelName());
        assertEquals("cts_60", define.getCTSModelName());
        // EnableV18 turns on with this profile; the default profile below leaves it off.
        assertTrue(FxcDefine.EnableV18);
    }

    @Test
    public void defaultProfileWithoutProperties() {
        // With ro.product.name blanked and the other properties left unset, each value checked
        // below is FxcDefine's fallback.
        override("ro.product.name", "");
        FxcDefine define = FxcDefine.getInstance(context);
        assertEquals(FxcDefine.Manufacturer.zentaria, define.getManufacturer());
        assertEquals(FxcDefine.Vendor.mstar, define.getVendor());
        assertTrue(define.isMstarPlatform());
        assertFalse(FxcDefine.isHISI);
        assertTrue(FxcDefine.isLowEndChip());
        assertEquals(FxcDefine.SITE_IQIYI, FxcDefine.site);
        assertEquals("LCD-40SF466A", define.getProductModelName());
        assertEquals("LCD_xxsufoc6a", define.getCTSModelName());
        assertFalse(FxcDefine.EnableV18);
        // Later calls keep the first profile.
        override("ro.board.chip.vendor", "hisi");
        // assertSame shows the cached instance comes back, and getVendor still gives mstar despite
        // the new hisi property.
        assertSame(define, FxcDefine.getInstance(context));
        assertEquals(FxcDefine.Vendor.mstar, define.getVendor());
    }

    @Test
    public void vendorChipAndSiteRules() {
        // chkVendor ignores case, the isHISI check does not.
        override("ro.board.chip.vendor", "HISI");
        override("ro.board.chip.name", FxcDefine.V500);
        // IQIYI_ALI selects SITE_IQIYI, so a value naming both sites resolves to IQIYI.
        override("persist.sys.fxc.sdk", "IQIYI_ALI");
        FxcDefine define = FxcDefine.getInstance(context);
        assertEquals(FxcDefine.Vendor.hisi, define.getVendor());
        assertFalse(FxcDefine.isHISI);
        // isV500 follows the V500 chip name even though isHISI stays false, and it makes the chip
        // low-end.
        assertTrue(FxcDefine.isV500);
        assertTrue(FxcDefine.isLowEndChip());
        assertEquals(FxcDefine.SITE_IQIYI, FxcDefine.site);
        override("persist.sys.fxc.sdk", "BESTV");
        // getSite reads the property at call time, so the later BESTV override gives SITE_BESTV.
        assertEquals(FxcDefine.SITE_BESTV, FxcDefine.getSite());
    }

    @Test
    public void kidsModeFromSettings() throws Exception {
        FxcDefine define = FxcDefine.getInstance(context);
        // A missing setting reads as off and is written as 0.
        assertFalse(define.checkKidsMode());
        // checkKidsMode stores 0 when the setting is missing, so getInt without a default succeeds
        // here instead of throwing SettingNotFoundException.
        assertEquals(0, Settings.System.getInt(context.getContentResolver(), FxcConstants.SETTINGS_KIDS_MODE));
        Settings.System.putInt(context.getContentResolver(), FxcConstants.SETTINGS_KIDS_MODE, 1);
        assertTrue(define.checkKidsMode());
        // checkKidsMode also updates the static isKidsMode flag.
        assertTrue(FxcDefine.isKidsMode);
    }

    @Test
    public void viewPressShrinksThenGrows() {
        List<Float> scales = new ArrayList<>();
        // Records every scaleX the animation sets, so the order of values can be checked as well
        // as the end state.
        View view = new View(context) {
            @Override
            public void setScaleX(float scaleX) {
                super.setScaleX(scaleX);
                scales.add(scaleX);
            }
        };
        FxcDefine.ViewPress(view);
        // Advances the main looper clock by 400 ms so the animation runs to its end.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(400));
        int smallest = scales.indexOf(Collections.min(scales));
        // Every step up to the smallest value must not grow, and every later step must not shrink.
        // For example, 1.0, 0.95, 0.90, 1.0, 1.10 passes.
        for (int i = 1; i < scales.size(); i++) {
            float step = scales.get(i) - scales.get(i - 1);
            assertTrue("shrinks, then grows: " + scales, i <= smallest ? step <= 0 : step >= 0);
        }
        assertEquals(0.90f, scales.get(smallest), 0.001f);
        // The animation ends at 1.10 on both axes, above the view's starting scale.
        assertEquals(1.10f, view.getScaleX(), 0.001f);
        assertEquals(1.10f, view.getScaleY(), 0.001f);
    }

    @Test
    public void indexOfFindsTabById() {
        assertEquals(FxcDefine.TOPITEM.TAB_VIDEO, FxcDefine.indexOf(0x41d));
        // -1 is looked up like any other id and maps to TAB_INPUTSOURCE.
        assertEquals(FxcDefine.TOPITEM.TAB_INPUTSOURCE, FxcDefine.indexOf(-1));
        // TAB_MYINFO shares TAB_MYDATA's fragment but has its own id.
        assertEquals(FxcDefine.TOPITEM.TAB_MYINFO, FxcDefine.indexOf(0x4B0));
        // An id that no tab has gives null rather than a default tab.
        assertNull(FxcDefine.indexOf(0x7FFF));
    }
}
