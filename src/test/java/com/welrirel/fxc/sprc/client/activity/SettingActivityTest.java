/*
 * Checks SettingActivity's two switches and its about page. The switches write "volume" and
 * "vibrate" to the default shared preferences and set DM's static flags at once. A later start of
 * RemoteControlActivity reads the preferences back into DM, and a new SettingActivity shows both
 * switches checked. The about page takes the place of the settings list; back or up returns from
 * it, and a second up finishes the screen.
 */
package com.welrirel.fxc.sprc.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.welrirel.fxc.sprc.client.R;
import com.welrirel.fxc.sprc.client.utils.DM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void switchesAreKeptAndReadBackAtTheNextStart() {
        // The flags are static, so they are cleared first to keep values from earlier tests out of
        // the start state.
        DM.isVolControlOn = false;
        DM.isVibrateOn = false;
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.swVolume).performClick();
        activity.findViewById(R.id.swVibrate).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertTrue(prefs.getBoolean("volume", false));
        assertTrue(prefs.getBoolean("vibrate", false));
        assertTrue(DM.isVolControlOn && DM.isVibrateOn);

        DM.isVolControlOn = false;
        DM.isVibrateOn = false;
        // Even with no saved connection, the remote screen loads both flags from the preferences
        // on start.
        Robolectric.buildActivity(RemoteControlActivity.class).setup();
        assertTrue(DM.isVolControlOn && DM.isVibrateOn);
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.swVolume)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.swVibrate)).isChecked());

        // Turning one switch off leaves the other switch's preference and flag as they were.
        again.findViewById(R.id.swVolume).performClick();
        assertFalse(prefs.getBoolean("volume", true));
        assertFalse(DM.isVolControlOn);
        assertTrue(prefs.getBoolean("vibrate", false));
        assertTrue(DM.isVibrateOn);
    }

    @Test
    public void aboutShowsTheVersionAndBackOrUpReturns() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View settings = activity.findViewById(R.id.llSetting);
        View about = activity.findViewById(R.id.llAbout);
        activity.findViewById(R.id.rlAbout).performClick();
        assertEquals(View.VISIBLE, about.getVisibility());
        assertEquals(View.GONE, settings.getVisibility());
        assertEquals("3.07.20200703.22", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());

        // Both the down and the up are dispatched, as with a real back press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, settings.getVisibility());
        assertEquals(View.GONE, about.getVisibility());
        // Back from the about page returns to the settings list without finishing the screen.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.rlAbout).performClick();
        activity.onSupportNavigateUp();
        assertEquals(View.VISIBLE, settings.getVisibility());
        assertEquals(View.GONE, about.getVisibility());
        assertFalse(activity.isFinishing());
        // From the settings list, up finishes the activity.
        activity.onSupportNavigateUp();
        assertTrue(activity.isFinishing());
    }
}
