/*
 * Drives TcpTestActivity under Robolectric against a local TvServer. The first test scripts one
 * answer per query button, then clicks each button and waits for tvFeedBack to show that answer's
 * payload. The second test runs with no host and checks that the buttons leave tvFeedBack empty.
 * Both tests point the app at the server through the static DM.CON_HOST and DM.CON_PORT before
 * building the activity, so those fields must be set first.
 */
package com.welrirel.fxc.sprc.client.activity;

import static com.welrirel.fxc.sprc.client.TvServer.until;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.welrirel.fxc.sprc.client.R;
import com.welrirel.fxc.sprc.client.TvServer;
import com.welrirel.fxc.sprc.client.utils.DM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TcpTestActivityTest {

    @Test
    public void eachQueryShowsTheAnswersPayload() throws Exception {
        try (TvServer tv = new TvServer()) {
            // Flat triples of button id, query number and answer payload. The stride of 3 in both
            // loops depends on this layout: for example, btnVolValue sends query 11 and expects
            // "35".
            Object[] queries = {R.id.btnMuteState, 10, "0", R.id.btnVolValue, 11, "35", R.id.btnCurPage, 12, "home", R.id.btnTvSdk, 13, "STANDIN"};
            for (int i = 0; i < queries.length; i += 3) {
                // Keys each answer by the exact request its button sends, for query 11
                // "SPRC#DISC#18#11#1#N/A#". The reply swaps N/A for the payload.
                tv.answers.put("SPRC#DISC#18#" + queries[i + 1] + "#1#N/A#", "SPRC#DISC#18#" + queries[i + 1] + "#1#" + queries[i + 2] + "#");
            }
            DM.CON_HOST = "127.0.0.1";
            DM.CON_PORT = tv.port();
            TcpTestActivity activity = Robolectric.buildActivity(TcpTestActivity.class).setup().get();
            TextView feedBack = activity.findViewById(R.id.tvFeedBack);
            // Buttons are clicked one at a time, and each answer is awaited before the next click,
            // so tvFeedBack always reflects the latest query.
            for (int i = 0; i < queries.length; i += 3) {
                activity.findViewById((Integer) queries[i]).performClick();
                String payload = (String) queries[i + 2];
                // Polls until the text matches rather than asserting at once, which gives the
                // answer time to arrive. The failure message shows what tvFeedBack held instead.
                until(() -> payload.equals(feedBack.getText().toString()), "tvFeedBack shows " + payload + ", not " + feedBack.getText());
            }
        }
    }

    @Test
    public void withoutAConnectionTheButtonsSendNothing() {
        // Clears the host before the activity is built, so the buttons run with no connection to
        // send on.
        DM.CON_HOST = "";
        TcpTestActivity activity = Robolectric.buildActivity(TcpTestActivity.class).setup().get();
        for (int id : new int[]{R.id.btnMuteState, R.id.btnVolValue, R.id.btnCurPage, R.id.btnTvSdk}) {
            activity.findViewById(id).performClick();
        }
        // Checked at once with no polling: nothing was sent, so no answer can arrive later and
        // change the text.
        assertEquals("", ((TextView) activity.findViewById(R.id.tvFeedBack)).getText().toString());
    }
}
