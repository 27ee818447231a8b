/*
 * Drives RemoteControlActivity under Robolectric against a fresh TvServer for each test. It checks
 * the SPRC commands sent by keys, the pad, the touch pad, voice and the phone's volume keys, and
 * how saved connections, lost links and the TV's SDK answer are handled. Most tests start through
 * startConnected, which saves a connection to the fake TV and waits for the SDK query, so the link
 * is up before anything is touched. Key traffic is checked as the press and release commands that
 * key builds. State the app keeps in statics (Utils fields, the TCPClient singleton, DM values,
 * Fxc_VOD_API fields, a system property) is reset around tests so it does not leak into later
 * tests.
 */
package com.welrirel.fxc.sprc.client.activity;

import static com.welrirel.fxc.sprc.client.TvServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrirel.fxc.sprc.client.R;
import com.welrirel.fxc.sprc.client.TvServer;
import com.welrirel.fxc.sprc.client.connection.SPRCCommand;
import com.welrirel.fxc.sprc.client.connection.TCPClient;
import com.welrirel.fxc.sprc.client.item.DeviceInfo;
import com.welrirel.fxc.sprc.client.utils.DM;
import com.welrirel.fxc.sprc.client.utils.Fxc_VOD_API;
import com.welrirel.fxc.sprc.client.utils.SharedPrefsUtils;
import com.welrirel.fxc.sprc.client.utils.Utils;
import com.welrirel.fxc.sprc.client.utils.VoiceDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlActivityTest {
    /**
     * The app sends this once connected, so awaiting it marks the link as up; a test can put an
     * answer for it in tv.answers.
     */
    private static final String TV_SDK_QUERY = "SPRC#DISC#18#13#1#N/A#";
    private final Context context = RuntimeEnvironment.getApplication();
    private TvServer tv;

    @Before
    public void setUp() throws Exception {
        // A new server each test means a new port, so each test's saved connection reaches only
        // its own TV.
        tv = new TvServer();
        // Utils keeps its vibrator and dialog in static fields, from an earlier test's context.
        setStatic(Utils.class, "mVibrator", null);
        setStatic(Utils.class, "mAlert", null);
    }

    @After
    public void tearDown() throws Exception {
        // The shared client's link ends here unheard, or its end would reach a later test.
        Field instance = TCPClient.class.getDeclaredField("mTCPClient");
        instance.setAccessible(true);
        TCPClient client = (TCPClient) instance.get(null);
        if (client != null) {
            Field listener = TCPClient.class.getDeclaredField("mSprcCon");
            listener.setAccessible(true);
            listener.set(client, null);
            client.stopRun();
        }
        tv.close();
        // The voice test sets this property; clearing it keeps later tests from sending that text.
        System.clearProperty("sprc.asr.text");
    }

    /**
     * Writes a private static field by reflection; getDeclaredField throws NoSuchFieldException if
     * the name does not match exactly.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the remote screen on the saved connection, once the TV has been asked for its SDK. */
    private RemoteControlActivity startConnected() {
        // Saves model, host, port and version 7, the same values the picked-device test checks in
        // DM after a start with no extras.
        SharedPrefsUtils.setConnectionPref(context, "LCD-60SU", "127.0.0.1", tv.port(), 7);
        RemoteControlActivity activity = Robolectric.buildActivity(RemoteControlActivity.class).setup().get();
        // setup() returns once the activity is resumed, while the link is still coming up on
        // another thread, so the test waits for the SDK query.
        tv.await(TV_SDK_QUERY);
        return activity;
    }

    private static String key(int code, boolean press) {
        // The press flag goes in the fourth field, e.g. key(22, true) gives
        // "SPRC#DIRK#19#1#2#1|22#" and key(22, false) gives "SPRC#DIRK#19#0#2#1|22#".
        return "SPRC#DIRK#19#" + (press ? 1 : 0) + "#2#1|" + code + "#";
    }

    private static void touch(View view, int action, float x, float y) {
        // The down time, event time and meta state are all 0; recycle hands the event back to the
        // pool after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses and releases at x, y, letting the TV get the press before the release is sent. */
    private void tap(View view, float x, float y, int code) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Waiting between the two steps makes sure the press has been handled before the release
        // is dispatched, so the TV sees them in order.
        tv.await(key(code, true));
        touch(view, MotionEvent.ACTION_UP, x, y);
        tv.await(key(code, false));
    }

    @Test
    public void withoutSavedConnectionTheForcedSearchOpens() {
        RemoteControlActivity activity = Robolectric.buildActivity(RemoteControlActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // With no saved connection, the activity finishes and opens the search with force set.
        assertEquals(SearchDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("force", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedDeviceIsSavedAndUsedAtTheNextStart() {
        // The picked device comes in as the "item" extra; the first argument is the raw answer it
        // was parsed from.
        Intent intent = new Intent(context, RemoteControlActivity.class)
                .putExtra("item", new DeviceInfo("SPRC#DISC#16#1#1#...#", "LCD-60SU", "127.0.0.1", tv.port(), 7));
        RemoteControlActivity picked = Robolectric.buildActivity(RemoteControlActivity.class, intent).setup().get();
        tv.await(TV_SDK_QUERY);
        assertEquals("LCD-60SU", ((TextView) picked.findViewById(R.id.tvBarTitle)).getText().toString());
        assertEquals(7, DM.SERVER_VERSION);

        // Zeroing the version proves that the second start reads it back from the saved connection
        // rather than keeping the earlier value.
        DM.SERVER_VERSION = 0;
        RemoteControlActivity next = Robolectric.buildActivity(RemoteControlActivity.class).setup().get();
        assertEquals("LCD-60SU", ((TextView) next.findViewById(R.id.tvBarTitle)).getText().toString());
        assertEquals(7, DM.SERVER_VERSION);
        assertEquals(tv.port(), DM.CON_PORT);
    }

    @Test
    public void keysSendPressAndReleaseAndVibrate() {
        SharedPrefsUtils.setBooleanPref(context, "vibrate", true);
        RemoteControlActivity activity = startConnected();

        tap(activity.getWindow().getDecorView().findViewWithTag("TCP_KEY_POWER"), 1, 1, 22);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A key press vibrates for 100 ms once the "vibrate" preference is on.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());

        View pad = activity.findViewById(R.id.controlPanel);
        // Tap points are fractions of the pad's height on both axes; for a 208 px pad the centre
        // is (104, 104), which sends 36, and (104, 28) sends 87.
        int size = pad.getHeight();
        // The pad sets its keys' bounds as it draws.
        pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), size, Bitmap.Config.ARGB_8888)));
        tap(pad, size / 2f, size / 2f, 36);
        tap(pad, size / 2f, size * 28f / 208, 87);

        View volume = activity.findViewById(R.id.btnVolume);
        volume.draw(new Canvas(Bitmap.createBitmap(volume.getWidth(), volume.getHeight(), Bitmap.Config.ARGB_8888)));
        // The point lies half the width down from the top of the volume button, near its upper
        // end, which sends 20.
        tap(volume, volume.getWidth() / 2f, volume.getWidth() / 2f, 20);

        // A held key whose gesture is cancelled (a parent takes it) repeats no more.
        touch(pad, MotionEvent.ACTION_DOWN, size / 2f, size * 28f / 208);
        tv.await(key(87, true));
        touch(pad, MotionEvent.ACTION_CANCEL, size / 2f, size * 28f / 208);
        touch(volume, MotionEvent.ACTION_DOWN, volume.getWidth() / 2f, volume.getWidth() / 2f);
        tv.await(key(20, true));
        touch(volume, MotionEvent.ACTION_CANCEL, volume.getWidth() / 2f, volume.getWidth() / 2f);
        // The cancelled volume key still sends its release, and the test waits for it; the pad's
        // cancel is not awaited.
        tv.await(key(20, false));
        // Cleared before the wait, so any press seen afterwards can only be a repeat.
        tv.commands.clear();
        // 1.5 s of real time passes with the looper running, so any repeat a held key would send
        // has time to arrive.
        long repeatsDue = System.currentTimeMillis() + 1500;
        until(() -> System.currentTimeMillis() > repeatsDue, "the repeats would be due");
        assertFalse("repeated: " + tv.commands, tv.commands.contains(key(87, true)) || tv.commands.contains(key(20, true)));
    }

    @Test
    public void everyKeyCodeHasAControl() {
        SharedPrefsUtils.setConnectionPref(context, "LCD-60SU", "127.0.0.1", tv.port(), 7);
        RemoteControlActivity activity = Robolectric.buildActivity(RemoteControlActivity.class).setup().get();
        // The pad and the two long buttons send these; every other key is a tagged button.
        Set<String> controls = new HashSet<>();
        // These codes come from the pad and the two long buttons, which carry no per-key tags.
        for (String code : new String[]{"UP", "DOWN", "LEFT", "RIGHT", "ENTER", "VOLUME_UP", "VOLUME_DOWN", "CHANNEL_UP", "CHANNEL_DOWN"}) {
            controls.add("TCP_KEY_" + code);
        }
        collectTags((ViewGroup) activity.findViewById(R.id.llKeys), controls);
        // HEAD and TAIL are left out; every other TCP_KEY_ code must be the name of some control.
        for (SPRCCommand.CmdCode code : SPRCCommand.CmdCode.values()) {
            if (code.name().startsWith("TCP_KEY_") && code != SPRCCommand.CmdCode.TCP_KEY_HEAD && code != SPRCCommand.CmdCode.TCP_KEY_TAIL) {
                assertTrue("no control sends " + code, controls.contains(code.name()));
            }
        }
    }

    /**
     * Walks the whole tree but takes tags only from leaf views; a tag on a ViewGroup is never
     * read.
     */
    private static void collectTags(ViewGroup group, Set<String> tags) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                collectTags((ViewGroup) child, tags);
            } else if (child.getTag() != null) {
                // Each tag must name a code, or its key would fail when touched.
                tags.add(SPRCCommand.CmdCode.valueOf((String) child.getTag()).name());
            }
        }
    }

    @Test
    public void touchPadSwipesAndTaps() {
        RemoteControlActivity activity = startConnected();
        // Switches to the touch pad, which hides the key pad.
        activity.findViewById(R.id.btnTouchPad).performClick();
        // Height stays 0 until the panel has been laid out, so this waits for a layout pass.
        until(() -> activity.findViewById(R.id.touchPanel).getHeight() > 0, "the touch pad shows");
        assertEquals(View.GONE, activity.findViewById(R.id.controlPanel).getVisibility());

        View touchPad = activity.findViewById(R.id.touchPanel);
        // A 90 px upward drag, from y 150 to 60, sends 87 like the pad's upper key; only the press
        // is awaited.
        touch(touchPad, MotionEvent.ACTION_DOWN, 90, 150);
        touch(touchPad, MotionEvent.ACTION_MOVE, 90, 60);
        touch(touchPad, MotionEvent.ACTION_UP, 90, 60);
        tv.await(key(87, true));
        // Down and up at the same point count as a tap, which sends 36 like the pad's centre.
        touch(touchPad, MotionEvent.ACTION_DOWN, 90, 90);
        touch(touchPad, MotionEvent.ACTION_UP, 90, 90);
        tv.await(key(36, true));
    }

    @Test
    public void voiceSendsTheRewrittenTextOrClosesTheMic() {
        RemoteControlActivity activity = startConnected();
        // Setting the property before the click makes its text the one the voice path sends, after
        // rewriting.
        System.setProperty("sprc.asr.text", "第三十五个频道");
        activity.findViewById(R.id.btnVoice).performClick();
        // Opening the mic sends 220; the result follows with 218 and the rewritten text in a
        // three-field body.
        tv.await("SPRC#DIRK#19#1#2#1|220#");
        tv.await("SPRC#DIRK#19#1#3#1|218|第35个频道#");
        until(() -> !ShadowDialog.getLatestDialog().isShowing(), "the dialog closes after the result");
        // 219 goes out when the dialog is cancelled, not when it closes after a result.
        assertFalse(tv.commands.contains("SPRC#DIRK#19#1#2#1|219#"));

        tv.commands.clear();
        activity.findViewById(R.id.btnVoice).performClick();
        tv.await("SPRC#DIRK#19#1#2#1|220#");
        // Cancelling the second dialog before any result sends 219.
        ShadowDialog.getLatestDialog().cancel();
        tv.await("SPRC#DIRK#19#1#2#1|219#");
    }

    @Test
    public void voiceRewritesNumeralsInKnownPhrasesInTheirOrder() throws Exception {
        // preFixCmd is private, so it is reached by reflection on a dialog built over a started
        // activity.
        VoiceDialog dialog = new VoiceDialog(startConnected());
        Method preFixCmd = VoiceDialog.class.getDeclaredMethod("preFixCmd", String.class);
        preFixCmd.setAccessible(true);
        String[][] cases = {
                {"第十二频道", "第12频道"}, {"第五台", "第5台"}, {"三十频道", "30频道"}, {"频道一百零八", "频道108"},
                {"音量到二十", "音量到20"}, {"设置音量为五十", "设置音量为50"}, {"声音十五", "声音15"},
                {"来一伊份", "来一一份"}, {"今天去公司的路旷如何", "今天去公司的路况如何"}, {"打开设置", "打开设置"}};
        for (String[] c : cases) {
            // c[0] is the assertion message, so a failure names the input; the last case shows
            // that text with no known phrase stays unchanged.
            assertEquals(c[0], c[1], preFixCmd.invoke(dialog, c[0]));
        }
    }

    @Test
    public void phoneVolumeKeysDriveTheTvWhileTheSettingIsOn() {
        RemoteControlActivity activity = startConnected();
        // With the setting off, the phone key is not consumed and returns false, so the phone
        // handles it.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        DM.isVolControlOn = true;
        // With DM.isVolControlOn set, volume down is consumed and sends 21 on key down and again
        // on key up; 20 is never sent.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        tv.await(key(21, true));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        tv.await(key(21, false));
        assertFalse(tv.commands.contains(key(20, true)));
    }

    @Test
    public void lostConnectionOffersTheDeviceSearch() throws Exception {
        RemoteControlActivity activity = startConnected();
        // No dialog exists yet, so the one awaited below can only come from the drop.
        assertNull(ShadowDialog.getLatestDialog());
        // Closing the TV ends the link; the next key touch then cannot be sent, and the reconnect
        // dialog appears.
        tv.close();
        activity.findViewById(R.id.llKeys).findViewWithTag("TCP_KEY_MUTE").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "the reconnect dialog shows");

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work so the started activity is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // The search is started from the application context, so it is read from the application's
        // shadow rather than the activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchDeviceActivity.class.getName(), next.getComponent().getClassName());

        // A later drop seen by another screen gets a dialog of that screen's own.
        SettingActivity other = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Utils.showReconn(other);
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tvSdkAnswerSetsTheVodServer() throws Exception {
        // The SDK answer carries ALI, which the app passes to setTvSdk.
        tv.answers.put(TV_SDK_QUERY, "SPRC#DISC#18#13#1#ALI#");
        Fxc_VOD_API api = new Fxc_VOD_API(context);
        // The static url and site are saved here and restored in finally, since they would outlast
        // this test.
        String url = api.getBaseUrl();
        try {
            startConnected();
            // setTvSdk sets the site to "1" once the answer is handled, and the base URL changes
            // with it.
            until(() -> "1".equals(api.getSite()), "the TV SDK answer reaches setTvSdk");
            assertEquals("http://api.partner-two.example/api3.0/", api.getBaseUrl());
        } finally {
            setStatic(Fxc_VOD_API.class, "url", url);
            setStatic(Fxc_VOD_API.class, "site", "");
        }
    }
}
