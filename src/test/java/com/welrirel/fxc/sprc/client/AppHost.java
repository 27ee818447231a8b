/*
 * Drives the real activities one after another, building each next activity from the intent its
 * predecessor started. It waits with TvServer.until until a screen is ready before acting on it or
 * saving it.
 */
package com.welrirel.fxc.sprc.client;

import static com.welrirel.fxc.sprc.client.TvServer.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.welrirel.fxc.sprc.client.activity.RemoteControlActivity;
import com.welrirel.fxc.sprc.client.activity.SearchDeviceActivity;
import com.welrirel.fxc.sprc.client.activity.VodCategoryActivity;
import com.welrirel.fxc.sprc.client.connection.SPRCCommand;
import com.welrirel.fxc.sprc.client.utils.DM;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Not a test: bin/start runs the app here, under Robolectric, as a user would on a new phone. The
 * launcher opens the device search, the first TV found is picked, the remote screen connects to it
 * and sends each plain key, then the VOD categories open; each screen is left as a PNG in target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws IOException {
        // On a fresh install nothing is saved, so the launcher starts the forced device search and
        // finishes.
        Activity launcher = Robolectric.buildActivity(RemoteControlActivity.class).setup().get();
        Activity search = Robolectric.buildActivity(SearchDeviceActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        RecyclerView devices = search.findViewById(R.id.rvSearchResult);
        until(() -> search.findViewById(R.id.spin_kit).getVisibility() != View.VISIBLE, "the search ends");
        save(search, "target/screen-search.png");

        // Clicking the first result starts the remote with that device as the item extra.
        devices.getChildAt(0).performClick();
        Activity remote = Robolectric.buildActivity(RemoteControlActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        // DM.CON_HOST is filled once a connection is made, which onConnection also relies on.
        until(() -> !DM.CON_HOST.isEmpty(), "the remote connects");
        save(remote, "target/screen.png");

        // Each plain key once: the stand-in TV prints what it gets.
        for (SPRCCommand.CmdCode code : SPRCCommand.CmdCode.values()) {
            // Only keys under llKeys whose tag equals a code's name are found; codes with no such
            // button, such as the arrows and volume, are skipped.
            View key = remote.findViewById(R.id.llKeys).findViewWithTag(code.name());
            if (key != null) {
                touch(key, MotionEvent.ACTION_DOWN);
                touch(key, MotionEvent.ACTION_UP);
            }
        }

        remote.onOptionsItemSelected(new RoboMenuItem(R.id.action_vod));
        Activity vod = Robolectric.buildActivity(VodCategoryActivity.class, shadowOf(remote).getNextStartedActivity()).setup().get();
        ViewPager pages = vod.findViewById(R.id.viewPager);
        // The catalogue counts as shown once the page holding rvVodSearch has at least one
        // laid-out row.
        until(() -> pages.findViewById(R.id.rvVodSearch) != null && ((RecyclerView) pages.findViewById(R.id.rvVodSearch)).getChildCount() > 0, "the catalogue shows");
        save(vod, "target/screen-vod.png");
    }

    /** Touches key, then lets the TV get it before the next touch. */
    private static void touch(View key, int action) {
        // Down time and event time are 0, the point (1, 1) lies inside the view, and there are no
        // meta keys; a down followed by an up makes one press and release.
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        long end = System.currentTimeMillis() + 200;
        until(() -> System.currentTimeMillis() > end, "the key is sent");
    }

    private static void save(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap throws for a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
