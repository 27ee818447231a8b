/*
 * Pins the exact strings that SPRCCommand.getCommand builds for each CmdCode. The cases cover UDP
 * and TCP discovery queries, sync, key presses and releases, media keys, and commands that take
 * text after them. The range marks that bound each group of codes give an empty string. Every
 * string has the shape SPRC#group#number#...#, so a changed code shows up here as a one-field
 * difference.
 */
package com.welrirel.fxc.sprc.client.connection;

import static com.welrirel.fxc.sprc.client.connection.SPRCCommand.CmdCode.*;
import static com.welrirel.fxc.sprc.client.connection.SPRCCommand.getCommand;
import static org.junit.Assert.assertEquals;

import com.welrirel.fxc.sprc.client.connection.SPRCCommand.CmdCode;

import org.junit.Test;

public class SPRCCommandTest {

    @Test
    public void queriesAndSync() {
        assertEquals("SPRC#DISC#16#1#1#N/A#", getCommand(UDP_ALL_INFO, false));
        assertEquals("SPRC#DISC#16#8#1#N/A#", getCommand(UDP_BT_MAC, false));
        assertEquals("SPRC#DELI#17#1#1#N/A#", getCommand(TCP_SYNC));
        assertEquals("SPRC#DISC#18#1#1#N/A#", getCommand(TCP_DISCOVER_FUNCTION1));
        // The TCP query number goes in the fourth field, 10 for mute state and 13 for TV SDK, the
        // same numbers TcpTestActivityTest sends.
        assertEquals("SPRC#DISC#18#10#1#N/A#", getCommand(TCP_MUTE_STATE));
        assertEquals("SPRC#DISC#18#13#1#N/A#", getCommand(TCP_TV_SDK));
        assertEquals("SPRC#DISC#18#14#1#N/A#", getCommand(TCP_VOICE_SDK));
    }

    @Test
    public void everyKeyHasItsCodeOnPressAndRelease() {
        // Pairs of code and key number. TCP_KEY_NUM0 maps to 10, not 0, and the set-mute and mic
        // codes use the same key format as the keys.
        Object[] keys = {TCP_KEY_NUM1, 1, TCP_KEY_NUM9, 9, TCP_KEY_NUM0, 10,
                TCP_KEY_CHANNEL_UP, 17, TCP_KEY_CHANNEL_DOWN, 18, TCP_KEY_INPUT, 19, TCP_KEY_VOLUME_UP, 20,
                TCP_KEY_VOLUME_DOWN, 21, TCP_KEY_POWER, 22, TCP_KEY_MUTE, 23,
                TCP_KEY_DISPLAY, 27, TCP_KEY_MENU, 32, TCP_KEY_ENTER, 36, TCP_KEY_UP, 87, TCP_KEY_DOWN, 88,
                TCP_KEY_LEFT, 245, TCP_KEY_RIGHT, 246, TCP_KEY_RETURN, 243, TCP_KEY_PAGE_UP, 250,
                TCP_KEY_PAGE_DOWN, 251, TCP_KEY_ANDROID, 241, TCP_SET_MUTE, 223, TCP_SET_UNMUTE, 222,
                TCP_SHORTCUT, 221, TCP_OPENMIC, 220, TCP_CLOSEMIC, 219};
        for (int i = 0; i < keys.length; i += 2) {
            // The one-argument getCommand gives a press with flag 1, and passing false gives the
            // release with flag 0. For example, TCP_KEY_POWER gives "1|22" in both.
            assertEquals("SPRC#DIRK#19#1#2#1|" + keys[i + 1] + "#", getCommand((CmdCode) keys[i]));
            assertEquals("SPRC#DIRK#19#0#2#1|" + keys[i + 1] + "#", getCommand((CmdCode) keys[i], false));
        }
        CmdCode[] media = {TCP_KEY_PLAY, TCP_KEY_STOP, TCP_KEY_FAST_RETURN, TCP_KEY_FAST_FORWARD, TCP_KEY_PAUSE, TCP_KEY_NEXT, TCP_KEY_PREVOIUS};
        int[] mediaCodes = {193, 195, 196, 197, 199, 203, 204};
        for (int i = 0; i < media.length; i++) {
            // Media keys carry 17 in place of 1 before the bar, so TCP_KEY_PAUSE gives "17|199".
            assertEquals("SPRC#DIRK#19#1#2#17|" + mediaCodes[i] + "#", getCommand(media[i]));
        }
        // These carry text after them, so they end in '|'.
        assertEquals("SPRC#DIRK#19#1#3#1|249|", getCommand(TCP_SEARCH));
        assertEquals("SPRC#DIRK#19#1#3#1|253|", getCommand(TCP_VOICE));
        assertEquals("SPRC#DIRK#19#1#3#1|254|", getCommand(TCP_VOICE_JSON));
        // TCP_UUID has 4 where the others have 3, and VodInfoActivityTest uses this string as its
        // play prefix.
        assertEquals("SPRC#DIRK#19#1#4#1|252|", getCommand(TCP_UUID));
        assertEquals("SPRC#DIRK#19#1#3#1|218|", getCommand(TCP_MIC_VOICE));
    }

    @Test
    public void rangeMarksGiveNothing() {
        for (CmdCode mark : new CmdCode[]{UDP_HEAD, UDP_TAIL, TCP_DISCOVER_HEAD, TCP_DISCOVER_TAIL, TCP_KEY_HEAD, TCP_KEY_TAIL, LENGTH}) {
            // The mark's name is the failure message, so the failing mark is named.
            assertEquals(mark.name(), "", getCommand(mark));
        }
    }
}
