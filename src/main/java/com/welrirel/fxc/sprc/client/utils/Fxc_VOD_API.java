/*
 * Wraps a video-on-demand web API behind an app-wide singleton. Request methods such as hotsearch,
 * videolist or videoinfo pack an integer TYPE_* code and string arguments into a new SDKAsyncTask.
 * Its doInBackground builds a query path, fetches url plus that path with OkHttp, and posts the
 * body to mHandler under a separate message code. The handler then calls the matching
 * OnVodApiResponse method on its own looper thread. setTvSdk switches the static url and site
 * shared by all instances, and every request kind but videolist cancels its own earlier task
 * before starting a new one.
 */
package com.welrirel.fxc.sprc.client.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Fxc_VOD_API {

	private Context mContext;
	static final String TAG = "!!!!!!!!!!!!";
	static String API_NAME = "";
	/**
	 * Created once by getInstance and never replaced, so the Context given on the first call is
	 * the one kept.
	 */
	private static Fxc_VOD_API sInstance;


	/**
	 * Public, so other instances can be made; they share the static url and site but have their
	 * own task fields, handler and listener.
	 */
	public Fxc_VOD_API(Context context) {
		mContext = context;
	}

	/**
	 * Double-checked creation: the outer test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from building two. Later calls ignore their
	 * context argument.
	 */
	public static Fxc_VOD_API getInstance(Context context) {
		if (sInstance == null) {
			synchronized (Fxc_VOD_API.class) {
				if (sInstance == null) {
					sInstance = new Fxc_VOD_API(context);
				}
			}
		}
		return sInstance;
	}


	/**
	 * Static, so setTvSdk changes the base for every instance. Each task reads it when
	 * doInBackground runs, not when the request is queued. The first value comes from the
	 * sprc.vod.url system property, defaulting to the fixed address.
	 */
	private static String url = System.getProperty("sprc.vod.url", "http://203.0.113.10/api3.0/");
	/**
	 * Sent as the version value by searchitem, hotsearch, videovolume and top.
	 */
	private String API_VERSION = "3300";
	private String API_CHANNEL = "FXN";
	// API调用返回值
	public final static int TYPE_CANCEL = 0;
	// 搜索
	public final static int TYPE_DIR_SEARCH = 1;
	/**
	 * Each TYPE_* code travels as params[0] of a task, and doInBackground maps it to an endpoint.
	 * Only TYPE_HOT_SEARCH, TYPE_SEARCH_ITEM, TYPE_VIDEO_LIST, TYPE_VIDEO_INFO, TYPE_VIDEO_VOLUME
	 * and TYPE_TOP lead to a callback. A code with no case, TYPE_CANCEL among them, builds no
	 * request.
	 */
	public final static int TYPE_HOT_SEARCH = 2;
	public final static int TYPE_SEARCH_ITEM = 3;
	public final static int TYPE_SEARCH_RECOMMEND = 4;

	// 演员
	public final static int TYPE_ACTOR_INFO = 5;

	// 影片信息和列表
	public final static int TYPE_VIDEO_LIST = 6;
	public final static int TYPE_VIDEO_INFO = 7;
	public final static int TYPE_VIDEO_VOLUME = 8;
	public final static int TYPE_RANK_ITEM_ACTION = 9;
	public final static int TYPE_RANK_VIDEOS = 10;
	public final static int TYPE_VIDEO_RELATE = 11;
	public final static int TYPE_TOP = 12;
	public final static int TYPE_ITEM_VIDEOS = 13;
	public final static int TYPE_TOPIC_LIST = 14;
	public final static int TYPE_ITEM_TOPIC = 15;
	public final static int TYPE_SECOND = 16;
	public final static int TYPE_EVENT_TOPIC = 17;
	public final static int TYPE_VIDEO_IT_CONFIG = 18;
	public final static int TYPE_VIDEO_STORY = 19;
	public final static int TYPE_VIDEO_STORYS = 20;
	public final static int TYPE_VIDEO_ACTOR = 21;
	public final static int TYPE_ACTOR_RELATE = 22;
	// 首页
	public final static int TYPE_HOME = 23;
	public final static int TYPE_HOME_APP = 24;
	// 公共
	public final static int TYPE_UPDATE = 25;
	public final static int TYPE_APP_INFO_LIST = 26;
	public final static int TYPE_APP_INFO_DOWNLOAD = 27;
	public final static int TYPE_NEW_FUNCTION_PIC = 28;
	public final static int TYPE_WALL_PAPERS = 29;
	public final static int TYPE_SCREEN_SAVER = 30;
	public final static int TYPE_TV_START_PIC = 31;
	public final static int TYPE_TV_LIST = 32;
	public final static int TYPE_EPG_LIST = 33;
	public final static int TYPE_SYS_PIC = 34;
	public final static int TYPE_VIDEO_LIST_FOR_SECOND = 35;
	public final static int TYPE_VIDEO_LIST_NEW = 36;

	/**
	 * Empty until setTvSdk matches a known name, so until then requests send "&site=" with no
	 * value. Request methods copy it into the task params when they are called, unlike url.
	 */
	private static String site = "";

	// =====================更换渠道====================
	public static void setTvSdk(String mSdk) {
		// A null argument throws NullPointerException here, and a name matched by no branch leaves
		// site and url as they were. The three TEST_ names share one base address and differ only
		// in site; for example, TEST_ALI gives site "1" and the test server.
		if (mSdk.equals("IQIYI")) {
			site = "0";
			url = "http://api.partner-one.example/api3.0/";
		} else if (mSdk.equals("ALI")) {
			site = "1";
			url = "http://api.partner-two.example/api3.0/";
		} else if (mSdk.equals("BESTV")) {
			site = "2";
			url = "http://api.partner-three.example/api3.0/";

		}else if (mSdk.equals("TEST_IQIYI")) {
			site = "0";
			url = "http://test.vod-server.example/api3.0/";
		} else if (mSdk.equals("TEST_ALI")) {
			site = "1";
			url = "http://test.vod-server.example/api3.0/";
		} else if (mSdk.equals("TEST_BESTV")) {
			site = "2";
			url = "http://test.vod-server.example/api3.0/";

		}else if (mSdk.equals("CZ_IQIYI")) {
			site = "0";
			url = "http://api2.partner-one.example/api3.0/";
		} else if (mSdk.equals("CZ_ALI")) {
			site = "1";
			url = "http://api2.partner-two.example/api3.0/";
		} else if (mSdk.equals("CZ_BESTV")) {
			site = "2";
			url = "http://api2.partner-three.example/api3.0/";
		}
		Log.d(TAG, "url = " + url);
	}

	/**
	 * Reads the static url, so it reflects the last setTvSdk made through any instance.
	 */
	public String getBaseUrl() {
		return url;
	}

	public String getVersion() {
		return API_VERSION;
	}

	public String getChannel() {
		return API_CHANNEL;
	}

	public String getSite() {
		return site;
	}

	/**
	 * Cancels the six tracked tasks without clearing the fields. A later request method then sees
	 * its task already cancelled, skips its own cancel and replaces the task.
	 */
	public void cancel() {
		deleteTask(getSDKAsyncTask_hotsearch());
		deleteTask(getSDKAsyncTask_searchitem());
		deleteTask(getSDKAsyncTask_videolist());
		deleteTask(getSDKAsyncTask_top());
		deleteTask(getSDKAsyncTask_videoinfo());
		deleteTask(getSDKAsyncTask_videovolume());
	}

	/**
	 * A null task means no request of that kind has been started yet.
	 */
	private void deleteTask(SDKAsyncTask task) {
		if (task != null && !task.isCancelled()) {
			task.cancel(true);
		}
	}

	// ===================搜索==================================

	SDKAsyncTask searchitemSDKAsyncTask = null;

	public SDKAsyncTask getSDKAsyncTask_searchitem() {
		return searchitemSDKAsyncTask;
	}

	/**
	 * Replaces the tracked task without cancelling the old one, so cancel() and searchitem no
	 * longer reach the old task.
	 */
	public void setSDKAsyncTask_searchitem(SDKAsyncTask pSDKAsyncTask) {
		searchitemSDKAsyncTask = pSDKAsyncTask;
	}

	/**
	 * 搜索频道获取栏目词
	 * 
	 * @param version
	 *            接口版本号
	 */
	public void searchitem(final String version) {

		// Stops a still-running search-item task first, so the isCancelled check after its fetch
		// drops its reply and only the newest request calls back.
		if (searchitemSDKAsyncTask != null) {
			if (!searchitemSDKAsyncTask.isCancelled()) {
				searchitemSDKAsyncTask.cancel(true);
				searchitemSDKAsyncTask = null;
			}
		}
		// A fresh task is needed each time because an AsyncTask can be executed only once.
		searchitemSDKAsyncTask = new SDKAsyncTask();
		// Carries API_VERSION and the site at this moment. AsyncTask.execute has to be called on
		// the main thread.
		searchitemSDKAsyncTask
				.execute(new String[] { String.valueOf(TYPE_SEARCH_ITEM),API_VERSION ,site});
	}

	SDKAsyncTask hotsearchSDKAsyncTask = null;

	public SDKAsyncTask getSDKAsyncTask_hotsearch() {
		return hotsearchSDKAsyncTask;
	}

	public void setSDKAsyncTask_hotsearch(SDKAsyncTask pSDKAsyncTask) {
		hotsearchSDKAsyncTask = pSDKAsyncTask;
	}

	/**
	 * 获取热门词搜索
	 * 
	 * @param type
	 *            栏目名称
	 * @param key
	 *            关键字
	 * @param font
	 *            指定对应的终端 返回不同的清晰度
	 */
	public void hotsearch(String type,String key, String version, String font) {
		
		// Same cancel-then-replace rule as searchitem, so only the latest hot search reports.
		if (hotsearchSDKAsyncTask != null) {
			if (!hotsearchSDKAsyncTask.isCancelled()) {
				hotsearchSDKAsyncTask.cancel(true);
				hotsearchSDKAsyncTask = null;
			}
		}
		hotsearchSDKAsyncTask = new SDKAsyncTask();
		// Example: hotsearch("1", "tom cat", v, "2") after setTvSdk("IQIYI") requests url +
		// "hotsearch?type=1&key=tom+cat&version=3300&font=2&site=0", where URLEncoder turns the
		// space into +.
		hotsearchSDKAsyncTask.execute(new String[] {
				String.valueOf(TYPE_HOT_SEARCH),type, key, API_VERSION, font,site });
	}

	// =======================================================

	// =====================获取影片列表======================

	SDKAsyncTask videolistSDKAsyncTask = null;

	public SDKAsyncTask getSDKAsyncTask_videolist() {
		return videolistSDKAsyncTask;
	}

	public void setSDKAsyncTask_videolist(SDKAsyncTask pSDKAsyncTask) {
		videolistSDKAsyncTask = pSDKAsyncTask;
	}
	
	/**
	 * 获取点播视频列表
	 * 
	 * @param topID
	 *            栏目
	 * @param pageNo
	 *            页码
	 * @param area
	 *            地区
	 * @param director
	 *            导演
	 * @param year
	 *            年份
	 * @param type
	 *            类型
	 * @param quality
	 *            清晰度
	 * @param sort
	 *            排序方式
	 * @param count
	 *            每页个数
	 */

	public void videolist(String topID, String pageNo, String area,
			String director, String year, String type, String quality,
			String sort, String count) {
		// Starts a new task without cancelling an earlier videolist task. The field then tracks
		// only the newest task, and an older one still running can still deliver onListResponse.
		videolistSDKAsyncTask = new SDKAsyncTask();
		// Eleven elements, in the order doInBackground reads them, from params[1] topID to
		// params[10] site. Reordering either side shifts every query value.
		videolistSDKAsyncTask.execute(new String[] {
				String.valueOf(TYPE_VIDEO_LIST), topID, pageNo, area, director,
				year, type, quality, sort, count, site });
	}
	
	// =======================================================

	// ====================获取影片信息=========================

	SDKAsyncTask videoinfoSDKAsyncTask = null;

	public SDKAsyncTask getSDKAsyncTask_videoinfo() {
		return videoinfoSDKAsyncTask;
	}

	public void setSDKAsyncTask_videoinfo(SDKAsyncTask pSDKAsyncTask) {
		videoinfoSDKAsyncTask = pSDKAsyncTask;
	}

	/**
	 * 根据影片ID获取影片信息
	 * 
	 * @param uuid
	 *            影片ID
	 */
	public void videoinfo(final String uuid) {
		
		// Cancel-then-replace, so a quick change of selection reports only the last video.
		if (videoinfoSDKAsyncTask != null) {
			if (!videoinfoSDKAsyncTask.isCancelled()) {
				videoinfoSDKAsyncTask.cancel(true);
				videoinfoSDKAsyncTask = null;
			}
		}
		videoinfoSDKAsyncTask = new SDKAsyncTask();
		// Example: videoinfo("42") with site "1" yields params {"7", "42", "1"}.
		videoinfoSDKAsyncTask.execute(new String[] {
				String.valueOf(TYPE_VIDEO_INFO), uuid ,site});
	}
	
	// =======================================================

	// ==================获取影片评论=========================

	SDKAsyncTask videovolumeSDKAsyncTask = null;

	public SDKAsyncTask getSDKAsyncTask_videovolume() {
		return videovolumeSDKAsyncTask;
	}

	public void setSDKAsyncTask_videovolume(SDKAsyncTask pSDKAsyncTask) {
		videovolumeSDKAsyncTask = pSDKAsyncTask;
	}

	/**
	 * 获取相关评论
	 */
	public void videovolume(String uuid, String pageNo, String vid,String version,
			String sort) {

		if (videovolumeSDKAsyncTask != null) {
			if (!videovolumeSDKAsyncTask.isCancelled()) {
				videovolumeSDKAsyncTask.cancel(true);
				videovolumeSDKAsyncTask = null;
			}
		}

		videovolumeSDKAsyncTask = new SDKAsyncTask();

		// doInBackground reads these seven as type, uuid, pageNo, vid, version, sort and site.
		videovolumeSDKAsyncTask.execute(new String[] {
				String.valueOf(TYPE_VIDEO_VOLUME), uuid, pageNo, vid, API_VERSION,
				sort ,site });

	}

	// =======================================================

	SDKAsyncTask topSDKAsyncTask = null;

	public SDKAsyncTask getSDKAsyncTask_top() {
		return topSDKAsyncTask;
	}

	public void setSDKAsyncTask_top(SDKAsyncTask pSDKAsyncTask) {
		topSDKAsyncTask = pSDKAsyncTask;
	}

	/**
	 * 获取栏目专题信息
	 * 
	 * @param topID
	 *            栏目 ID
	 * @param version
	 *            接口版本号
	 */
	public void top(final String topID, String version) {
		
		// Same cancel-then-replace rule as the other tracked requests.
		if (topSDKAsyncTask != null) {
			if (!topSDKAsyncTask.isCancelled()) {
				topSDKAsyncTask.cancel(true);
				topSDKAsyncTask = null;
			}
		}
		topSDKAsyncTask = new SDKAsyncTask();
		// The reply arrives through onSubResponse, not onTopResponse, as the handler codes show.
		topSDKAsyncTask.execute(new String[] { String.valueOf(TYPE_TOP),
				topID, API_VERSION ,site});
	}
	
	// =======================================================


	// 消息码与 TYPE_* 常量不同，由 doInBackground 按接口类型映射
	private Handler mHandler = new Handler() {
		// The handler is built with the no-argument constructor, which binds it to the looper of
		// the thread creating this instance. The first getInstance call must therefore come from a
		// thread with a looper, normally the main thread, and the callbacks run there.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The listener is read at delivery time, so a setResponse made after a request still
			// receives its reply. With no listener set, each case throws NullPointerException on
			// the handler's thread.
			switch (msg.what) {
			// Code 0 is sent for TYPE_SEARCH_ITEM replies.
			case 0:
				mOnVodApiResponse.onTopResponse((String) msg.obj);
				break;
			// Code 1 is sent for TYPE_TOP replies.
			case 1:
				mOnVodApiResponse.onSubResponse((String) msg.obj);
				break;
			case 2:
				mOnVodApiResponse.onListResponse((String) msg.obj);
				break;
			case 3:
				mOnVodApiResponse.onInfoResponse((String) msg.obj);
				break;
			case 4:
				mOnVodApiResponse.onVolResponse((String) msg.obj);
				break;
			case 5:
				mOnVodApiResponse.onHotResponse((String) msg.obj);
				break;
			// Code 6 comes only from the IOException path of doInBackground, and onFail gets no
			// hint of which request failed.
			case 6:
				mOnVodApiResponse.onFail();
				break;

			default:
				break;
			}
		}
	};

	// ==========================================AsyncTask启动API===============================================
	public class SDKAsyncTask extends AsyncTask<String, Void, String> { // 线程

		/**
		 * @param params
		 *            接口类型及接口参数
		 * @return 请求参数串
		 */
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the TYPE_* code as text. A non-number makes Integer.valueOf throw
			// NumberFormatException, which the outer catch logs, so no request is made and no
			// callback follows.
			String sdk = params[0];
			String data = "";
			try {
				int sdk_type = Integer.valueOf(sdk);
				// Each case reads a fixed number of params in a fixed order. Too few elements
				// throw ArrayIndexOutOfBoundsException before data is assigned, which again ends
				// in the outer catch with data still empty.
				switch (sdk_type) {
				case TYPE_DIR_SEARCH:
					data = "dirsearch?topId=" + params[1] + "&type=" + params[2]
							+ "&key=" + params[3] + "&pageNo=" + params[4]
							+ "&pageSize=" + params[5] + "&font=" + params[6]
							+ "&version=" + params[7] + "&videoType="
							+ params[8] + "&reg=" + params[9] + "&site=" + params[10];
					API_NAME = "dirsearch";
					break;
				case TYPE_HOT_SEARCH:
					// The key is the user's text, so it is encoded to stay one query value.
					data = "hotsearch?type=" + params[1] + "&key=" + URLEncoder.encode(params[2], "UTF-8")
							+ "&version=" + params[3] + "&font=" + params[4] + "&site=" + params[5];
					API_NAME = "hotsearch";
					break;
				case TYPE_SEARCH_ITEM:
					data = "searchitem?version=" + params[1] + "&site=" + params[2];
					API_NAME = "searchitem";
					break;
				case TYPE_SEARCH_RECOMMEND:
					data = "searchrecommend?topId=" + params[1] + "&pageSize="
							+ params[2] + "&site=" + params[3];
					API_NAME = "searchrecommend";
					break;

				case TYPE_ACTOR_INFO:
					data = "actorinfo?uuid=" + params[1] + "&actorName="
							+ params[2] + "&version=" + params[3] + "&pageNo="
							+ params[4] + "&site=" + params[5];
					API_NAME = "actorinfo";
					break;

				case TYPE_VIDEO_LIST:
					data = "videolist?topID=" + params[1] + "&pageNo="
							+ params[2] + "&area=" + params[3] + "&director="
							+ params[4] + "&year=" + params[5] + "&type="
							+ params[6] + "&quality=" + params[7] + "&sort="
							+ params[8] + "&count=" + params[9] + "&site=" + params[10];
					API_NAME = "videolist";
					break;
				case TYPE_VIDEO_INFO:
					data = "videoinfo?uuid=" + params[1] + "&site=" + params[2];
					API_NAME = "videoinfo";
					break;
				case TYPE_VIDEO_VOLUME:
					data = "videovolume?uuid=" + params[1] + "&pageNo="
							+ params[2] + "&vid=" + params[3] + "&version="
							+ params[4] + "&sort=" + params[5] + "&site=" + params[6];
					API_NAME = "videovolume";
					break;
				case TYPE_RANK_ITEM_ACTION:
					data = "rankitem.action?site=" + params[1];
					API_NAME = "rankitem";
					break;
				case TYPE_RANK_VIDEOS:
					data = "rankvideos?itemId=" + params[1] + "&type="
							+ params[2] + "&site=" + params[3];
					API_NAME = "rankvideos";
					break;
				case TYPE_VIDEO_RELATE:
					data = "videorelate?uuid=" + params[1] + "&site=" + params[2];
					API_NAME = "videorelate";
					break;
				case TYPE_TOP:
					data = "top?topID=" + params[1] + "&version=" + params[2] + "&site=" + params[3];
					API_NAME = "top";
					break;
				case TYPE_ITEM_VIDEOS:
					data = "itemvideos?uuid=" + params[1] + "&pageNo="
							+ params[2] + "&count=" + params[3] + "&area="
							+ params[4] + "&site=" + params[5];
					API_NAME = "itemvideos";
					break;
				case TYPE_TOPIC_LIST:
					data = "topiclist?version=" + params[1] + "&pageNo="
							+ params[2] + "&count=" + params[3] + "&site=" + params[4];
					API_NAME = "topiclist";
					break;
				case TYPE_ITEM_TOPIC:
					data = "itemtopic?topID=" + params[1] + "&uuid="
							+ params[2] + "&pageNo=" + params[3] + "&count="
							+ params[4] + "&version=" + params[5] + "&site=" + params[6];
					API_NAME = "itemtopic";
					break;
				case TYPE_SECOND:
					data = "second?uuid=" + params[1] + "&site=" + params[2];
					API_NAME = "second";
					break;
				case TYPE_EVENT_TOPIC:
					data = "eventtopic?uuid=" + params[1] + "&site=" + params[2];
					API_NAME = "eventtopic";
					break;
				case TYPE_VIDEO_IT_CONFIG:
					data = "videoitconfig?uuid=" + params[1] + "&version="
							+ params[2] + "&site=" + params[3];
					API_NAME = "videoitconfig";
					break;
				case TYPE_VIDEO_STORY:
					data = "videostory?uuid=" + params[1] + "&vid=" + params[2] + "&site=" + params[3];
					API_NAME = "videostory";
					break;
				case TYPE_VIDEO_STORYS:
					data = "videostorys?uuid=" + params[1] + "&vid=" + params[2]
							+ "&pageNo=" + params[3] + "&site=" + params[4];
					API_NAME = "videostorys";
					break;
				case TYPE_VIDEO_ACTOR:
					data = "videoactor?uuid=" + params[1] + "&site=" + params[2];
					API_NAME = "videoactor";
					break;
				case TYPE_ACTOR_RELATE:
					data = "actorrelate?actorName=" + params[1] + "&site=" + params[2];
					API_NAME = "actorrelate";
					break;
				case TYPE_HOME:
					data = "home?channel=" + params[1] + "&version=" + params[2] + "&site=" + params[3];
					API_NAME = "home";
					break;
				case TYPE_HOME_APP:
					data = "homeapp?channel=" + params[1] + "&version="
							+ params[2] + "&site=" + params[3];
					API_NAME = "homeapp";
					break;
				case TYPE_UPDATE:
					data = "update?channel=" + params[1] + "&uuid=" + params[2]
							+ "&apkType=" + params[3] + "&site=" + params[4];
					API_NAME = "update";
					break;
				case TYPE_APP_INFO_LIST:
					data = "appinfolist?channel=" + params[1] + "&version="
							+ params[2] + "&model=" + params[3] + "&site=" + params[4];
					API_NAME = "appinfolist";
					break;
				case TYPE_APP_INFO_DOWNLOAD:
					data = "appinfodownload?channel=" + params[1] + "&uuid="
							+ params[2] + "&site=" + params[3];
					API_NAME = "appinfodownload";
					break;
				case TYPE_NEW_FUNCTION_PIC:
					data = "newfunctionpic?site=" + params[1];
					API_NAME = "newfunctionpic";
					break;
				case TYPE_WALL_PAPERS:
					data = "wallpapers?site=" + params[1];
					API_NAME = "wallpapers";
					break;
				case TYPE_SCREEN_SAVER:
					data = "screensaver?&model=" + params[1] + "&location="
							+ params[2] + "&version=" + params[3] + "&site=" + params[4];
					API_NAME = "screensaver";
					break;
				case TYPE_TV_START_PIC:
					data = "tvstartpic?site=" + params[1];
					API_NAME = "tvstartpic";
					break;
				case TYPE_TV_LIST:
					data = "tvlist?type=" + params[1] + "&version=" + params[2] + "&site=" + params[3];
					API_NAME = "tvlist";
					break;
				case TYPE_EPG_LIST:
					data = "epglist?channelId=" + params[1] + "&site=" + params[2];
					API_NAME = "epglist";
					break;
				case TYPE_SYS_PIC:
					data = "syspic?type=" + params[1] + "&model=" + params[2]
							+ "&location=" + params[3] + "&version=" + params[4] + "&site=" + params[5];
					API_NAME = "syspic";
					break;
				case TYPE_VIDEO_LIST_FOR_SECOND:
					data = "videolistforsecond?uuid=" + params[1] + "&pageNo="
							+ params[2] + "&area=" + params[3] + "&quality="
							+ params[4] + "&type=" + params[5] + "&year=" + params[6]
							+ "&sort=" + params[7] + "&count=" + params[8] + "&site=" + params[9];
					API_NAME = "videolistforsecond";
					break;
				case TYPE_VIDEO_LIST_NEW:
					data = "videolistnew?topID=" + params[1] + "&version="
							+ params[2] + "&site=" + params[3] + "&type=" + params[4];
					API_NAME = "videolistnew";
					break;
				}
				// An unmatched type leaves data empty, so no network call is made and an empty
				// string is returned.
				if (TextUtils.isEmpty(data)) {
					data = "";
				} else {
					// A new client is built for every request, so tasks share no connection pool
					// or cache.
					OkHttpClient mClient = new OkHttpClient();
					// Values other than the search key are appended to the query without encoding.
					// Example: TYPE_VIDEO_INFO with uuid "42" and site "1" requests
					// url + "videoinfo?uuid=42&site=1".
					Request mRequest = new Request.Builder().url(url + data)
							.build();
					Log.d(TAG, mRequest.toString());
					try {
						// execute() blocks this background thread until a reply or an IOException
						// arrives. A non-2xx status is not an exception here, so its body is
						// passed on like a success.
						Response response = mClient.newCall(mRequest).execute();
						// string() reads the whole body into memory at once.
						String resBody = response.body().string();
						Log.d(TAG, "Response = " + resBody);
						// A task cancelled by a newer request of its kind reports nothing.
						if (isCancelled()) return data;
						// Maps TYPE_* codes to handler codes. Other types that build a request
						// fetch and log the body but call back nothing.
						switch (sdk_type) {
						case TYPE_HOT_SEARCH:
							mHandler.obtainMessage(5, resBody).sendToTarget();
							break;
						case TYPE_SEARCH_ITEM:
							mHandler.obtainMessage(0, resBody).sendToTarget();
							break;
						case TYPE_VIDEO_LIST:
							mHandler.obtainMessage(2, resBody).sendToTarget();
							break;
						case TYPE_VIDEO_INFO:
							mHandler.obtainMessage(3, resBody).sendToTarget();
							break;
						case TYPE_VIDEO_VOLUME:
							mHandler.obtainMessage(4, resBody).sendToTarget();
							break;
						case TYPE_TOP:
							mHandler.obtainMessage(1, resBody).sendToTarget();
							break;
						
						}
					} catch (IOException e) {
						e.printStackTrace();
						// Only an IOException reports onFail, and not for a cancelled task, whose
						// call the cancel may interrupt. Other exceptions fall to the outer catch
						// and are only logged.
						if (!isCancelled()) mHandler.sendEmptyMessage(6);
					}
				}

			} catch (Exception e) {
				Log.v(TAG, "ERROR:" + e.toString());
			}
			// Returns the query path, not the reply, which goes only through the handler. The path
			// is empty when no request was built.
			return data;
		}

		/**
		 * AsyncTask calls this on the main thread after doInBackground returns for a cancelled
		 * task, in place of onPostExecute.
		 */
		@Override
		protected void onCancelled() {
			Log.d(TAG + "!!", "asynctack cancelled.....");
			super.onCancelled();
		}

	}

	// ====================================设置返回监听===============================================
	public void setResponse(OnVodApiResponse mOnVodApiResponse) {
		// Sets the single listener for every request kind of this instance; the last one set
		// receives all replies.
		this.mOnVodApiResponse = mOnVodApiResponse;
	}

	private OnVodApiResponse mOnVodApiResponse = null;

	public interface OnVodApiResponse {

		public void onSubResponse(String jsonStr);

		public void onListResponse(String jsonStr);

		public void onInfoResponse(String jsonStr);

		public void onVolResponse(String jsonStr);

		public void onTopResponse(String jsonStr);

		public void onFail();

		public void onHotResponse(String jsonStr);

	}

}
