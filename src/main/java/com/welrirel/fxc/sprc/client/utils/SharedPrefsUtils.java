/*
 * Static helpers over SharedPreferences: one pair writes and reads a boolean in the app's default
 * preferences, and the third stores connection details in a separate private file. Setters return
 * false and write nothing when a required string is empty.
 */
package com.welrirel.fxc.sprc.client.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class SharedPrefsUtils {

	public static boolean setBooleanPref(Context mContext,String mKey,boolean mValue){
	    SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		boolean mRet = false;
		// An empty or null key returns false; otherwise the result comes from commit, which writes
		// synchronously.
		if (mSharedPreferences != null && !TextUtils.isEmpty(mKey)) {
			SharedPreferences.Editor mEditor = mSharedPreferences.edit();
			mEditor.putBoolean(mKey, mValue);
			mRet = mEditor.commit();
		}
		return mRet;
	}
	
	public static boolean getBooleanPref(Context mContext,String mKey){
		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		boolean mRet = false;
		if (mSharedPreferences != null) {
			// A key never set reads as false, the same as a stored false.
			mRet = mSharedPreferences.getBoolean(mKey, false);
		}
		return mRet;
	} 
	
	public static boolean setConnectionPref(Context mContext, String model,String host, int port,int ver){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Constant.SHARE_PREF_CONN,Context.MODE_PRIVATE);
		boolean mRet = false;
		// model and host must be non-empty, while port and ver are stored as given.
		if (mSharedPreferences != null && !TextUtils.isEmpty(model)&& !TextUtils.isEmpty(host)) {
			SharedPreferences.Editor mEditor = mSharedPreferences.edit();
			mEditor.putString(Constant.MODEL, model)
			       .putString(Constant.HOST, host)
			       .putInt(Constant.PORT, port)
			       .putInt(Constant.VER, ver)
			       .apply();
			// apply has already queued the edit, so commit on the same editor only supplies the
			// returned boolean.
			mRet = mEditor.commit();
		}
		return mRet;
	}
	
}
