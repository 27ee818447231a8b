/*
 * Searches a VOD catalogue by keyword and keeps a history of keywords between visits. onCreate
 * builds a list made of a history header and saved keywords, then asks Fxc_VOD_API for hot titles,
 * which the activity's onHotResponse puts above the history. commitSearch records the keyword,
 * swaps in its own response listener and shows the results. searchList is what the adapter shows,
 * and tmpList keeps the pre-search list while results are on screen. Back or the reset button
 * restores that list, and onStop saves the keywords to shared preferences.
 */
package com.welrirel.fxc.sprc.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.FadingCircle;
import com.welrirel.fxc.sprc.client.R;
import com.welrirel.fxc.sprc.client.adapter.SearchVodAdapter;
import com.welrirel.fxc.sprc.client.connection.ISPRCConnection;
import com.welrirel.fxc.sprc.client.connection.ISPRCMessage;
import com.welrirel.fxc.sprc.client.item.VodInfo;
import com.welrirel.fxc.sprc.client.utils.Fxc_VOD_API;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchVodActivity extends AppCompatActivity implements ISPRCMessage, ISPRCConnection, Fxc_VOD_API.OnVodApiResponse {
    private static final String TAG = SearchVodActivity.class.getSimpleName();

    private Button btnCommit;
    private EditText txtKeyWord;
    private RecyclerView rvHistory;
    private SearchVodAdapter vodHistoryAdapter;
    private RelativeLayout rlSearchBar;
    private SpinKitView spinKitView;
    /**
     * Starts with this activity as its listener; each commitSearch installs a new listener, so the
     * activity's own onHotResponse handles the opening reply only if it arrives before a search is
     * committed.
     */
    private Fxc_VOD_API mApi = null;

    /**
     * Preferences file whose "SEARCH" key holds the keywords joined by commas.
     */
    private final String PREF_XML = "search";
    private ArrayList<VodInfo> searchList = new ArrayList<>();
    private ArrayList<VodInfo> tmpList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_vod);
        initComponent();
        // initComponent must run first, because the request needs mApi and its reply needs the
        // adapter and searchList.
        doHttpRequest();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void doHttpRequest() {
        mApi.hotsearch("1", "", "", "1");
        vodHistoryAdapter.notifyDataSetChanged();
    }

    private void initComponent() {
        mApi = new Fxc_VOD_API(this);
        mApi.setResponse(this);

        rlSearchBar = findViewById(R.id.rlSearchBar);

        txtKeyWord = findViewById(R.id.txtKeyWord);
        txtKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The same empty check as the button; returning false leaves the editor's
                    // default action handling in place.
                    if (!TextUtils.isEmpty(txtKeyWord.getText().toString()))
                        commitSearch(txtKeyWord.getText().toString(), true);
                }
                return false;
            }
        });

        btnCommit = findViewById(R.id.btnCommit);
        btnCommit.setOnClickListener(onCommitClickListener);

        rvHistory = findViewById(R.id.rvHistory);
        rvHistory.setLayoutManager(new LinearLayoutManager(this));

        SharedPreferences pref = getSharedPreferences(PREF_XML, Context.MODE_PRIVATE);
        VodInfo mVodInfo = new VodInfo();
        mVodInfo.setTitle(getString(R.string.title_vod_history));
        // Headers get uuid "0", so they are neither saved as keywords nor removable by long press,
        // both of which look for an empty uuid.
        mVodInfo.setUuid("0");
        searchList.add(mVodInfo);
        String strSearch = pref.getString("SEARCH", "");
        if (!TextUtils.isEmpty(strSearch)) {
            // A saved value such as "a,b," gives two keywords, because String.split drops the
            // trailing empty string.
            String[] searchArr = strSearch.split(",");
            for (String str : searchArr) {
                VodInfo info = new VodInfo();
                info.setTitle(str);
                searchList.add(info);
            }
        }

        vodHistoryAdapter = new SearchVodAdapter(this, searchList, mHistoryOnClick);
        rvHistory.setAdapter(vodHistoryAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPressed)));
        rvHistory.addItemDecoration(itemDecoration);

        spinKitView = findViewById(R.id.spin_kit);
        spinKitView.setIndeterminateDrawable(new FadingCircle());
    }

    private View.OnClickListener onCommitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!TextUtils.isEmpty(txtKeyWord.getText().toString()))
                commitSearch(txtKeyWord.getText().toString(), true);
        }
    };

    private View.OnClickListener onResetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            backToPrevious();
        }
    };

    /**
     * isRecord is false when a history entry is tapped, so rerunning an old keyword does not add
     * it again.
     */
    private void commitSearch(final String mKey, final boolean isRecord) {
        rlSearchBar.setVisibility(View.GONE);
        btnCommit.setEnabled(false);
        btnCommit.setText(R.string.btn_search_reset);
        // While a search runs, the button is disabled and already wired to reset; the reply
        // handler enables it again.
        btnCommit.setOnClickListener(onResetClickListener);
        txtKeyWord.setEnabled(false);
        rvHistory.setVisibility(View.GONE);
        spinKitView.setVisibility(View.VISIBLE);

        if (isRecord) {
            // On the pre-search list the keyword goes just after the history header, found by its
            // title, so the newest comes first: [history header, "x"] becomes [history header,
            // key, "x"].
            if (!vodHistoryAdapter.isSearchResult()) {
                for (int i = 0; i < searchList.size(); i++) {
                    if (searchList.get(i).getTitle().equals(getString(R.string.title_vod_history))) {
                        VodInfo info = new VodInfo();
                        info.setTitle(mKey);
                        searchList.add(i + 1, info);
                        break;
                    }
                }
            } else {
                // While results are shown, searchList holds results, so the keyword goes into the
                // saved tmpList before its first empty-uuid entry; if tmpList has no such entry,
                // the keyword is not recorded.
                for (int i = 0; i < tmpList.size(); i++) {
                    if (TextUtils.isEmpty(tmpList.get(i).getUuid())) {
                        VodInfo info = new VodInfo();
                        info.setTitle(mKey);
                        tmpList.add(i, info);
                        break;
                    }
                }
            }
        }

        // Only onHotResponse and onFail act in this listener; it stays installed until the next
        // commitSearch.
        mApi.setResponse(new Fxc_VOD_API.OnVodApiResponse() {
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

            }

            @Override
            public void onVolResponse(String data) {

            }

            @Override
            public void onHotResponse(String data) {
                Log.d(TAG, "onHotResponse");
                try {
                    JSONObject response = new JSONObject(data);
                    JSONArray jsonArray = response.getJSONObject("data").getJSONArray("list");

                    // The snapshot is taken only when leaving the pre-search list, so after
                    // several searches in a row tmpList still holds the original list and back
                    // returns there.
                    if (!vodHistoryAdapter.isSearchResult()) {
                        tmpList.clear();
                        for (VodInfo info : searchList) {
                            tmpList.add(info);
                        }
                    }
                    searchList.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        VodInfo mVodInfo = new VodInfo();
                        mVodInfo.setTitle(obj.getString("name"));
                        mVodInfo.setTopID(obj.getString("topid"));
                        mVodInfo.setTopName(obj.getString("topname"));
                        mVodInfo.setUuid(obj.getString("uuid"));

                        // Only entries with this action are kept, and the header counts only
                        // those: with five entries of which three match, the header shows 3 and
                        // the list holds four rows.
                        if (obj.getString("action").equals("vstsharp.intent.action.MediaDetail"))
                            searchList.add(mVodInfo);
                    }

                    VodInfo mVodInfo = new VodInfo();
                    mVodInfo.setTitle(String.format(getString(R.string.search_result), searchList.size()));
                    mVodInfo.setUuid("0");
                    searchList.add(0, mVodInfo);
                    vodHistoryAdapter.notifyDataSetChanged();
                    vodHistoryAdapter.setSearchResult(true);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    if (!vodHistoryAdapter.isSearchResult())
                        vodHistoryAdapter.setSearchResult(false);
                    else
                        vodHistoryAdapter.setSearchResult(true);
                    btnCommit.setText(R.string.btn_search_commit);
                    // From the result view the button stays reset, as its label below says.
                    btnCommit.setOnClickListener(vodHistoryAdapter.isSearchResult() ? onResetClickListener : onCommitClickListener);
                    Toast.makeText(SearchVodActivity.this, getString(R.string.connection_err), Toast.LENGTH_SHORT).show();
                }
                // Success and failure both end here: the bar, field and list come back, and the
                // button label follows isSearchResult.
                rlSearchBar.setVisibility(View.VISIBLE);
                if (vodHistoryAdapter.isSearchResult()) {
                    btnCommit.setText(R.string.btn_search_reset);
                } else {
                    btnCommit.setText(R.string.btn_search_commit);
                }
                btnCommit.setEnabled(true);
                txtKeyWord.setEnabled(true);
                rvHistory.setVisibility(View.VISIBLE);
                spinKitView.setVisibility(View.GONE);
            }

            @Override
            public void onFail() {
                // An unreachable server ends the search as an unreadable reply does.
                onHotResponse("");
            }
        });
        // The first argument differs from the "1" in doHttpRequest, and the keyword is passed as
        // the second argument.
        mApi.hotsearch("4", mKey, "", "1");
    }

    /**
     * In result mode this puts the saved tmpList back and returns true, which consumes the back
     * key; otherwise the activity finishes and false is returned.
     */
    private boolean backToPrevious() {
        if (vodHistoryAdapter.isSearchResult()) {
            searchList.clear();
            for (VodInfo info : tmpList) {
                searchList.add(info);
            }

            vodHistoryAdapter.notifyDataSetChanged();
            vodHistoryAdapter.setSearchResult(false);
            txtKeyWord.setText("");
            txtKeyWord.setEnabled(true);
            btnCommit.setText(R.string.btn_search_commit);
            btnCommit.setOnClickListener(onCommitClickListener);
            return true;
        }
        finish();
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key release, and the return value of backToPrevious decides whether
        // the event counts as consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return backToPrevious();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences pref = getSharedPreferences(PREF_XML, Context.MODE_PRIVATE);
        String history = "";

        // Keywords are the entries with an empty or null uuid, so headers and titles with a uuid
        // are skipped. In result mode tmpList is used because searchList holds results. Keywords
        // "a" and "b" are saved as "a,b,".
        if (!vodHistoryAdapter.isSearchResult()) {
            for (VodInfo info : searchList) {
                if (TextUtils.isEmpty(info.getUuid()))
                    history += info.getTitle() + ",";
            }
        } else {
            for (VodInfo info : tmpList) {
                if (TextUtils.isEmpty(info.getUuid()))
                    history += info.getTitle() + ",";
            }
        }
        pref.edit().putString("SEARCH", history).apply();
    }

    private SearchVodAdapter.onItemClickListener mHistoryOnClick = new SearchVodAdapter.onItemClickListener() {
        @Override
        public void onItemClick(String mKey, String mUuid) {
            // An entry with a uuid opens its detail screen, while an entry without one is treated
            // as a keyword and searched again without recording it.
            if (!TextUtils.isEmpty(mUuid)) {
                Intent intent = new Intent();
                intent.putExtra("UUID", mUuid);
                intent.putExtra("TITLE", mKey);
                intent.setClass(SearchVodActivity.this, VodInfoActivity.class);
                startActivity(intent);
            } else {
                commitSearch(mKey, false);
            }
        }

        @Override
        public void onItemLongClick(int mPos, String mUuid) {
            // Only keyword entries can be removed; mPos is used directly as an index into
            // searchList.
            if (TextUtils.isEmpty(mUuid)) {
                searchList.remove(mPos);
                vodHistoryAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * The activity takes no UDP or connection events, so these callbacks do nothing.
     */
    @Override
    public void receiveData(String data, String host, int port) {

    }

    @Override
    public void udpFinish() {

    }

    @Override
    public void onConnection(boolean isConnected) {

    }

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

    }

    @Override
    public void onVolResponse(String data) {

    }

    @Override
    public void onHotResponse(String data) {
        Log.d(TAG, "onHotResponse");
        try {
            JSONObject response = new JSONObject(data);
            JSONArray jsonArray = response.getJSONObject("data").getJSONArray("list");

            VodInfo mVodInfo = new VodInfo();
            mVodInfo.setTitle(getString(R.string.title_vod_hotsearch));
            mVodInfo.setUuid("0");
            // The hot header goes to index 0 and each title to i + 1, so the hot block sits above
            // the history: [hot header, h1..hN, history header, keywords].
            searchList.add(0, mVodInfo);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                VodInfo info = new VodInfo();
                info.setTitle(obj.getString("name"));
                info.setTopID(obj.getString("topid"));
                info.setTopName(obj.getString("topname"));
                info.setUuid(obj.getString("uuid"));
                searchList.add(i + 1, info);
            }
            vodHistoryAdapter.notifyDataSetChanged();
        } catch (JSONException ex) {
            // If parsing fails before the loop, the list stays as initComponent built it; a
            // failure inside the loop keeps the header and titles already inserted.
            ex.printStackTrace();
        }
    }

    @Override
    public void onFail() {

    }
}
