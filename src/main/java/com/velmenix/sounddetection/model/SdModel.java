/*
 * Holds login state for the app, both in memory and in shared preferences. The LoginAuthObj is
 * cached in a static field and stored as JSON under "LoginAuth". The token, uid and tel are plain
 * strings that are read straight from preferences on every call. A static Maintain field gives the
 * whole process one shared slot.
 */
package com.velmenix.sounddetection.model;

import android.content.Context;
import android.text.TextUtils;

import com.evlavan.easydatabase.EasySharedPreference;
import com.evlavan.easyinternet.EasyResponseObjectParser;
import com.velmenix.sounddetection.model.api.entity.LoginAuthObj;
import com.velmenix.sounddetection.model.local.Maintain;

public class SdModel {
	/**
	 * Filled either by setLoginAuth or lazily by getLoginAuth from the stored JSON.
	 */
	private static LoginAuthObj loginAuthObj;

	/**
	 * The cache is set before the write, so later getLoginAuth calls return this object without
	 * reading preferences.
	 */
	public static void setLoginAuth(Context context, LoginAuthObj loginAuth) {
		loginAuthObj = loginAuth;

		EasySharedPreference sp = new EasySharedPreference(context);
		sp.putString("LoginAuth", loginAuthObj.getJsonString());
	}

	public static LoginAuthObj getLoginAuth(Context context) {
		// Preferences are read only while the cache is empty; a missing or empty "LoginAuth" value
		// yields null.
		if (loginAuthObj == null) {
			try {
				EasySharedPreference sp = new EasySharedPreference(context);
				String jsonString = sp.getString("LoginAuth", null);
				if (jsonString == null || TextUtils.isEmpty(jsonString)) return null;

				loginAuthObj = new LoginAuthObj(jsonString);
				EasyResponseObjectParser.startParsing(jsonString, loginAuthObj);
			}
			catch (Exception e) {
				e.printStackTrace();
				// The half-parsed object is not kept as the cache.
				loginAuthObj = null;
				return null;
			}
		}

		return loginAuthObj;
	}

	/**
	 * Wipes every key in this preference store, including the token, uid, tel and LoginAuth; the
	 * static loginAuthObj field is not reset here.
	 */
	public static void clear(Context context) {
		new EasySharedPreference(context).getEditor().clear().commit();
	}

	public static void putAccessToken(Context context, String token) {
		new EasySharedPreference(context).putString("token", token);
	}

	public static String getAccessToken(Context context) {
		// A missing token reads as "" rather than null, so callers test isEmpty().
		return new EasySharedPreference(context).getString("token", "");
	}	
	
	public static void putUid(Context context, String uid) {
		new EasySharedPreference(context).putString("uid", uid);
	}

	public static String getUid(Context context) {
		return new EasySharedPreference(context).getString("uid", "");
	}
	
	public static void putTel(Context context, String tel) {
		new EasySharedPreference(context).putString("tel", tel);
	}

	public static String getTel(Context context) {
		return new EasySharedPreference(context).getString("tel", "");
	}	
	
	/**
	 * One process-wide Maintain with no accessor; any code that assigns it replaces the instance
	 * seen by all readers.
	 */
	public static Maintain maintain;
}
