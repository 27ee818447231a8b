/*
 * Callback that receives reply text with the sender's host and port.
 */
package com.welrirel.fxc.sprc.client.connection;

public interface ISPRCMessage {
	public abstract void receiveData(String msg, String host, int port);
	public abstract void udpFinish();
}
