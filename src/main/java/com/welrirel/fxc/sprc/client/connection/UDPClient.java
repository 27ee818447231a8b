/*
 * Singleton that sends each UDP command by starting a new UDPClientAsyncTask on the stored port,
 * cancelling the previous task first.
 */
package com.welrirel.fxc.sprc.client.connection;

import android.util.Log;

import java.util.concurrent.Executors;

public class UDPClient {
	
	private String TAG = "UDPClient";
	private UDPClientAsyncTask mClient = null;
	private int mPort = 0;
	private static UDPClient mUDPClient = null;
	
	/* Singleton */
	private UDPClient(int port){
		mPort = port;
	}
	
	/**
	 * Unlike TCPClient, an existing instance always takes the new port.
	 */
	public static UDPClient getInstance(int port){
		if(mUDPClient == null){
			synchronized (UDPClient.class) {				
				if(mUDPClient == null){
					mUDPClient = new UDPClient(port);
				}
			}						
		}else{
			mUDPClient.setParams(port);
		}
		
		return mUDPClient;
	}
	
	private void setParams(int port){
		mPort = port;
	}
		
	/**
	 * The press flag does not change UDP command text, so false is passed.
	 */
	public void send(SPRCCommand.CmdCode c, ISPRCMessage msg){
		send( SPRCCommand.getCommand(c, false), msg);		
	}	
	public void send(String msg, ISPRCMessage spMsg) {		
		if (mClient == null) {
			Log.v(TAG,"mClient == null: " + System.currentTimeMillis());
			mClient = new UDPClientAsyncTask(mPort, msg, spMsg);
			// Each send creates its own cached thread pool.
			mClient.executeOnExecutor(Executors.newCachedThreadPool());			
		} else {		
			Log.v(TAG,"mClient != null: " + System.currentTimeMillis());
			// Cancelling with interrupt before replacing the task keeps only the newest send
			// active.
			if(!mClient.isCancelled()){
				mClient.cancel(true);
				mClient = null;
			}
			
			mClient = new UDPClientAsyncTask(mPort, msg, spMsg);
			mClient.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}
}
