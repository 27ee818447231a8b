/*
 * Shows the details of one on-demand item, identified by the UUID and TITLE intent extras, and
 * lets the user play it on a remote device. doHttpRequest fires an info request and a first
 * volume-page request together. The two response flags make the refresh spinner stop only once
 * both have answered. Volume pages are appended to a horizontal row, and scrolling to its end
 * fetches the next page. The play button and volume taps send a TCP command built from the UUID
 * and a key, using the client obtained in onStart when a host and port are known.
 */
package com.welrirel.fxc.sprc.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welrirel.fxc.sprc.client.R;
import com.welrirel.fxc.sprc.client.adapter.VodInfoAdapter;
import com.welrirel.fxc.sprc.client.connection.ISPRCConnection;
import com.welrirel.fxc.sprc.client.connection.ISPRCMessage;
import com.welrirel.fxc.sprc.client.connection.SPRCCommand;
import com.welrirel.fxc.sprc.client.connection.TCPClient;
import com.welrirel.fxc.sprc.client.item.VodInfo;
import com.welrirel.fxc.sprc.client.utils.DM;
import com.welrirel.fxc.sprc.client.utils.Fxc_VOD_API;
import com.welrirel.fxc.sprc.client.utils.Utils;
import com.welrirel.fxc.sprc.client.widget.ObservableScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VodInfoActivity 点播信息页
 */
public class VodInfoActivity extends AppCompatActivity implements ISPRCMessage, ISPRCConnection, Fxc_VOD_API.OnVodApiResponse, VodInfoAdapter.onItemClickListener {

    private final static String TAG = VodInfoActivity.class.getSimpleName();

    private TCPClient mTcpClient = null;
    private Fxc_VOD_API mApi = null;
    private Toolbar mToolbar;

    private RelativeLayout vodPlayView;
    private ObservableScrollView scrollView;

    private ImageView imgPoster;
    private Button btnPlayVod;
    private RecyclerView rvVodVol;
    private TextView tvVol, tvTitle, tvMark, tvVip, tvContent;

    private ArrayList<VodInfo> vodInfoList = new ArrayList<>();
    private VodInfoAdapter vodVolAdapter;

    /**
     * Identifier of the shown item. It stays empty unless the intent carries both UUID and TITLE,
     * and it goes into both HTTP requests and every TCP play command.
     */
    private String mUuid = "";
    /**
     * currPage and totalPages are read from the info object of each volume response (0 when
     * absent). They decide whether reaching the end of the volume row loads another page.
     */
    private int currPage = 0;
    private int totalPages = 0;

    /**
     * Each flag is set by its own response handler; the spinner stops only when the second of the
     * two answers arrives, in whichever order they come.
     */
    private boolean isInfoResponsed, isVolResponsed;
    private SwipeRefreshLayout srVodInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_info);
        // initComponent must run first, because doHttpRequest uses srVodInfo, mApi and mUuid,
        // which it sets up.
        initComponent();
        doHttpRequest();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A client is obtained only when a host and a non-zero port are known. Otherwise
        // mTcpClient keeps its previous value, and while it is null, playing shows the reconnect
        // prompt.
        if (!TextUtils.isEmpty(DM.CON_HOST) && DM.CON_PORT != 0) {
            mTcpClient = TCPClient.getInstance(DM.CON_HOST, DM.CON_PORT, this);
        }
    }

    private void doHttpRequest(){
        // Both flags are cleared so the spinner waits for both new answers; swipe-refresh is
        // disabled meanwhile so another refresh cannot start.
        isInfoResponsed = false;
        isVolResponsed = false;
        srVodInfo.setEnabled(false);
        srVodInfo.setRefreshing(true);
        mApi.videoinfo(mUuid);
        // Always asks for volume page 1; onVolResponse then takes the current page number from the
        // response.
        mApi.videovolume(mUuid, "1", "", "", "1");
    }

    public void initComponent() {

        tvTitle = findViewById(R.id.tvTitle);
        // Title and UUID are taken only together; with either extra missing, neither is set.
        if (getIntent().hasExtra("UUID") && getIntent().hasExtra("TITLE")) {
            tvTitle.setText(getIntent().getStringExtra("TITLE"));
            mUuid = getIntent().getStringExtra("UUID");
        }


        mApi = new Fxc_VOD_API(this);
        mApi.setResponse(this);

        mToolbar = findViewById(R.id.mToolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        vodPlayView = findViewById(R.id.vodPlayView);
        scrollView = findViewById(R.id.scrollView);
        imgPoster = findViewById(R.id.imgPoster);
        btnPlayVod = findViewById(R.id.btnPlayVod);
        btnPlayVod.setOnClickListener(btnPlayVod_onClick);
        tvMark = findViewById(R.id.tvMark);
        tvVip = findViewById(R.id.tvVip);
        tvContent = findViewById(R.id.tvContent);
        tvVol = findViewById(R.id.tvVol);

        srVodInfo = findViewById(R.id.srVodInfo);
        srVodInfo.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                rvVodVol.setVisibility(View.INVISIBLE);
                tvVol.setVisibility(View.INVISIBLE);
                // Cleared first because onVolResponse appends to this list rather than replacing
                // it.
                vodInfoList.clear();
                doHttpRequest();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        vodVolAdapter = new VodInfoAdapter(this, vodInfoList, this);
        rvVodVol = findViewById(R.id.rvVodVol);
        rvVodVol.setAdapter(vodVolAdapter);
        rvVodVol.setLayoutManager(layoutManager);
        rvVodVol.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollHorizontally(1) is false once the row is at its right end. Example:
                // with currPage 2 and totalPages 3, page 3 is requested; once its answer sets
                // currPage to 3, the check 4 <= 3 fails and loading stops. isInfoResponsed is
                // still true from the earlier load, so onVolResponse alone ends this spinner.
                if (!recyclerView.canScrollHorizontally(1)) {
                    if (currPage + 1 <= totalPages) {
                        srVodInfo.setEnabled(false);
                        srVodInfo.setRefreshing(true);
                        currPage++;
                        mApi.videovolume(mUuid, "" + currPage, "", "", "1");
                    }
                }

            }
        });

        scrollView.setOnTopReachedListener(new ObservableScrollView.OnTopReachedListener() {
            @Override
            public void onScrollUp(boolean isTop) {
                // Scrolling up shows the play area and scrolling down hides it; the visibility
                // checks skip redundant changes.
                if (vodPlayView.getVisibility() != View.VISIBLE)
                    vodPlayView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollDown() {
                if (vodPlayView.getVisibility() != View.GONE)
                    vodPlayView.setVisibility(View.GONE);
            }
        });

        // The poster passed by the caller shows at once; onInfoResponse later loads the response's
        // pic into the same view.
        if (getIntent().hasExtra("IMG"))
            Glide.with(this).load(getIntent().getStringExtra("IMG")).apply(new RequestOptions().fitCenter()).into(imgPoster);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vod, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_vod_search:
                startActivity(new Intent(this, SearchVodActivity.class));
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void receiveData(String data, String host, int port) {
    }

    @Override
    public void onConnection(boolean isConnected) {
    }

    @Override
    public void udpFinish() {
    }

    private View.OnClickListener btnPlayVod_onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The command is the TCP_UUID prefix, then the UUID, a key after the bar and a closing
            // #. The play button sends key 0.
            if (mTcpClient != null) mTcpClient.send(SPRCCommand.getCommand(SPRCCommand.CmdCode.TCP_UUID) + mUuid + "|0#", VodInfoActivity.this);
            else Utils.showReconn(v.getContext());
        }
    };

    @Override
    public void onTopResponse(String data) {
    }

    @Override
    public void onSubResponse(String data) {
    }

    @Override
    public void onListResponse(String data) {
    }


    @Override
    public void onInfoResponse(String data) {
        Log.d(TAG, "onInfoResponse");
        // Set before parsing, so a malformed answer still counts as received and cannot keep the
        // spinner running.
        isInfoResponsed = true;
        try {
            JSONObject dataObj = new JSONObject(data).getJSONObject("data");
            // content is required: if it is missing, getString throws and the mark, VIP and poster
            // updates are skipped.
            tvContent.setText(dataObj.getString("content"));
            // mark and isAllVip are optional; their views are only ever made visible here, never
            // hidden again.
            String mMark = dataObj.optString("mark");
            if (!TextUtils.isEmpty(mMark)) {
                tvMark.setText(dataObj.optString("mark"));
                tvMark.setVisibility(View.VISIBLE);
            }
            if (dataObj.optBoolean("isAllVip")) tvVip.setVisibility(View.VISIBLE);
            Glide.with(this).load(dataObj.optString("pic")).apply(new RequestOptions().fitCenter()).into(imgPoster);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isVolResponsed) {
            srVodInfo.setRefreshing(false);
            srVodInfo.setEnabled(true);
        }
    }

    @Override
    public void onVolResponse(String data) {
        Log.d(TAG, "onVolResponse");
        isVolResponsed = true;
        try {
            JSONObject pageObj = new JSONObject(data).getJSONObject("info");

            // optInt yields 0 for a missing key, and then currPage + 1 <= totalPages is false (1
            // <= 0), so no further pages are requested.
            currPage = pageObj.optInt("currPage");
            totalPages = pageObj.optInt("totalPages");

            JSONArray array = new JSONObject(data).getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                VodInfo info = new VodInfo();
                int idx = obj.getInt("idx");
                // Each entry's title is the vod_volume string formatted with its idx. Entries are
                // appended, so pages build up in the order they arrive.
                String vol = String.format(getString(R.string.vod_volume), idx);
                info.setTitle(vol);
                info.setImg(obj.getString("pic"));
                info.setIdx(idx);
                vodInfoList.add(info);
            }

            vodVolAdapter.notifyDataSetChanged();

            // The row and the total count show only when there is more than one volume and cid is
            // not 1; a missing cid reads as 0 and so counts as not 1.
            if (vodInfoList.size() > 1 && 1 != pageObj.optInt("cid")) {
                rvVodVol.setVisibility(View.VISIBLE);
                tvVol.setVisibility(View.VISIBLE);
                tvVol.setText(String.format(getString(R.string.vod_all_vol), pageObj.optInt("totalResults")));
            } else {
                rvVodVol.setVisibility(View.INVISIBLE);
                tvVol.setVisibility(View.INVISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.showToast(this,getString(R.string.connection_err));
        }

        if (isInfoResponsed) {
            srVodInfo.setRefreshing(false);
            srVodInfo.setEnabled(true);
        }
    }

    @Override
    public void onHotResponse(String data) {
    }

    @Override
    public void onFail() {
        Log.d(TAG, "onFail");
        // onFail sets neither flag, so the spinner is stopped here directly rather than through
        // the paired flag check.
        srVodInfo.setRefreshing(false);
        srVodInfo.setEnabled(true);
        Utils.showToast(this,getString(R.string.connection_err));
    }

    @Override
    public void onItemClick(int mKey) {
        // The tapped item's key from the adapter callback takes the place of the 0 sent by the
        // play button, in the same command format.
        if (mTcpClient != null) mTcpClient.send(SPRCCommand.getCommand(SPRCCommand.CmdCode.TCP_UUID) + mUuid + "|" + mKey + "#", this);
        else Utils.showReconn(this);
    }


}
