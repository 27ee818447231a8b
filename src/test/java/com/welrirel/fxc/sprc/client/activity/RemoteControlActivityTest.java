package com.welrirel.fxc.sprc.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.welrirel.fxc.sprc.client.TvServer;
import com.welrirel.fxc.sprc.client.utils.SharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlActivityTest {

    @Test
    public void withoutSavedConnectionTheForcedSearchOpens() {
        RemoteControlActivity activity = Robolectric.buildActivity(RemoteControlActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("force", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedConnectionIsUsedAtStart() throws Exception {
        try (TvServer tv = new TvServer()) {
            Context context = RuntimeEnvironment.getApplication();
            SharedPrefsUtils.setConnectionPref(context, "LCD-60SU", "127.0.0.1", tv.port(), 7);
            ActivityController<RemoteControlActivity> controller = Robolectric.buildActivity(RemoteControlActivity.class).setup();
            tv.await("SPRC#DISC#18#13#1#N/A#");
        }
    }
}
