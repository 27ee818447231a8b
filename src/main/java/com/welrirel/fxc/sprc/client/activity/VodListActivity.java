/*
 * Shows one category's videos as a two-column grid, loaded page by page through Fxc_VOD_API.
 * onCreate builds the views and asks for page 1. A swipe pull starts again from page 1, and
 * reaching the bottom asks for the next page while currPage + 1 is at most totalPages. Each page
 * reply comes back to onListResponse, which updates the paging numbers, appends the items to the
 * list shared with VodListAdapter and stops the spinner. onFail only stops the spinner and shows
 * an error, and the other API callbacks are left empty.
 */
package com.welrirel.fxc.sprc.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.welrirel.fxc.sprc.client.R;
import com.welrirel.fxc.sprc.client.adapter.VodListAdapter;
import com.welrirel.fxc.sprc.client.item.VodInfo;
import com.welrirel.fxc.sprc.client.utils.Fxc_VOD_API;
import com.welrirel.fxc.sprc.client.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodListActivity extends AppCompatActivity implements Fxc_VOD_API.OnVodApiResponse {
    private static final String TAG = VodListActivity.class.getSimpleName();
    private Fxc_VOD_API mApi = null;
    private Toolbar mToolbar;
    private TextView tvTitle, tvEmptyData;
    private RecyclerView rvVodSearch;
    private VodListAdapter vodListAdapter;
    private ArrayList<VodInfo> vodInfoList = new ArrayList<>();
    private SwipeRefreshLayout srVodList;
    /**
     * Stays "" unless the intent carries both TOP_ID and TYPE_LINK; it is sent with every request
     * and copied into every parsed item.
     */
    private String mTopId = "";
    /**
     * currPage is the last page the server reported and totalPages its page count; with both at 0
     * the scroll check 0 + 1 <= 0 fails, so no further page is requested.
     */
    private int currPage = 0, totalPages = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_list);
        // initComponent must run first, because doHttpRequest uses mApi, vodListAdapter and
        // srVodList, which it creates.
        initComponent();
        doHttpRequest();
    }

    /**
     * Restarts at page 1. The list is emptied and the adapter notified right away so no stale rows
     * stay on screen, and the paging state is reset so the layout of the cleared list asks for no
     * later page. Swipe is disabled so a second pull cannot start another refresh while this one
     * loads.
     */
    private void doHttpRequest() {
        currPage = 0;
        totalPages = 0;
        vodInfoList.clear();
        vodListAdapter.notifyDataSetChanged();
        srVodList.setEnabled(false);
        srVodList.setRefreshing(true);
        // TYPE_LINK is read from the intent on every request rather than kept in a field; the
        // scroll listener does the same for later pages.
        mApi.videolist(mTopId, "1", "", "", "", getIntent().getStringExtra("TYPE_LINK"), "", "", "");
    }

    private void initComponent() {
        // TOP_ID is taken only when TYPE_LINK is also present, so an intent with TOP_ID alone
        // leaves mTopId as "".
        if (getIntent().hasExtra("TOP_ID") && getIntent().hasExtra("TYPE_LINK"))
            mTopId = getIntent().getStringExtra("TOP_ID");

        mApi = new Fxc_VOD_API(this);
        // Registers this activity as the receiver, so every API reply comes back to the callbacks
        // below.
        mApi.setResponse(this);

        mToolbar = findViewById(R.id.mToolbar);
        setSupportActionBar(mToolbar);
        // The bar's own title is hidden because tvTitle shows the category name instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tvTitle = findViewById(R.id.tvBarTitle);
        if (getIntent().hasExtra("TYPE_NAME"))
            tvTitle.setText(getIntent().getStringExtra("TYPE_NAME"));

        tvEmptyData = findViewById(R.id.tvEmptyData);

        // GridLayoutManager extends LinearLayoutManager, so the declared type fits; the 2 sets two
        // columns.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 2);
        vodListAdapter = new VodListAdapter(this, vodInfoList);
        rvVodSearch = findViewById(R.id.rvVodSearch);
        rvVodSearch.setLayoutManager(layoutManager);
        rvVodSearch.setAdapter(vodListAdapter);
        rvVodSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the grid is at its bottom. With currPage 2
                // and totalPages 3, 3 <= 3 holds, so currPage becomes 3 before the call and page
                // "3" is requested; once the reply sets currPage 3, 4 <= 3 fails and paging stops.
                if (!recyclerView.canScrollVertically(1) && (currPage + 1 <= totalPages)) {
                    srVodList.setEnabled(false);
                    srVodList.setRefreshing(true);
                    mApi.videolist(mTopId, "" + (++currPage), "", "", "", getIntent().getStringExtra("TYPE_LINK"), "", "", "");
                }
            }
        });

        // Assigned after the scroll listener that uses it; the listener reads the field only when
        // it fires.
        srVodList = findViewById(R.id.srVodList);
        srVodList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doHttpRequest();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts the same as the back button.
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
                break;
        }
        // The search item still falls through to super, so its result is what is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTopResponse(String data) {

    }

    @Override
    public void onSubResponse(String data) {

    }

    /**
     * Expects {"info":{"currPage","totalPages"},"data":[{"title","pic","uuid"}]}. Items are
     * appended, so pages add up; only doHttpRequest clears the list. A missing info or data key,
     * or a missing item field, throws a JSONException. That skips the rest of the parsing and
     * shows the connection error. The spinner reset at the end is outside the try, so it runs in
     * both cases.
     */
    @Override
    public void onListResponse(String data) {
        Log.d(TAG, "onListResponse");
        try {
            JSONObject mData = new JSONObject(data);
            JSONObject jsonObject = mData.getJSONObject("info");
            // If either key is absent, the previous paging values are kept.
            if (jsonObject.has("currPage") && jsonObject.has("totalPages")) {
                currPage = jsonObject.getInt("currPage");
                totalPages = jsonObject.getInt("totalPages");
            }

            JSONArray jsonArray = mData.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                VodInfo info = new VodInfo();
                JSONObject obj = jsonArray.getJSONObject(i);
                info.setTopID(mTopId);
                info.setTitle(obj.getString("title"));
                info.setImg(obj.getString("pic"));
                info.setUuid(obj.getString("uuid"));
                vodInfoList.add(info);
            }
            vodListAdapter.notifyDataSetChanged();

            // Checks the whole accumulated list, so an empty later page leaves the rows already
            // loaded visible.
            if (vodInfoList.size() == 0) {
                rvVodSearch.setVisibility(View.GONE);
                tvEmptyData.setVisibility(View.VISIBLE);
            } else {
                rvVodSearch.setVisibility(View.VISIBLE);
                tvEmptyData.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.showToast(this, getString(R.string.connection_err));
        }
        srVodList.setEnabled(true);
        srVodList.setRefreshing(false);
    }

    @Override
    public void onInfoResponse(String data) {

    }

    @Override
    public void onVolResponse(String data) {

    }

    @Override
    public void onHotResponse(String data) {

    }

    @Override
    public void onFail() {
        Log.d(TAG, "onFail");
        // Turning swipe back on lets the user pull to retry; the list and paging numbers are left
        // as they were.
        srVodList.setEnabled(true);
        srVodList.setRefreshing(false);
        Utils.showToast(this, getString(R.string.connection_err));
    }
}
