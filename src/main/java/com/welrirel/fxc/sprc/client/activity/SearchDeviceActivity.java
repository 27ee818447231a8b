/*
 * Searches the local network for devices over UDP and lists each one that answers. Every onStart
 * rebuilds the views and the empty list, then starts a search through UDPClient with this activity
 * as the listener. receiveData turns each reply into a DeviceInfo and posts it to mHandler, and
 * udpFinish posts the end of the search. Lists and views change only inside handleMessage, which
 * appends entries and, at the end, shows either the result list or the empty panel. The "force"
 * intent extra chooses between a plain title bar and a toolbar with up navigation.
 */
package com.welrirel.fxc.sprc.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Pulse;
import com.welrirel.fxc.sprc.client.R;
import com.welrirel.fxc.sprc.client.adapter.SearchDeviceAdapter;
import com.welrirel.fxc.sprc.client.connection.ISPRCMessage;
import com.welrirel.fxc.sprc.client.connection.SPRCCommand;
import com.welrirel.fxc.sprc.client.connection.UDPClient;
import com.welrirel.fxc.sprc.client.item.DeviceInfo;
import com.welrirel.fxc.sprc.client.utils.Constant;

import java.util.ArrayList;

public class SearchDeviceActivity extends AppCompatActivity implements ISPRCMessage {
    private static final String TAG = SearchDeviceActivity.class.getSimpleName();
    /**
     * Message codes for mHandler: one for each parsed reply, with a DeviceInfo as obj, and one
     * when the UDP search ends.
     */
    private final int UDP_RECEIVE = 1000;
    private final int UDP_FINISH = 1001;

    private Toolbar mToolbar;
    private TextView tvTitle;
    private RelativeLayout rlTitle, rlSearchEmpty;
    private LinearLayout llSearchResult;
    private ImageButton btnResearchM;
    private Button btnResearch;
    private RecyclerView rvSearchResult;
    private SearchDeviceAdapter mAdapter;

    /**
     * mAdapter is built on this list, and later changes are reported with notifyDataSetChanged
     * instead of a new list, so the list is only cleared or appended between onStart calls.
     */
    private ArrayList<DeviceInfo> mDeviceInfo;
    private UDPClient mClient = null;
    private SpinKitView spinKitView;
    private MenuItem mResearch;
    /**
     * Read from the "force" extra with false as default; true shows rlTitle and hides the toolbar,
     * so no up arrow is offered.
     */
    private boolean mForceSearch = false;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reSearch();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_device);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, not once in onCreate, so each return to the foreground
        // rebuilds the list and adapter and starts a fresh search.
        initComponent();
    }

    private void initUdpSearch() {
        // mResearch stays null until onCreateOptionsMenu has run, so a search started before the
        // menu exists does not disable the item; otherwise the item stays disabled until
        // UDP_FINISH.
        if (mResearch != null)
            mResearch.setEnabled(false);
        mClient = UDPClient.getInstance(Constant.UDP_PORT);
        // Replies arrive through receiveData and the end of the search through udpFinish, both on
        // this activity.
        mClient.send(SPRCCommand.CmdCode.UDP_ALL_INFO, this);
    }

    private void initComponent() {
        mDeviceInfo = new ArrayList<>();
        rlTitle = findViewById(R.id.rlTitle);
        mToolbar = findViewById(R.id.mToolbar);
        mForceSearch = getIntent().getBooleanExtra("force", false);
        if (mForceSearch) {
            rlTitle.setVisibility(View.VISIBLE);
            mToolbar.setVisibility(View.GONE);
        } else {
            rlTitle.setVisibility(View.GONE);
            mToolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        tvTitle = findViewById(R.id.tvBarTitle);
        tvTitle.setText(R.string.title_connecting);

        llSearchResult = findViewById(R.id.llSearchResult);
        rlSearchEmpty = findViewById(R.id.rlSearchEmpty);
        rvSearchResult = findViewById(R.id.rvSearchResult);
        spinKitView = findViewById(R.id.spin_kit);
        btnResearchM = findViewById(R.id.btnResearchM);
        btnResearch = findViewById(R.id.btnResearch);

        mAdapter = new SearchDeviceAdapter(this, mDeviceInfo);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSearchResult.setLayoutManager(layoutManager);
        rvSearchResult.setAdapter(mAdapter);
        // The spinner shows and both result panels stay hidden until UDP_FINISH picks one of them.
        spinKitView.setIndeterminateDrawable(new Pulse());
        spinKitView.setVisibility(View.VISIBLE);
        llSearchResult.setVisibility(View.GONE);
        rlSearchEmpty.setVisibility(View.GONE);

        mDeviceInfo.clear();
        mAdapter.notifyDataSetChanged();

        btnResearchM.setOnClickListener(mOnClickListener);
        btnResearch.setOnClickListener(mOnClickListener);
        initUdpSearch();
    }

    /**
     * Resets the same way initComponent does but keeps the views and adapter, then searches again;
     * both re-search buttons and the menu item lead here.
     */
    private void reSearch() {
        spinKitView.setVisibility(View.VISIBLE);
        llSearchResult.setVisibility(View.GONE);
        rlSearchEmpty.setVisibility(View.GONE);
        mDeviceInfo.clear();
        mAdapter.notifyDataSetChanged();
        initUdpSearch();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_device, menu);
        mResearch = menu.findItem(R.id.action_search_device);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search_device:
                reSearch();
                break;
            default:
                break;
        }
        // The search item also falls through to super, and its result is returned for every item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Built without a Looper argument while the activity object is created, so messages run on
     * that thread; the UDP callbacks reach the list and views only through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UDP_RECEIVE :
                    DeviceInfo info = (DeviceInfo)msg.obj;
                    mDeviceInfo.add(info);
                    mAdapter.notifyDataSetChanged();
                    break;
                case UDP_FINISH :
                    if (mResearch != null)
                        mResearch.setEnabled(true);
                    spinKitView.setVisibility(View.GONE);
                    // Any parsed reply shows the list, while zero replies show the empty panel
                    // with its own re-search button.
                    if (mDeviceInfo.size() > 0)
                        llSearchResult.setVisibility(View.VISIBLE);
                    else
                        rlSearchEmpty.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void receiveData(String data, String host, int port) {
        // A reply counts only with at least six '#' fields, and field 5 must split into at least
        // five '|' parts with parts 0 and 3 non-empty; other replies are dropped without a
        // message.
        String[] strArray = data.split("#");
        if (strArray.length > 5) {
            // The bar is escaped because String.split takes a regular expression.
            strArray = strArray[5].split("\\|");
            if (strArray.length > 4 && strArray[0].length() > 0 && strArray[3].length() > 0) {
                String modelName = "";
                int tcpPort = Constant.TCP_PORT;
                int version = 0;
                // Each value is assigned before the next parse. A bad port therefore keeps the
                // model name but leaves tcpPort at Constant.TCP_PORT and version at 0.
                try {
                    modelName = strArray[3].trim();
                    // Cuts any bracketed suffix: "ABC (2)" becomes "ABC".
                    if (modelName.contains("("))
                        modelName = modelName.substring(0, modelName.indexOf("(")).trim();
                    tcpPort = Integer.parseInt(strArray[2].trim());
                    // The version comes from the last part whatever the count, so with six parts
                    // it reads index 5.
                    version = Integer.valueOf(strArray[strArray.length-1].trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The list itself is changed only in handleMessage.
                DeviceInfo info = new DeviceInfo(data, modelName, host, tcpPort, version);
                Message msg = mHandler.obtainMessage();
                msg.what = UDP_RECEIVE;
                msg.obj = info;
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void udpFinish() {
        mHandler.sendEmptyMessage(UDP_FINISH);
    }
}
