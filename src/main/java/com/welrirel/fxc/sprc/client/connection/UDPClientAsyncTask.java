/*
 * Finds devices on the local network by broadcasting a text query from a socket bound to
 * Constant.UDP_PORT and collecting the text replies. doInBackground holds the UDPClient class lock
 * while it runs three rounds, each a sendData followed by a receiveData. sendData builds the
 * broadcast address from the IPv4 address that getIpAddress returns. It also sets the 2 s receive
 * timeout that receiveData relies on to end a quiet round.
 */
package com.welrirel.fxc.sprc.client.connection;

import android.os.AsyncTask;
import android.util.Log;

import com.welrirel.fxc.sprc.client.utils.Constant;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Broadcasts mCommand over UDP and reports each distinct reply to mSprcMsg, then calls udpFinish
 * once, even after a socket error. A cancelled task stops receiving and reports nothing more.
 */
public class UDPClientAsyncTask extends AsyncTask<Void, Void, Void> {

    private String TAG = "UDPClient";
    private ISPRCMessage mSprcMsg = null;
    /**
     * Text of the query, sent as UTF-8; a reply whose text equals it is never reported.
     */
    private String mCommand = "";
    /**
     * Destination port of each broadcast; the local socket is bound to Constant.UDP_PORT instead.
     */
    private int mPort = 0;
    /**
     * Replies already passed to mSprcMsg, matched by exact string; it is never cleared, so it
     * covers all three rounds.
     */
    private List<String> mReceiveDatas = new ArrayList<>();

    public UDPClientAsyncTask(int port, String command, ISPRCMessage sprcMsg) {
        mCommand = command;
        mSprcMsg = sprcMsg;
        mPort = port;
    }

    /**
     * 获取本机的IP地址
     */
    public String getIpAddress() {
        // Returns the first IPv4 address of the first interface that is up, not loopback and not
        // virtual, in enumeration order; an exception or no match yields an empty string.
        try {
            Enumeration<NetworkInterface> alls = NetworkInterface.getNetworkInterfaces();
            while(alls.hasMoreElements()){
                NetworkInterface netInterface = alls.nextElement();
                if(netInterface.isLoopback() || netInterface.isVirtual() || !netInterface.isUp()){
                    continue;
                }else{
                    Enumeration<InetAddress> addresses = netInterface.getInetAddresses();
                    while(addresses.hasMoreElements()){
                        InetAddress ip = addresses.nextElement();
                        if(ip != null && ip instanceof Inet4Address){
                            return ip.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.v(TAG, "IP地址获取失败" + e.toString());
        }
        return "";
    }

    /**
     * Unlike getIpAddress, skips only loopback addresses, not down or virtual interfaces. Text
     * without ':' counts as IPv4; for IPv6 the zone suffix is cut and the rest upper-cased, so
     * "fe80::1%wlan0" becomes "FE80::1".
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':')<0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim<0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) { } // eat exceptions
        return "";
    }

    private void sendData(DatagramSocket datagramSocket, String sendingMsg) {
        try {
            byte[] sendingData = sendingMsg.getBytes("UTF-8");
            String ip =getIpAddress();
            int lastIndex = ip.lastIndexOf(".");
            Log.d(TAG, "ip: " + ip);
            if (lastIndex > 0){
                ip = ip.substring(0,lastIndex+1);
                ip = ip + "255";
            }
            try {
                Log.d(TAG, "sendData: start!");
                Log.d(TAG, "hostName: " + InetAddress.getByName(ip));
                DatagramPacket sendPacket = new DatagramPacket(sendingData,
                        sendingData.length, InetAddress.getByName(ip), mPort);
                // Set here but applied to the receive calls in receiveData: a receive that gets no
                // packet within 2 s throws, which ends that round.
                datagramSocket.setSoTimeout(2000);
                datagramSocket.send(sendPacket);
                Log.d(TAG, "sendData: end!");
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void receiveData(DatagramSocket datagramSocket) {
        try {
            Log.d(TAG, "receiveData: start!");
            byte[] data = new byte[64 * 1024];
            long st = System.currentTimeMillis();
            // One packet object is reused for every receive; getOffset and getLength describe only
            // the latest datagram.
            DatagramPacket datagramPacket = new DatagramPacket(data, data.length);
            while (true) {
                // Elapsed time and cancellation are checked only between packets, so a receive
                // begun near 5 s, or before a cancel, can still wait 2 s more.
                if (System.currentTimeMillis() - st < 5000 && !isCancelled()) {
                    datagramSocket.receive(datagramPacket);//这个方法是阻塞的 一直在等待服务端的数据
                    String response = new String(datagramPacket.getData(),
                            datagramPacket.getOffset(), datagramPacket.getLength());
                    // Without a listener, replies are only logged. With one, only text not seen in
                    // any earlier round is reported, along with the sender's address and port.
                    if (mSprcMsg != null && !response.equals(mCommand)) {
                        if (!mReceiveDatas.contains(response)) {
                            mReceiveDatas.add(response);
                            mSprcMsg.receiveData(response, datagramPacket.getAddress().getHostAddress(), datagramPacket.getPort());
                        }
                    }
                    Log.d(TAG, "receiveData: end! response = " + response);
                } else {
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        DatagramSocket datagramSocket = null;
        Log.d(TAG,"start! " + System.currentTimeMillis());
        try {
            // The lock is held for all three rounds, about 21 s at most (three windows of up to
            // about 7 s each), so other code synchronizing on it waits for the whole search.
            synchronized (UDPClient.class) {
                if(datagramSocket == null){
                    // Created unbound so SO_REUSEADDR can be set before binding to the discovery
                    // port.
                    datagramSocket = new DatagramSocket(null);
                    datagramSocket.setReuseAddress(true);//允许多个socket绑定相同的端口
                    datagramSocket.setBroadcast(true);//允许发送广播
                    datagramSocket.bind(new InetSocketAddress(Constant.UDP_PORT));
                }
                // The query is sent three times, each followed by its own receive window; repeats
                // across rounds are filtered by mReceiveDatas.
                sendData(datagramSocket,mCommand);
                receiveData(datagramSocket);
                sendData(datagramSocket,mCommand);
                receiveData(datagramSocket);
                sendData(datagramSocket,mCommand);
                receiveData(datagramSocket);
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } finally {//最后都要关闭打开的Socket
            // If bind throws, the socket already exists and is still closed here.
            if (datagramSocket != null) {
                datagramSocket.disconnect();
                datagramSocket.close();
            }
            if (null != mSprcMsg && !isCancelled()) {
                mSprcMsg.udpFinish();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
