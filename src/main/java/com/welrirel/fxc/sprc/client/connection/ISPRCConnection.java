/*
 * Callback through which TCPClient reports a connection opening or ending.
 */
package com.welrirel.fxc.sprc.client.connection;

public interface ISPRCConnection {
	public abstract void onConnection(boolean connected);
}
