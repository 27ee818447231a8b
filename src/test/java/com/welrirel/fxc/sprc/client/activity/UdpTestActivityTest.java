/*
 * Runs two UDP searches from UdpTestActivity and checks that, when each search ends, tvFeedBack
 * holds only that search's replies. While a search runs, the other search button is disabled. The
 * clicked button becomes enabled again when its search ends, which the test polls for with a limit
 * of 30.
 */
package com.welrirel.fxc.sprc.client.activity;

import static com.welrirel.fxc.sprc.client.TvServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.welrirel.fxc.sprc.client.R;

import java.net.NetworkInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Queries the stand-in TV (198.51.100.2) through the namespaces of bin/netns-run. */
@RunWith(RobolectricTestRunner.class)
public class UdpTestActivityTest {

    @Test
    public void eachSearchShowsOnlyItsOwnAnswersWhenItEnds() throws Exception {
        // Fails early with a hint when the network interface that the namespaces provide is
        // missing, rather than timing out later.
        assertNotNull("run through bin/netns-run", NetworkInterface.getByName("sprc-veth0"));
        UdpTestActivity activity = Robolectric.buildActivity(UdpTestActivity.class).setup().get();
        TextView feedBack = activity.findViewById(R.id.tvFeedBack);
        View allInfo = activity.findViewById(R.id.btnAllInfo);
        View btMac = activity.findViewById(R.id.btnBtMac);

        allInfo.performClick();
        // A running search disables the other button, so two searches never overlap.
        assertFalse(btMac.isEnabled());
        until(allInfo::isEnabled, "the search ends", 30);
        assertEquals("SPRC#DISC#16#1#1#198.51.100.2|1|9688|Demo TV 60 (stand-in)|V1.00-standin|SN0000000001|00:11:22:33:44:55|1#\n\n",
                feedBack.getText().toString());

        btMac.performClick();
        // Starting the second search clears the first search's text at once.
        assertEquals("", feedBack.getText().toString());
        until(btMac::isEnabled, "the second search ends", 30);
        // The BT MAC search shows only its own reply, and nothing from the first search remains.
        assertEquals("SPRC#DISC#16#8#1#00:11:22:33:44:55#\n\n", feedBack.getText().toString());
    }
}
