/*
 * Keeps one process-wide TCP connection and runs all its traffic on a worker thread. send() stores
 * a single pending string and its reply listener under the TCPClient.class lock; the worker takes
 * them, writes the string, and forwards each later read to that listener. When idle for 10 s, the
 * worker queues a sync command. If nothing arrives within 5 s of that sync, it stops. Opening and
 * closing are reported through ISPRCConnection, and newSocket reconnects lazily on the next send.
 */
package com.welrirel.fxc.sprc.client.connection;

import android.util.Log;

import com.welrirel.fxc.sprc.client.utils.DM;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class TCPClient {
	private final String TAG = "TCPClient";
	
	private Socket mSocket = null;	
	private DataInputStream mSocketInput = null;
	private DataOutputStream mSocketOutput = null;
	private boolean mStop = false;	
	private String mHost = "";
	private int mPort = 0;
	/**
	 * Single-slot outbox, where "" means nothing queued. A newer send overwrites an unsent older
	 * one.
	 */
	private String mSendData = "";
	private ISPRCMessage mSPrcMsg = null;
	private ISPRCConnection mSprcCon = null;
	/**
	 * One read returns at most 1024 bytes, so a longer reply reaches the listener in pieces.
	 */
	private byte [] mReceiveByte = new byte[1024];
	private boolean mIsConnecting = false;
	/**
	 * Set when the sync goes unanswered; every newSocket call resets it.
	 */
	public static boolean mIsConnError = false;
	private static TCPClient mTCPClient = null;
	
	/* Singleton */
	private TCPClient(String host, int port, ISPRCConnection con){		
		setParams(host, port, con);
		newSocket();		
	}
	
	/**
	 * If the host and port match the current ones, con is ignored and the earlier listener stays.
	 */
	public static TCPClient getInstance(String host, int port, ISPRCConnection con){
		if(mTCPClient == null){
			synchronized (TCPClient.class) {
				if (mTCPClient == null) {
					mTCPClient = new TCPClient(host, port, con);
				}				
			}										
		}else{
			if( !host.equals(mTCPClient.getHost()) || port != mTCPClient.getPort() ){
				mTCPClient.setParams(host, port, con);	
			}
		}
		
		return mTCPClient;
	}
	
	public String getHost(){ return mHost ; }
	
	public int getPort(){ return mPort ; }
	
	/**
	 * The 100 ms pause gives the old worker time to leave its loop and null mSocket. newSocket
	 * only connects while mSocket is null.
	 */
	private void setParams(String host, int port, ISPRCConnection con){
		mHost = host;
		mPort = port;
		if(mSocket != null){
			// The old connection ends unheard: its worker must not tell the new listener.
			mSprcCon = null;
			stopRun();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
		}		
		mSprcCon = con;
		newSocket();
	}
	
	/**
	 * Connecting blocks, so it runs on its own thread. mIsConnecting and the Socket.class lock
	 * keep a second attempt from overlapping a running one.
	 */
	private void newSocket(){
		mStop = false;
		mIsConnError = false;
		if (mSocket == null && !mIsConnecting) {
			new Thread(new Runnable() {				
				@Override
				public void run() {
					synchronized (Socket.class) {
						mIsConnecting = true;
						if (mSocket == null) {							
							try {
								mSocket = new Socket(mHost, mPort);
								DM.CON_HOST = mHost;
								DM.CON_PORT = mPort;
								// A read that waits longer than 3 s throws, which ends the worker
								// through the IOException path.
								mSocket.setSoTimeout(3000);
								mSocketInput = new DataInputStream(mSocket.getInputStream());
								mSocketOutput = new DataOutputStream(mSocket.getOutputStream());
								
							} catch (IOException e) {
								e.printStackTrace();
								mSocket = null;
								if (mSprcCon != null) {
									mSprcCon.onConnection(false);
								}
							}
						}
						if(mSocket != null){
							if(mThread == null){
								Log.d(TAG,"mThread = null");
							}else{
								Log.d(TAG,"mThread.isAlive() = " + mThread.isAlive());
							}
							// Starts a worker only if none is running, so one connection never
							// gets two readers.
							if (mThread == null || !mThread.isAlive()) {
								mThread = new Thread(mRunnable);
								mThread.start();
							}
						}
						mIsConnecting = false;						
					}
				}
			}).start();
		}
	}
	
	private Runnable mRunnable = new Runnable() {		
		private ISPRCMessage mMsg = null;
		private String mReceiveData = "";
		private int mReceiveLen = 0;
		private String mSendingData = "";
		private long receiveTime = 0;
		private long sendSyncTime = 0;
		
		@Override
		public void run() {	
			if (mSocket == null) {
				return;
			}
			// syn receive package time
			receiveTime = System.currentTimeMillis();
			if(mSprcCon != null){
				mSprcCon.onConnection(true);
			}			
			try{
				Log.d(TAG, "TCP client: start thread!");
				while (!mStop && mSocket.isConnected() && !mSocket.isClosed()) {																		
					if(mSocket != null && mSocket.isConnected() && !mSocket.isClosed()){
						if (!mSendData.isEmpty()) {
							// send data to server
							synchronized (TCPClient.class) {
								mMsg = mSPrcMsg;
								mSPrcMsg = null;									
								mSendingData = mSendData;
								mSendData = "";
							}
							Log.d(TAG, "mSendData = "+mSendingData);
							mSocketOutput.write(mSendingData.getBytes("UTF-8"));
							Thread.sleep(100);
							Log.d(TAG, "mSocketInput.available() = "+mSocketInput.available());
							// Skips the 10 ms sleep; the 100 ms pause above already let the reply
							// arrive.
							continue;
						} else if(mSocketInput.available() > 0){		
							// receive data from server
							mReceiveLen = mSocketInput.read(mReceiveByte);						
							mReceiveData = new String(mReceiveByte, 0, mReceiveLen);
								
							Log.d(TAG,"mReceiveData = "+mReceiveData);
												
							// syn receive package time
							receiveTime = System.currentTimeMillis();
							if (!mReceiveData.isEmpty()) {						
								Log.d(TAG, mReceiveData);
								// A SYNC_OK is hidden only while a sync is outstanding; any other
								// text, or an unprompted SYNC_OK, is forwarded.
								if (sendSyncTime == 0 || !"SPRC#DELI#17#1#1#SYNC_OK#".equals(mReceiveData))
								{
									if (mMsg != null) {					
										mMsg.receiveData(mReceiveData, mSocket.getInetAddress().getHostAddress(), mSocket.getPort());
									}
								}																
							}
							// Any data counts as proof the peer is alive, so it clears the
							// outstanding sync.
							sendSyncTime = 0;
						}else {
							if((System.currentTimeMillis() - receiveTime) > 10000 && sendSyncTime == 0) 
							{
								// Queued under the lock, and only while nothing else is queued, so a
								// command sent meanwhile goes out instead. Sending the sync clears
								// mMsg; later replies are not forwarded until the next send().
								synchronized (TCPClient.class) {
									if (mSendData.isEmpty()) {
										mSendData = SPRCCommand.getCommand(SPRCCommand.CmdCode.TCP_SYNC);
										sendSyncTime = System.currentTimeMillis();
									}
								}
							}else if(sendSyncTime > 0 && (System.currentTimeMillis() - sendSyncTime) > 5000)// 5 secs after sending TCP_SYNC  TV without reply, it need to disconnect
							{
								stopRun();
								mIsConnError = true;
								
							}
						}											
						Thread.sleep(10);	
					}
				}								
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Clearing mSocket makes isConnected false and lets the next send reconnect.
				Log.d(TAG,"Stop Socket");
				if (mSocket != null && mSocket.isConnected()) {
					try {
						mSocketInput.close();
						mSocketOutput.close();
						mSocket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				mSocket = null;
				if (mSprcCon != null) {
					mSprcCon.onConnection(false);
				}
			}			
		}
	};
	
	private Thread mThread = null;
	
	public void send(SPRCCommand.CmdCode c, boolean isPressing, ISPRCMessage msg) {
		send( SPRCCommand.getCommand(c, isPressing), msg);				
	}
	
	/**
	 * Reconnects first if the link dropped. The command is then queued for the worker rather than
	 * written here.
	 */
	public void send(String send, ISPRCMessage msg) {					
		newSocket();	
		
		synchronized(TCPClient.class){
			mSPrcMsg = msg;
			mSendData = send;			
		}		
	}
	
	public boolean isConnected(){
		return mSocket != null;
	}
		
	/**
	 * Only raises a flag: the worker stops at its next loop check. Clearing mThread lets newSocket
	 * start a fresh worker.
	 */
	public void stopRun() {		
		mStop = true;
		mThread = null;
	}	
	
}
