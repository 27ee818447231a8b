/*
 * Builds the "SPRC#…#" text commands sent over UDP and TCP from an enum of command codes.
 * getCommand picks the command family by where the code's ordinal falls between HEAD/TAIL marker
 * constants. The number in the text comes from the code's distance to a reference constant, from a
 * lookup table, or from a fixed literal.
 */
package com.welrirel.fxc.sprc.client.connection;

public class SPRCCommand {
	
	/**
	 * Constant order is part of the wire format: getCommand works from ordinals, so inserting or
	 * reordering constants changes the numbers sent. The HEAD/TAIL markers and LENGTH produce an
	 * empty string.
	 */
	public enum CmdCode{
		UDP_HEAD,
		UDP_ALL_INFO,	/* 訊息 */
		UDP_IP,			/* IP */
		UDP_PROTOCAL,	/* protocal */
		UDP_PORT,		/* port  */
		UDP_MODEL,		/* model  */		
		UDP_FW_VER,		/* FW Ver */
		UDP_SN,			/* SN */		
		UDP_BT_MAC,		/* BT Mac */
		UDP_TAIL,
		
		TCP_SYNC,		/* sync OK */
		TCP_DISCOVER_HEAD,
		TCP_DISCOVER_FUNCTION1,	/* Function 1 */
		TCP_DISCOVER_FUNCTION2,	/* Function 2 */
		TCP_DISCOVER_FUNCTION3,	/* Function 3 */
		TCP_DISCOVER_FUNCTION4,	/* Function 4 */		
		TCP_DISCOVER_FUNCTION5,	/* Function 5 */
		TCP_DISCOVER_FUNCTION6,	/* Function 6 */
		TCP_DISCOVER_FUNCTION7,	/* Function 7 */
		TCP_DISCOVER_FUNCTION8,	/* Function 8 */
		TCP_DISCOVER_FUNCTION9,	/* Function 9 */		
		TCP_MUTE_STATE,			/* Mute state */
		TCP_VOLUME_VAL,			/* Volume Value */	
		TCP_CURRENT_PAGE,		/* Current Page */
		TCP_TV_SDK,				/* TV SDK Version */
		TCP_VOICE_SDK,			/* Voice SDK Version */
		TCP_DISCOVER_TAIL,
		
		// Key command
		TCP_KEY_HEAD,
		
		TCP_KEY_NUM1,		/* 1 number 1    */
		TCP_KEY_NUM2,		/* 2 number 2    */
		TCP_KEY_NUM3,		/* 3 number 3    */
		TCP_KEY_NUM4,		/* 4 number 4    */
		TCP_KEY_NUM5,		/* 5 number 5    */
		TCP_KEY_NUM6,		/* 6 number 6    */
		TCP_KEY_NUM7,		/* 7 number 7    */		
		TCP_KEY_NUM8,		/* 8 number 8    */
		TCP_KEY_NUM9,		/* 9 number 9    */
		TCP_KEY_NUM0,		/* 10 number 0    */
		
		TCP_KEY_CHANNEL_UP,		/* 17 channel up  */
		TCP_KEY_CHANNEL_DOWN,	/* 18 channel down */
		TCP_KEY_INPUT,		/* 19 input      */
		
		TCP_KEY_VOLUME_UP,		/* 20 volume up   */
		TCP_KEY_VOLUME_DOWN,	/* 21 volume down   */
		TCP_KEY_POWER,		/* 22 power       */
		TCP_KEY_MUTE,		/* 23 mute        */
		
		TCP_KEY_DISPLAY,	/* 27 display */
		TCP_KEY_MENU,		/* 32 menu */
		TCP_KEY_ENTER,		/* 36 enter */
		TCP_KEY_UP,			/* 87 up */
		TCP_KEY_DOWN,		/* 88 down */
		TCP_KEY_LEFT,		/* 245 left */
		TCP_KEY_RIGHT,		/* 246 right */
		TCP_KEY_RETURN,		/* 243 return */
		TCP_KEY_PAGE_UP,	/* 250 page up */
		TCP_KEY_PAGE_DOWN,	/* 251 page down */
		
		TCP_KEY_ANDROID,		/* 241 Android Home */

		TCP_KEY_PLAY,			/* 193 Play */		
		TCP_KEY_STOP,			/* 195 Stop */
		TCP_KEY_FAST_RETURN,	/* 196 Fast Return */
		TCP_KEY_FAST_FORWARD,	/* 197 Fast Forward */
		TCP_KEY_PAUSE,			/* 199 Pause */
		TCP_KEY_NEXT,			/* 203 Next */
		TCP_KEY_PREVOIUS,		/* 204 Prevoius */
		
		TCP_SEARCH,
		TCP_UUID,
		TCP_VOICE,
		TCP_VOICE_JSON,
		
		TCP_SHORTCUT,
		
		TCP_OPENMIC,
		TCP_CLOSEMIC,
		TCP_MIC_VOICE,
		
		TCP_SET_MUTE,
		TCP_SET_UNMUTE,
		
		TCP_KEY_TAIL,
		
		LENGTH,
		
	}
	
	/**
	 * Defaults to the pressed form, so key commands carry "1" in the press field.
	 */
	public static String getCommand(CmdCode cmd){		
		return getCommand(cmd, true);
	}
	
	/**
	 * The UDP, sync, key and discover ranges do not overlap, so at most one branch applies. For a
	 * marker constant such as TCP_KEY_HEAD or LENGTH, strCmd stays "".
	 */
	public static String getCommand(CmdCode cmd, boolean isPressing) {
		int cmdIdx = cmd.ordinal();
		String strCmd = "";
		
		// UDP
		if (cmdIdx>CmdCode.UDP_HEAD.ordinal() && cmdIdx<CmdCode.UDP_TAIL.ordinal()) {			
			// Example: UDP_IP has ordinal 2 and UDP_HEAD has 0, giving "SPRC#DISC#16#2#1#N/A#".
			strCmd = "SPRC#DISC#16#" + (cmdIdx-CmdCode.UDP_HEAD.ordinal()) + "#1#N/A#";
		} 		
		// TCP
		else if (cmdIdx == CmdCode.TCP_SYNC.ordinal()) {
			// sync ok 
			strCmd = "SPRC#DELI#17#1#1#N/A#";
		}
		else if (cmdIdx > CmdCode.TCP_KEY_HEAD.ordinal() && cmdIdx < CmdCode.TCP_KEY_TAIL.ordinal()) {
			// Every key command shares this prefix. Only the press field depends on isPressing,
			// e.g. "SPRC#DIRK#19#0#" when released.
			strCmd =  "SPRC#DIRK#19#" + (isPressing?"1":"0") + "#";
			
			// NUM			
			if (cmdIdx >= CmdCode.TCP_KEY_NUM1.ordinal() && cmdIdx <= CmdCode.TCP_KEY_NUM0.ordinal()) {				
				// NUM1..NUM0 map to 1..10, so TCP_KEY_NUM0 (offset 9) gives "2#1|10#".
				strCmd += "2#1|" + (cmdIdx - CmdCode.TCP_KEY_NUM1.ordinal() + 1) + "#";
			} 
			// Channel up/down
			else if (cmdIdx>=CmdCode.TCP_KEY_CHANNEL_UP.ordinal() && cmdIdx<=CmdCode.TCP_KEY_MUTE.ordinal()) {				
				// The seven constants CHANNEL_UP..MUTE are consecutive and map to codes 17..23,
				// e.g. TCP_KEY_MUTE (offset 6) gives "2#1|23#".
				strCmd += "2#1|" + (cmdIdx-CmdCode.TCP_KEY_CHANNEL_UP.ordinal()+17) + "#";
			} 	
			else if (cmdIdx >= CmdCode.TCP_KEY_PLAY.ordinal() && cmdIdx <= CmdCode.TCP_KEY_PREVOIUS.ordinal()) {		
				// The media codes are not consecutive, so a table indexed by the offset from PLAY
				// is used. The table has one entry per constant from PLAY to PREVOIUS, in enum
				// order.
				int keycode[] = { 193, 195, 196, 197, 199, 203, 204 };			
				int i = cmdIdx - CmdCode.TCP_KEY_PLAY.ordinal();
				// These keys use group 17 instead of 1. Example: TCP_KEY_PAUSE gives i = 4, so the
				// result is "SPRC#DIRK#19#1#2#17|199#".
				strCmd += "2#17|" + keycode[i] + "#";
			}
			// Display
			else if (cmdIdx == CmdCode.TCP_KEY_DISPLAY.ordinal()) {
				strCmd += "2#1|27#";
			}
			// Menu
			else if (cmdIdx == CmdCode.TCP_KEY_MENU.ordinal()) {
				strCmd += "2#1|32#";
			}
			// Enter
			else if (cmdIdx == CmdCode.TCP_KEY_ENTER.ordinal()) {
				strCmd += "2#1|36#";
			}
			// up
			else if (cmdIdx == CmdCode.TCP_KEY_UP.ordinal()) {
				strCmd += "2#1|87#";
			}
			// down
			else if (cmdIdx == CmdCode.TCP_KEY_DOWN.ordinal()) {
				strCmd += "2#1|88#";
			}
			// Android
			else if(cmdIdx == CmdCode.TCP_KEY_ANDROID.ordinal()) {
				strCmd += "2#1|241#";
			}
			// Return
			else if (cmdIdx == CmdCode.TCP_KEY_RETURN.ordinal()) {
				strCmd += "2#1|243#";
			}
			else if (cmdIdx == CmdCode.TCP_KEY_LEFT.ordinal()) {
				strCmd += "2#1|245#";
			}
			else if (cmdIdx == CmdCode.TCP_KEY_RIGHT.ordinal()) {
				strCmd += "2#1|246#";
			}
			// Page up
			else if (cmdIdx == CmdCode.TCP_KEY_PAGE_UP.ordinal()) {
				strCmd += "2#1|250#";
			}
			// Page down
			else if (cmdIdx == CmdCode.TCP_KEY_PAGE_DOWN.ordinal()) {
				strCmd += "2#1|251#";
			}
			else if (cmdIdx == CmdCode.TCP_SET_MUTE.ordinal()) {
				strCmd += "2#1|223#";
			}
			else if (cmdIdx == CmdCode.TCP_SET_UNMUTE.ordinal()) {
				strCmd += "2#1|222#";
			}			
			else if (cmdIdx == CmdCode.TCP_SEARCH.ordinal()) {
				// The three-field and four-field commands end in "|" rather than "#", so the
				// returned text stops after the code.
				strCmd += "3#1|249|";
			}
			else if (cmdIdx == CmdCode.TCP_VOICE.ordinal()) {
				strCmd += "3#1|253|";
			}
			else if (cmdIdx == CmdCode.TCP_VOICE_JSON.ordinal()) {
				strCmd += "3#1|254|";
			}
			else if (cmdIdx == CmdCode.TCP_UUID.ordinal()) {
				strCmd += "4#1|252|";
			}
			else if (cmdIdx == CmdCode.TCP_SHORTCUT.ordinal()) {
				strCmd += "2#1|221#";
			}
			else if (cmdIdx == CmdCode.TCP_OPENMIC.ordinal()) {
				strCmd += "2#1|220#";
			}
			else if (cmdIdx == CmdCode.TCP_CLOSEMIC.ordinal()) {
				strCmd += "2#1|219#";
			}
			else if (cmdIdx == CmdCode.TCP_MIC_VOICE.ordinal()) {
				strCmd += "3#1|218|";
			}
		}
		else if (cmdIdx > CmdCode.TCP_DISCOVER_HEAD.ordinal() && cmdIdx < CmdCode.TCP_DISCOVER_TAIL.ordinal()) {
			// Example: TCP_DISCOVER_FUNCTION1 sits one past TCP_DISCOVER_HEAD, giving
			// "SPRC#DISC#18#1#1#N/A#".
			strCmd = "SPRC#DISC#18#" + (cmdIdx-CmdCode.TCP_DISCOVER_HEAD.ordinal()) + "#1#N/A#";
		}					
		
		return strCmd;
	}
}
