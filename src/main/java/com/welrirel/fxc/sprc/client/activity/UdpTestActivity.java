/*
 * Test screen for UDP queries. Each button sends one of eight query commands through the UDPClient
 * singleton created for Constant.UDP_PORT, and the screen collects every reply until the search
 * ends. Replies arrive in receiveData, are wrapped in DeviceInfo and posted to mHandler, which
 * appends each reply's text to strMsg. udpFinish posts UDP_FINISH, and the handler then shows the
 * collected text, re-enables the buttons and empties the buffer. The buttons stay disabled from a
 * click until UDP_FINISH, so this screen starts a new search only after the previous one has
 * finished.
 */
package com.welrirel.fxc.sprc.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrirel.fxc.sprc.client.R;
import com.welrirel.fxc.sprc.client.connection.ISPRCMessage;
import com.welrirel.fxc.sprc.client.connection.SPRCCommand;
import com.welrirel.fxc.sprc.client.connection.UDPClient;
import com.welrirel.fxc.sprc.client.item.DeviceInfo;
import com.welrirel.fxc.sprc.client.utils.Constant;
import com.welrirel.fxc.sprc.client.utils.Utils;

public class UdpTestActivity extends Activity implements ISPRCMessage {
    private static final String TAG = UdpTestActivity.class.getSimpleName();

    private TextView tvFeedBack;
    private Button btnAllInfo;
    private Button btnIp;
    private Button btnProtocol;
    private Button btnPort;
    private Button btnModelName;
    private Button btnFwVer;
    private Button btnSN;
    private Button btnBtMac;

    /**
     * Both codes are private to this screen and are read only in mHandler.
     */
    private final int UDP_RECEIVE = 1000;
    private final int UDP_FINISH = 1001;

    private UDPClient mUdpClient;
    /**
     * Accumulates reply text on the handler's thread across one search and is reset once it has
     * been shown.
     */
    private String strMsg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_udp_test);
        initComponent();
        // The client is fetched once here and reused by every button.
        initUdpSearch();
    }

    private void initUdpSearch() {
        mUdpClient = UDPClient.getInstance(Constant.UDP_PORT);
    }

    private void initComponent() {

        tvFeedBack = findViewById(R.id.tvFeedBack);
        tvFeedBack.setMovementMethod(new ScrollingMovementMethod());

        btnAllInfo = findViewById(R.id.btnAllInfo);
        btnAllInfo.setOnClickListener(mOnClickListener);

        btnIp = findViewById(R.id.btnIp);
        btnIp.setOnClickListener(mOnClickListener);

        btnProtocol = findViewById(R.id.btnProtocol);
        btnProtocol.setOnClickListener(mOnClickListener);

        btnPort = findViewById(R.id.btnPort);
        btnPort.setOnClickListener(mOnClickListener);

        btnModelName = findViewById(R.id.btnModelName);
        btnModelName.setOnClickListener(mOnClickListener);

        btnFwVer = findViewById(R.id.btnFwVer);
        btnFwVer.setOnClickListener(mOnClickListener);

        btnSN = findViewById(R.id.btnSN);
        btnSN.setOnClickListener(mOnClickListener);

        btnBtMac = findViewById(R.id.btnBtMac);
        btnBtMac.setOnClickListener(mOnClickListener);
    }

    /**
     * Enables or disables all eight query buttons together.
     */
    private void setBtnStatus(boolean isEnable){
        btnAllInfo.setEnabled(isEnable);
        btnIp.setEnabled(isEnable);
        btnProtocol.setEnabled(isEnable);
        btnPort.setEnabled(isEnable);
        btnModelName.setEnabled(isEnable);
        btnFwVer.setEnabled(isEnable);
        btnSN.setEnabled(isEnable);
        btnBtMac.setEnabled(isEnable);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The order is clear output, show the start toast, disable the buttons, then send, so
            // leftover text from an earlier search never mixes with the new one.
            tvFeedBack.setText("");
            Utils.showToast(UdpTestActivity.this, getString(R.string.toast_start_search));
            setBtnStatus(false);
            switch (v.getId()) {
                case R.id.btnAllInfo:
                    if (mUdpClient != null) {
                        mUdpClient.send(SPRCCommand.CmdCode.UDP_ALL_INFO, UdpTestActivity.this);
                    }
                    break;
                case R.id.btnIp:
                    if (mUdpClient != null) {
                        mUdpClient.send(SPRCCommand.CmdCode.UDP_IP, UdpTestActivity.this);
                    }
                    break;
                case R.id.btnProtocol:
                    if (mUdpClient != null) {
                        mUdpClient.send(SPRCCommand.CmdCode.UDP_PROTOCAL, UdpTestActivity.this);
                    }
                    break;
                case R.id.btnPort:
                    if (mUdpClient != null) {
                        mUdpClient.send(SPRCCommand.CmdCode.UDP_PORT, UdpTestActivity.this);
                    }
                    break;
                case R.id.btnModelName:
                    if (mUdpClient != null) {
                        mUdpClient.send(SPRCCommand.CmdCode.UDP_MODEL, UdpTestActivity.this);
                    }
                    break;
                case R.id.btnFwVer:
                    if (mUdpClient != null) {
                        mUdpClient.send(SPRCCommand.CmdCode.UDP_FW_VER, UdpTestActivity.this);
                    }
                    break;
                case R.id.btnSN:
                    if (mUdpClient != null) {
                        mUdpClient.send(SPRCCommand.CmdCode.UDP_SN, UdpTestActivity.this);
                    }
                    break;
                case R.id.btnBtMac:
                    if (mUdpClient != null) {
                        mUdpClient.send(SPRCCommand.CmdCode.UDP_BT_MAC, UdpTestActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void receiveData(String data, String host, int port) {
        // Stores the reply text, host and port together with an empty string and 0 for the other
        // arguments. The handler later reads only getSprcData from this object.
        DeviceInfo mDeviceInfo = new DeviceInfo(data, "", host, port, 0);
        Message msg = mHandler.obtainMessage();
        msg.what = UDP_RECEIVE;
        msg.obj = mDeviceInfo;
        mHandler.sendMessage(msg);
    }

    @Override
    public void udpFinish() {
        mHandler.sendEmptyMessage(UDP_FINISH);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UDP_RECEIVE:
                    DeviceInfo mDeviceInfo = (DeviceInfo) msg.obj;
                    // Example: two replies whose getSprcData text is "A" and "B", arriving before
                    // the finish, build "A\n\nB\n\n". Nothing is shown until UDP_FINISH.
                    strMsg+= mDeviceInfo.getSprcData() + "\n\n";
                    break;
                case UDP_FINISH:
                    // If no reply came, an empty string is shown.
                    tvFeedBack.setText(strMsg);
                    setBtnStatus(true);
                    // Resetting after display keeps the next search from showing replies from this
                    // one.
                    strMsg = "";
                    Utils.showToast(UdpTestActivity.this, getString(R.string.toast_end_search));
                    break;
                default:
                    break;

            }
        }
    };
}
