/*
 * Runs SearchDeviceActivity's UDP search against a TV that answers from a separate network
 * namespace, and fails at once when the expected interface is missing. The tests check that an
 * answering TV is listed, that tapping a row saves it and starts RemoteControlActivity with a
 * DeviceInfo that survives parcelling, that a new search silences a running one, that no answers
 * bring up the empty view, and how receiveData parses or drops malformed answers. takeAnswers
 * keeps the real TV's replies away from the search, so only injected answers count. Waits run for
 * up to 30 s because a search takes several seconds.
 */
package com.welrirel.fxc.sprc.client.activity;

import static com.welrirel.fxc.sprc.client.TvServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrirel.fxc.sprc.client.R;
import com.welrirel.fxc.sprc.client.connection.TCPClient;
import com.welrirel.fxc.sprc.client.item.DeviceInfo;
import com.welrirel.fxc.sprc.client.utils.DM;

import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searches for the stand-in TV (198.51.100.2) through the namespaces of bin/netns-run. */
@RunWith(RobolectricTestRunner.class)
public class SearchDeviceActivityTest {
    /**
     * The TV's address, as the rows show it and as the connection saves it.
     */
    private static final String TV = "198.51.100.2";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The message says how to run the test when the interface is missing.
        assertNotNull("run through bin/netns-run", NetworkInterface.getByName("sprc-veth0"));
        // Rows mark the host in CON_HOST as linked with ivLink, so each test starts with it
        // cleared.
        DM.CON_HOST = "";
    }

    /** A socket bound to the phone's own address takes the TV's answers from the search's socket. */
    private static DatagramSocket takeAnswers() throws Exception {
        // The socket is created unbound so that address reuse can be enabled before bind.
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress("198.51.100.1", 9687));
        return socket;
    }

    private static void untilShown(View view, String what) {
        // Allows up to 30 s, as long as a full search round may take.
        until(() -> view.getVisibility() == View.VISIBLE, what, 30);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps row i and returns the intent it starts, passed through a Parcel as between processes. */
    private static Intent tap(SearchDeviceActivity activity, int i) {
        RecyclerView rows = activity.findViewById(R.id.rvSearchResult);
        // Rows become children only after the RecyclerView lays out, which happens while until
        // runs the looper.
        until(() -> rows.getChildCount() > i, "row " + i + " is laid out");
        rows.getChildAt(i).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemoteControlActivity.class.getName(), next.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        // The read position must be rewound to 0 after writing, or createFromParcel would read
        // from the end.
        next.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without this class loader, getParcelableExtra could not load DeviceInfo from the
        // unparcelled extras.
        received.setExtrasClassLoader(DeviceInfo.class.getClassLoader());
        return received;
    }

    @Test
    public void answeringTvIsListedAndTheTappedOneSavedAndConnected() throws Exception {
        // With CON_HOST naming the TV, its row shows the ivLink mark checked below.
        DM.CON_HOST = TV;
        SearchDeviceActivity activity = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
        untilShown(activity.findViewById(R.id.llSearchResult), "the search lists the TV");
        View row = ((RecyclerView) activity.findViewById(R.id.rvSearchResult)).getChildAt(0);
        assertEquals("Demo TV 60", text(row, R.id.tvModelName));
        assertEquals(TV, text(row, R.id.tvIp));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivLink).getVisibility());

        Intent next = tap(activity, 0);
        // A client left connected to the TV by an earlier test would not connect again.
        Field client = TCPClient.class.getDeclaredField("mTCPClient");
        client.setAccessible(true);
        client.set(null, null);
        // Cleared so the final wait proves that the remote screen set CON_HOST when it connected.
        DM.CON_HOST = "";
        Robolectric.buildActivity(RemoteControlActivity.class, next).setup();
        SharedPreferences saved = context.getSharedPreferences("connection", Context.MODE_PRIVATE);
        assertEquals("Demo TV 60", saved.getString("MODEL", ""));
        assertEquals(TV, saved.getString("HOST", ""));
        // The port 9688 and version 1 come from the TV's answer, carried in the tapped row's
        // DeviceInfo.
        assertEquals(9688, saved.getInt("PORT", 0));
        assertEquals(1, saved.getInt("VER", 0));
        until(() -> TV.equals(DM.CON_HOST), "the remote connects to the TV");
    }

    @Test
    public void aNewSearchEndsTheRunningOneUnreported() {
        SearchDeviceActivity first = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
        RecyclerView rows = first.findViewById(R.id.rvSearchResult);
        until(() -> rows.getAdapter().getItemCount() > 0, "the first search hears the TV", 30);
        SearchDeviceActivity second = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
        untilShown(second.findViewById(R.id.llSearchResult), "the second search lists the TV");
        // The first search ended without reporting, so it still shows the spinner and no result
        // list.
        assertEquals(View.GONE, first.findViewById(R.id.llSearchResult).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.spin_kit).getVisibility());
    }

    @Test
    public void withoutAnswerTheEmptyViewShowsAndItsButtonSearchesAgain() throws Exception {
        Intent forced = new Intent(context, SearchDeviceActivity.class).putExtra("force", true);
        SearchDeviceActivity activity;
        // try-with-resources releases the socket once the empty view shows, so the next search can
        // hear the TV again.
        try (DatagramSocket answers = takeAnswers()) {
            activity = Robolectric.buildActivity(SearchDeviceActivity.class, forced).setup().get();
            untilShown(activity.findViewById(R.id.rlSearchEmpty), "the empty view shows");
        }
        assertEquals(View.GONE, activity.findViewById(R.id.llSearchResult).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.spin_kit).getVisibility());

        activity.findViewById(R.id.btnResearch).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rlSearchEmpty).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spin_kit).getVisibility());
        untilShown(activity.findViewById(R.id.llSearchResult), "the search again lists the TV");
    }

    @Test
    public void answersAreParsedOrDroppedAndTheMenuSearchesAgain() throws Exception {
        try (DatagramSocket answers = takeAnswers()) {
            SearchDeviceActivity activity = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
            String head = "SPRC#DISC#16#1#1#";
            // Dropped answers: the bare header, a body of only four fields, one with an empty
            // first field and one with an empty model.
            for (String dropped : new String[]{head, head + "10.0.0.4|1|9688|M4#", head + "|1|9688|M5|1#", head + "10.0.0.6|1|9688||1#"}) {
                activity.receiveData(dropped, "10.0.0.3", 9687);
            }
            // Kept answers: "Model X (2)" is listed as "Model X" with port 9700 and version 5 from
            // the sixth field; a port that is not a number becomes 9688; a missing or non-numeric
            // version becomes 0.
            activity.receiveData(head + "10.0.0.7|1|9700|Model X (2)|fw|5#", "10.0.0.7", 9687);
            activity.receiveData(head + "10.0.0.8|1|bad|Plain|7#", "10.0.0.8", 9687);
            activity.receiveData(head + "10.0.0.9|1|9701|V|x#", "10.0.0.9", 9687);
            untilShown(activity.findViewById(R.id.llSearchResult), "the search ends");

            RecyclerView rows = activity.findViewById(R.id.rvSearchResult);
            assertEquals(3, rows.getAdapter().getItemCount());
            // Name, port and version for each row, in the order the answers were received.
            Object[] expected = {"Model X", 9700, 5, "Plain", 9688, 0, "V", 9701, 0};
            for (int i = 0; i < 3; i++) {
                DeviceInfo item = tap(activity, i).getParcelableExtra("item");
                assertEquals(expected[3 * i], text(rows.getChildAt(i), R.id.tvModelName));
                assertEquals(expected[3 * i], item.getModelName());
                assertEquals(expected[3 * i + 1], item.getPort());
                assertEquals(expected[3 * i + 2], item.getVersion());
            }

            // The menu search clears the rows and shows the spinner; since answers still holds the
            // port, it ends empty.
            shadowOf(activity).clickMenuItem(R.id.action_search_device);
            assertEquals(0, rows.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.spin_kit).getVisibility());
            untilShown(activity.findViewById(R.id.rlSearchEmpty), "the new search ends empty");
        }
    }
}
