/*
 * Shows the on-demand catalogue as six swipeable category tabs, each holding a two-column grid of
 * sub-types. initComponent builds empty placeholder pages and starts a chain of top requests with
 * index 1. Each onSubResponse fills page index-1, advances index and requests the next category,
 * so pages arrive one at a time. The last tab is never fetched and gets one fixed entry. The tab
 * strip and the pager are linked so tapping and swiping stay in step.
 */
package com.welrirel.fxc.sprc.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirel.fxc.sprc.client.R;
import com.welrirel.fxc.sprc.client.adapter.VodCategoryAdapter;
import com.welrirel.fxc.sprc.client.item.VodInfo;
import com.welrirel.fxc.sprc.client.utils.Fxc_VOD_API;
import com.welrirel.fxc.sprc.client.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VodCategoryActivity 頻道分類頁
 */
public class VodCategoryActivity extends AppCompatActivity implements Fxc_VOD_API.OnVodApiResponse {

    private final static String TAG = VodCategoryActivity.class.getSimpleName();

    private Fxc_VOD_API mApi = null;
    private Toolbar mToolbar;
    private TextView tvTitle;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private ViewPagerAdapter viewPagerAdapter;
    /**
     * One PageView per entry in mType, in the same order, so a position here is both a tab index
     * and a pager page index. After setup, pages are only replaced with set, never appended.
     */
    private List<PageView> pageList = new ArrayList<>();

    /**
     * One-based position of the category being fetched. Its results go to page index-1, and the
     * same number is sent to top and stored as each VodInfo's top ID.
     */
    private int index = 1;
    /**
     * The order of this list fixes the tab order. Its size of 6 ends the request chain in
     * onSubResponse, and the position of its last entry receives a fixed single-item page instead
     * of fetched data.
     */
    private List<String> mType = Arrays.asList("电影","电视剧","动漫","综艺","纪录片","少儿");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_category);
        initComponent();
    }

    private void initComponent() {
        // Restarted at 1 so the first top request and the first parsed response both target page
        // 0.
        index = 1;
        mApi = Fxc_VOD_API.getInstance(this);
        mApi.setResponse(this);
        // Starts the chain of category requests; each later top call is made from onSubResponse
        // after the previous result has been handled.
        mApi.top(""+index,"");

        mToolbar = findViewById(R.id.mToolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tvTitle = findViewById(R.id.tvBarTitle);
        tvTitle.setText(R.string.title_all_type);

        tabLayout = findViewById(R.id.tabLayout);
        for(String type : mType){
            // Every tab starts with an empty placeholder page that shows the empty-data text;
            // these slots must exist before onSubResponse calls set(index-1, ...).
            pageList.add(new PageView(this,new ArrayList<VodInfo>()));
            tabLayout.addTab(tabLayout.newTab().setText(type));
        }

        viewPager = findViewById(R.id.viewPager);
        viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);

        initListener();
    }

    /**
     *
     *试图切换 tab切换和左右滑界面切换
     */
    private void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Together with the tab listener above, this keeps both views in step: tapping a tab moves
        // the pager, and swiping the pager moves the tab selection and indicator.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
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
        switch (item.getItemId()){
            case R.id.action_vod_search:
                startActivity(new Intent(this,SearchVodActivity.class));
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onTopResponse(String data) {
    }

    @Override
    public void onSubResponse(String data) {
        Log.d(TAG,"onSubResponse");
        try {
            ArrayList<VodInfo> mList = new ArrayList<>();
            JSONObject obj = new JSONObject(data);
            // Expected shape: the second element of the top-level data array holds a type array
            // whose objects each carry a link and a name. Any missing key throws JSONException and
            // leaves the placeholder page as it was.
            JSONArray array = obj.getJSONArray("data").getJSONObject(1).getJSONArray("type");
            for (int i = 0; i < array.length(); i++) {
                VodInfo info = new VodInfo();
                JSONObject mObj = array.getJSONObject(i);
                info.setTopID("" + index);
                info.setLink(mObj.getString("link"));
                info.setTypeName(mObj.getString("name"));
                mList.add(info);
            }
            // A new PageView replaces the old one; because getItemPosition returns POSITION_NONE,
            // notifyDataSetChanged makes the pager rebuild and show it.
            pageList.set(index-1,new PageView(this,mList));
            viewPagerAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.showToast(this,getString(R.string.connection_err));
        } finally {
            // Runs even after a parse failure, so one bad response still advances the chain.
            // Trace: the response for index 5 fills page 4, index becomes 6, which equals
            // mType.size(), so the last tab gets its fixed entry. For index 1 to 4, the next top
            // call goes out with index 2 to 5.
            index++;
            if(index==mType.size()){
                // The last category's page holds a single entry with top ID 8, an empty link and
                // the type name 不限.
                VodInfo info = new VodInfo();
                info.setTopID("8");
                info.setLink("");
                info.setTypeName("不限");
                ArrayList<VodInfo> mList = new ArrayList<>();
                mList.add(info);
                pageList.set(mType.indexOf("少儿"),new PageView(this,mList));
                viewPagerAdapter.notifyDataSetChanged();

            }else if(index<mType.size())
                mApi.top(""+index,"");
        }
    }

    @Override
    public void onListResponse(String data) {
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
        // Only a toast is shown here; index is not advanced and no further top call is made, so
        // the remaining tabs keep their empty pages.
        Log.d(TAG, "onFail");
        Utils.showToast(this,getString(R.string.connection_err));
    }

    /**
     * ViewPagerAdapter
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and re-create the pages,
            // which is how PageView objects replaced in pageList become visible.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The object returned by instantiateItem is the page view itself, so an identity
            // comparison is enough.
            return o==view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The PageView stored at this position is itself the page, added to the container here
            // and removed again in destroyItem.
            container.addView(pageList.get(position));
            return pageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * PageView
     */
    public class PageView extends RelativeLayout{

        private TextView tvEmptyData;
        private RecyclerView rvVodSearch;
        private VodCategoryAdapter vodSubAdapter;
        private ArrayList<VodInfo> vodInfoList;

        /**
         * Wraps the inflated category layout and shows the given items in a two-column grid. A
         * null or empty list shows the empty-data text and hides the grid instead.
         */
        public PageView(Context context, ArrayList<VodInfo> vodInfoList) {
            super(context);
            this.vodInfoList = vodInfoList;
            View view = LayoutInflater.from(context).inflate(R.layout.pageview_vod_category,null);
            tvEmptyData = view.findViewById(R.id.tvEmptyData);

            LinearLayoutManager layoutManager = new GridLayoutManager(VodCategoryActivity.this,2);
            vodSubAdapter = new VodCategoryAdapter(VodCategoryActivity.this,vodInfoList);
            rvVodSearch = view.findViewById(R.id.rvVodSearch);
            rvVodSearch.setLayoutManager(layoutManager);
            rvVodSearch.setAdapter(vodSubAdapter);

            if(vodInfoList==null || vodInfoList.size()<=0){
                tvEmptyData.setVisibility(VISIBLE);
                rvVodSearch.setVisibility(GONE);
            }

            addView(view);
        }
    }
}
