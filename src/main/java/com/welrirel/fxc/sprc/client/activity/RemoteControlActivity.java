/*
 * Runs the phone's remote control screen. It reads the stored settings and connection, binds every
 * control to a key, and sends each key to the TV through a shared TCPClient. All controls end in
 * sendKey, which vibrates on a press, passes the code and press state to the client, and does
 * nothing while no client exists. The client calls back onConnection, which asks the TV for its
 * SDK once connected or offers a reconnect once dropped, and receiveData, which hands the answer
 * to the VOD API. The phone's volume keys are redirected through volumeKey while that setting is
 * on.
 */
package com.welrirel.fxc.sprc.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrirel.fxc.sprc.client.R;
import com.welrirel.fxc.sprc.client.connection.ISPRCConnection;
import com.welrirel.fxc.sprc.client.connection.ISPRCMessage;
import com.welrirel.fxc.sprc.client.connection.SPRCCommand;
import com.welrirel.fxc.sprc.client.connection.TCPClient;
import com.welrirel.fxc.sprc.client.item.DeviceInfo;
import com.welrirel.fxc.sprc.client.utils.Constant;
import com.welrirel.fxc.sprc.client.utils.DM;
import com.welrirel.fxc.sprc.client.utils.Fxc_VOD_API;
import com.welrirel.fxc.sprc.client.utils.SharedPrefsUtils;
import com.welrirel.fxc.sprc.client.utils.Utils;
import com.welrirel.fxc.sprc.client.utils.VoiceDialog;
import com.welrirel.fxc.sprc.client.widget.CentralControlPanel;
import com.welrirel.fxc.sprc.client.widget.LongControlButton;
import com.welrirel.fxc.sprc.client.widget.TouchPanelView;

/**
 * The launcher: the remote screen. It connects to the TV picked in the device search (the "item"
 * extra) or saved from the last time, and sends each key as a press and a release. Plain key
 * buttons carry their SPRCCommand.CmdCode name as their tag in the layout.
 */
public class RemoteControlActivity extends AppCompatActivity implements ISPRCConnection, ISPRCMessage {
    /**
     * Stays null when initConnection finds no host and closes the screen; every send checks for
     * that.
     */
    private TCPClient mTcpClient = null;
    private TextView tvTitle;
    private CentralControlPanel mControlPanel;
    private TouchPanelView mTouchPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_control);

        Toolbar mToolbar = findViewById(R.id.mToolbar);
        setSupportActionBar(mToolbar);
        // Cannot be null here, since the toolbar was just set as the action bar. The model name
        // goes into tvBarTitle instead of the bar title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvTitle = findViewById(R.id.tvBarTitle);

        // Read on every create, so the flags follow the stored settings whenever this screen is
        // built; volumeKey reads isVolControlOn on each key.
        DM.isVibrateOn = SharedPrefsUtils.getBooleanPref(this, Constant.SHARE_PREF_VIBRATE);
        DM.isVolControlOn = SharedPrefsUtils.getBooleanPref(this, Constant.SHARE_PREF_VOLUME);

        // Views are bound before connecting: initConnection may finish the screen, and the
        // listeners only look at mTcpClient when a key is sent.
        initComponent();
        initConnection();
    }

    /**
     * The picked device is saved and used; without one the saved connection is used, and with
     * none saved the device search opens in its forced form in place of this screen.
     */
    private void initConnection() {
        SharedPreferences pref = getSharedPreferences(Constant.SHARE_PREF_CONN, Context.MODE_PRIVATE);
        // Defaults when nothing was saved: empty model and host, port Constant.TCP_PORT, version
        // 0.
        String model = pref.getString(Constant.MODEL, "");
        String host = pref.getString(Constant.HOST, "");
        int port = pref.getInt(Constant.PORT, Constant.TCP_PORT);
        int version = pref.getInt(Constant.VER, 0);

        DeviceInfo item = getIntent().getParcelableExtra("item");
        if (item != null) {
            // Saving the pick means a later launch without the extra connects to the same TV.
            SharedPrefsUtils.setConnectionPref(this, item.getModelName(), item.getHost(), item.getPort(), item.getVersion());
            model = item.getModelName();
            host = item.getHost();
            port = item.getPort();
            version = item.getVersion();
        }

        // Empty only when no device was picked and none was ever saved.
        if (TextUtils.isEmpty(host)) {
            Intent intent = new Intent(this, SearchDeviceActivity.class);
            intent.putExtra("force", true);
            startActivity(intent);
            // finish drops this screen, so back does not return to a remote with no TV; return
            // skips creating a client with an empty host.
            finish();
            return;
        }
        // DM.SERVER_VERSION is set before the client is made and before any key can be sent.
        DM.SERVER_VERSION = version;
        tvTitle.setText(model);
        // The activity goes to the client both here and in each send, and it implements both
        // callback interfaces, onConnection and receiveData.
        mTcpClient = TCPClient.getInstance(host, port, this);
    }

    private void initComponent() {
        // Recurses through llKeys, so keys may sit in nested rows.
        bindKeyButtons(findViewById(R.id.llKeys));

        mControlPanel = findViewById(R.id.controlPanel);
        // Each arrow and OK sends its key's press on touch down and the release on touch up.
        mControlPanel.setOnTouchListener(new CentralControlPanel.ControlPanelOnTouchListener() {
            @Override
            public void onUpKeyActionDown(View v) {
                sendKey(SPRCCommand.CmdCode.TCP_KEY_UP, true);
            }

            @Override
            public void onDownKeyActionDown(View v) {
                sendKey(SPRCCommand.CmdCode.TCP_KEY_DOWN, true);
            }

            @Override
            public void onLeftKeyActionDown(View v) {
                sendKey(SPRCCommand.CmdCode.TCP_KEY_LEFT, true);
            }

            @Override
            public void onRightKeyActionDown(View v) {
                sendKey(SPRCCommand.CmdCode.TCP_KEY_RIGHT, true);
            }

            @Override
            public void onOkKeyActionDown(View v) {
                sendKey(SPRCCommand.CmdCode.TCP_KEY_ENTER, true);
            }

            @Override
            public void onUpKeyActionUp(View v) {
                sendKey(SPRCCommand.CmdCode.TCP_KEY_UP, false);
            }

            @Override
            public void onDownKeyActionUp(View v) {
                sendKey(SPRCCommand.CmdCode.TCP_KEY_DOWN, false);
            }

            @Override
            public void onLeftKeyActionUp(View v) {
                sendKey(SPRCCommand.CmdCode.TCP_KEY_LEFT, false);
            }

            @Override
            public void onRightKeyActionUp(View v) {
                sendKey(SPRCCommand.CmdCode.TCP_KEY_RIGHT, false);
            }

            @Override
            public void onOkKeyActionUp(View v) {
                sendKey(SPRCCommand.CmdCode.TCP_KEY_ENTER, false);
            }

            @Override
            public void onKeyCancel(View v) {
            }
        });

        LongControlButton btnVolume = findViewById(R.id.btnVolume);
        btnVolume.setMiniTitle(getString(R.string.btn_volume));
        // The upper half of each long button sends the up code and the lower half the down code,
        // each with its own press and release.
        btnVolume.setLongButtonOnTouchListener(new LongKeyListener(SPRCCommand.CmdCode.TCP_KEY_VOLUME_UP, SPRCCommand.CmdCode.TCP_KEY_VOLUME_DOWN));
        LongControlButton btnChannel = findViewById(R.id.btnChannel);
        btnChannel.setMiniTitle(getString(R.string.btn_channel));
        btnChannel.setLongButtonOnTouchListener(new LongKeyListener(SPRCCommand.CmdCode.TCP_KEY_CHANNEL_UP, SPRCCommand.CmdCode.TCP_KEY_CHANNEL_DOWN));

        // Swipes and taps on the pad are single presses, with no release.
        mTouchPanel = findViewById(R.id.touchPanel);
        mTouchPanel.setTouchEvent(new TouchPanelView.touchEvent() {
            @Override
            public void onSingleTap() {
                sendKey(SPRCCommand.CmdCode.TCP_KEY_ENTER, true);
            }

            @Override
            public void scrollUp() {
                sendKey(SPRCCommand.CmdCode.TCP_KEY_UP, true);
            }

            @Override
            public void scrollDown() {
                sendKey(SPRCCommand.CmdCode.TCP_KEY_DOWN, true);
            }

            @Override
            public void scrollLeft() {
                sendKey(SPRCCommand.CmdCode.TCP_KEY_LEFT, true);
            }

            @Override
            public void scrollRight() {
                sendKey(SPRCCommand.CmdCode.TCP_KEY_RIGHT, true);
            }
        });

        findViewById(R.id.btnTouchPad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two panels swap: a click while the touch pad is hidden shows it and hides
                // the arrows, and the next click undoes that.
                boolean showTouch = mTouchPanel.getVisibility() != View.VISIBLE;
                mTouchPanel.setVisibility(showTouch ? View.VISIBLE : View.GONE);
                mControlPanel.setVisibility(showTouch ? View.GONE : View.VISIBLE);
            }
        });

        findViewById(R.id.btnVoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new VoiceDialog(RemoteControlActivity.this).show();
            }
        });
    }

    /**
     * Every button under group with a CmdCode name as its tag sends that key: press on touch
     * down, release on touch up.
     */
    private void bindKeyButtons(ViewGroup group) {
        // Depth first: a nested group is searched before its later siblings, and groups themselves
        // never get a listener even if they are tagged.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                bindKeyButtons((ViewGroup) child);
            } else if (child.getTag() != null) {
                child.setOnTouchListener(mKeyTouchListener);
            }
        }
    }

    private View.OnTouchListener mKeyTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The tag is turned into the code on each touch, not once at binding.
            SPRCCommand.CmdCode code = SPRCCommand.CmdCode.valueOf((String) v.getTag());
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                sendKey(code, true);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                sendKey(code, false);
            }
            // Not consumed, so the button still shows its pressed state.
            return false;
        }
    };

    /**
     * Shared by the volume and channel buttons. A cancel on either half sends its release just as
     * a lift does, so no key stays pressed.
     */
    private class LongKeyListener implements LongControlButton.LongButtonOnTouchListener {
        private final SPRCCommand.CmdCode mUp, mDown;

        LongKeyListener(SPRCCommand.CmdCode up, SPRCCommand.CmdCode down) {
            mUp = up;
            mDown = down;
        }

        @Override
        public void onUpKeyActionDown(View v) {
            sendKey(mUp, true);
        }

        @Override
        public void onUpKeyActionUp(View v) {
            sendKey(mUp, false);
        }

        @Override
        public void onUpKeyCancel(View v) {
            sendKey(mUp, false);
        }

        @Override
        public void onDownKeyActionDown(View v) {
            sendKey(mDown, true);
        }

        @Override
        public void onDownKeyActionUp(View v) {
            sendKey(mDown, false);
        }

        @Override
        public void onDownKeyCancel(View v) {
            sendKey(mDown, false);
        }
    }

    /**
     * Widgets call this from their repeat threads too.
     */
    private void sendKey(SPRCCommand.CmdCode code, boolean isPressing) {
        // Only presses vibrate, so one tap gives one buzz, not two.
        if (isPressing) {
            Utils.callVibrator(this);
        }
        // Null when the screen is closing for lack of a host; the key is then dropped.
        if (mTcpClient != null) {
            mTcpClient.send(code, isPressing, this);
        }
    }

    /**
     * While the volume-key setting is on, the phone's volume keys drive the TV's volume instead.
     */
    private SPRCCommand.CmdCode volumeKey(int keyCode) {
        // A null result means the key is not handled here and goes to normal handling.
        if (!DM.isVolControlOn) {
            return null;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return SPRCCommand.CmdCode.TCP_KEY_VOLUME_UP;
        }
        // For example, KEYCODE_VOLUME_DOWN with the setting on gives TCP_KEY_VOLUME_DOWN; any
        // other key, such as back, gives null.
        return keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ? SPRCCommand.CmdCode.TCP_KEY_VOLUME_DOWN : null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SPRCCommand.CmdCode code = volumeKey(keyCode);
        if (code == null) {
            // Back, menu, and the volume keys with the setting off keep their usual behaviour.
            return super.onKeyDown(keyCode, event);
        }
        sendKey(code, true);
        // Consuming the key stops the phone's own volume from changing as well. A held key repeats
        // onKeyDown, and each repeat is sent as another press.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        SPRCCommand.CmdCode code = volumeKey(keyCode);
        if (code == null) {
            return super.onKeyUp(keyCode, event);
        }
        sendKey(code, false);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_remote_control, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_setting:
                // Each entry opens its screen over this one; this screen stays, so back returns to
                // the remote.
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.action_search_device:
                startActivity(new Intent(this, SearchDeviceActivity.class));
                break;
            case R.id.action_vod:
                startActivity(new Intent(this, VodCategoryActivity.class));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * From TCPClient's threads. Once connected, the TV is asked which content source it uses; the
     * client is looked up by the address it has just connected to.
     */
    @Override
    public void onConnection(boolean connected) {
        if (connected) {
            // TCP_TV_SDK is sent as a press only; the answer arrives in receiveData.
            TCPClient.getInstance(DM.CON_HOST, DM.CON_PORT, this).send(SPRCCommand.CmdCode.TCP_TV_SDK, true, this);
        } else {
            // Utils.showReconn is posted to the UI thread because this callback comes from the
            // client's threads.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.showReconn(RemoteControlActivity.this);
                }
            });
        }
    }

    /**
     * The TV SDK answer, "SPRC#DISC#18#13#1#<sdk>#", sets the VOD server.
     */
    @Override
    public void receiveData(String data, String host, int port) {
        // For example, "SPRC#DISC#18#13#1#abc#" splits into SPRC, DISC, 18, 13, 1, abc, since
        // split drops the trailing empty part. That is length 6 with field 3 equal to 13, so abc
        // is passed on; other or shorter replies are ignored.
        String[] sArray = data.split("#");
        if (sArray.length > 5 && "13".equals(sArray[3])) {
            Fxc_VOD_API.setTvSdk(sArray[5]);
        }
    }

    @Override
    public void udpFinish() {
    }
}
