/*
 * Test screen that sends one of four query commands over a shared TCPClient and shows the payload
 * of the reply. The client is obtained in onStart from DM.CON_HOST and DM.CON_PORT, and each
 * button sends its command with this activity as the receiver. receiveData splits the
 * '#'-separated reply, chooses a message code from field 3 and posts field 5 to mHandler, which
 * writes it into tvFeedBack. The connection and UDP callbacks are left empty.
 */
package com.welrirel.fxc.sprc.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrirel.fxc.sprc.client.R;
import com.welrirel.fxc.sprc.client.connection.ISPRCConnection;
import com.welrirel.fxc.sprc.client.connection.ISPRCMessage;
import com.welrirel.fxc.sprc.client.connection.SPRCCommand;
import com.welrirel.fxc.sprc.client.connection.TCPClient;
import com.welrirel.fxc.sprc.client.utils.DM;

public class TcpTestActivity extends Activity implements ISPRCMessage, ISPRCConnection {
    private static final String TAG = TcpTestActivity.class.getSimpleName();

    // TCP instance
    private TCPClient mTcpClient = null;

    private Button btnMuteState;
    private Button btnVolValue;
    private Button btnCurPage;
    private Button btnTvSdk;
    private TextView tvFeedBack;

    /**
     * These message codes equal the reply type strings "10" to "13" that receiveData matches.
     */
    private final int TCP_RECEIVE_MUTE_STATE = 10;

    private final int TCP_RECEIVE_VOLUME_VALUE = 11;

    private final int TCP_RECEIVE_CURRENT_PAGE = 12;

    private final int TCP_RECEIVE_TV_SDK = 13;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tcp_test);
        initComponent();


    }

    @Override
    protected void onStart() {
        super.onStart();
        // If no host or port has been set, mTcpClient stays null and every button only clears the
        // feedback text.
        if (!TextUtils.isEmpty(DM.CON_HOST) && DM.CON_PORT != 0) {
            mTcpClient = TCPClient.getInstance(DM.CON_HOST, DM.CON_PORT, TcpTestActivity.this);
        }
    }

    private void initComponent() {

        tvFeedBack = findViewById(R.id.tvFeedBack);
        tvFeedBack.setMovementMethod(new ScrollingMovementMethod());

        btnMuteState = findViewById(R.id.btnMuteState);
        btnMuteState.setOnClickListener(mOnClickListener);

        btnVolValue = findViewById(R.id.btnVolValue);
        btnVolValue.setOnClickListener(mOnClickListener);

        btnCurPage = findViewById(R.id.btnCurPage);
        btnCurPage.setOnClickListener(mOnClickListener);

        btnTvSdk = findViewById(R.id.btnTvSdk);
        btnTvSdk.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The text is cleared before sending, so an answer that never arrives leaves the view
            // empty instead of showing the previous answer.
            tvFeedBack.setText("");
            switch (v.getId()) {
                case R.id.btnMuteState:
                    if (mTcpClient != null) {
                        mTcpClient.send(SPRCCommand.CmdCode.TCP_MUTE_STATE, true,TcpTestActivity.this);
                    }
                    break;
                case R.id.btnVolValue:
                    if (mTcpClient != null) {
                        mTcpClient.send(SPRCCommand.CmdCode.TCP_VOLUME_VAL, true,TcpTestActivity.this);
                    }
                    break;
                case R.id.btnCurPage:
                    if (mTcpClient != null) {
                        mTcpClient.send(SPRCCommand.CmdCode.TCP_CURRENT_PAGE, true,TcpTestActivity.this);
                    }
                    break;
                case R.id.btnTvSdk:
                    if (mTcpClient != null) {
                        mTcpClient.send(SPRCCommand.CmdCode.TCP_TV_SDK, true, TcpTestActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void receiveData(String data, String host, int port) {
        Log.d(TAG, "data =" + data);
        Message msg = mHandler.obtainMessage();
        // Example: "a#b#c#11#d#42" splits into six fields. Field 3, "11", selects
        // TCP_RECEIVE_VOLUME_VALUE, and "42" becomes the shown text. A type outside 10 to 13
        // leaves what at 0, which the handler's default case ignores.
        String[] sArray = data.split("#");
        // A reply with fewer than six fields carries no payload and is dropped.
        if (sArray.length < 6) return;
        if ("10".equals(sArray[3])) {
            msg.what = TCP_RECEIVE_MUTE_STATE;
        } else if ("11".equals(sArray[3])) {
            msg.what = TCP_RECEIVE_VOLUME_VALUE;
        } else if ("12".equals(sArray[3])) {
            msg.what = TCP_RECEIVE_CURRENT_PAGE;
        } else if ("13".equals(sArray[3])) {
            msg.what = TCP_RECEIVE_TV_SDK;
        }
        msg.obj = sArray[5];
        // Posting through the handler moves the view update onto the thread of the handler's
        // looper, whichever thread delivered the data.
        mHandler.sendMessage(msg);
    }

    @Override
    public void onConnection(boolean isConnected) {

    }

    @Override
    public void udpFinish() {

    }

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main looper. All four codes show the same text and differ only in the code that
     * selected them.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TCP_RECEIVE_MUTE_STATE:
                    tvFeedBack.setText((String) msg.obj);
                    break;

                case TCP_RECEIVE_VOLUME_VALUE:
                    tvFeedBack.setText((String) msg.obj);
                    break;

                case TCP_RECEIVE_CURRENT_PAGE:
                    tvFeedBack.setText((String) msg.obj);
                    break;

                case TCP_RECEIVE_TV_SDK:
                    tvFeedBack.setText((String) msg.obj);
                    break;

                default:
                    break;
            }
        }
    };

}
