/*
 * Wraps the inspection server's HTTP API, each call posting through one shared EasyHttpRequest and
 * forwarding the result to the caller's listener. getInstance rebuilds that request each time and
 * adds the stored token as a cookie when SdModel reports a login. Several calls answer without any
 * network traffic: a built-in test login returns a canned body, and the account holding that
 * body's token gets a canned place list or a 401-style error body on saves. Inspection data is
 * sent in two steps: apiInspectSave posts the form fields, then apiInspectUpload sends the photo
 * for one check at a time, chosen by its index.
 */
package com.velmenix.sounddetection.model.api;

import android.content.Context;
import android.text.TextUtils;

import com.evlavan.easyinternet.EasyHttpRequest;
import com.evlavan.easyinternet.EasyResponseObject;
import com.evlavan.easyinternet.OnEasyApiCallbackListener;
import com.evlavan.utils.LogUtils;
import com.evlavan.utils.PhoneUtils;
import com.velmenix.sounddetection.model.SdModel;
import com.velmenix.sounddetection.model.local.Maintain;
import com.velmenix.sounddetection.model.local.MaintainCheck;
import com.velmenix.sounddetection.ui.view.CheckTextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SdApiHelper {
	/**
	 * The base address can be replaced through the "sd.api.domain" system property; otherwise the
	 * built-in default is used.
	 */
	public static final String DOMAIN = System.getProperty("sd.api.domain", "https://www.inspection-service.example");
    /**
     * Relative paths passed to executeInBackground on a request that was built with DOMAIN.
     */
    private static final String status = "/status";
    private static final String apiLoginAuth = "/api/login/auth";    
    private static final String apiPlist = "/api/plist";
    private static final String apiPlistSave = "/api/plist/save";    
    private static final String apiDataUpload = "/api/data/upload";
    private static final String apiInspectSave = "/api/inspect/save";
    private static final String apiInspectUpload = "/api/inspect/upload";

    private EasyHttpRequest request;
	@SuppressWarnings("unused")
	private Context context;
	/**
	 * One cached helper, replaced whenever getInstance is called with a context that is not equal
	 * to the stored one.
	 */
	private static SdApiHelper instance;

	public static SdApiHelper getInstance(Context context) {
		if (instance == null || !context.equals(instance.context)) instance = new SdApiHelper(context);
		// init runs on every call, so each caller gets a new request carrying the token that is
		// current at that moment.
		instance.init();
		return instance;
	}

	private SdApiHelper(Context context) {
		this.context = context;
	}

	private void init() {
		request = new EasyHttpRequest(context, DOMAIN);
		request.init();
		// TextUtils.isEmpty(null) is true, so when getToken returns null because there is no
		// login, no Cookie header is added; only the token's length is logged.
		if (!TextUtils.isEmpty(getToken())) {
			LogUtils.v(getClass().getSimpleName(), "initCookies() -> token: (" + getToken().length() + " chars)");
			request.addHeader("Cookie", "token=" + getToken());
		}
	}

	public boolean isTestAccount() {
		// Matches the token found in the canned response of the test login in apiLogin.
		return "qqqqqqqwqwqwqwqwqwqwwqwqwq".equals(getToken());
	}

	public String getToken() {
		if (isLogin()) return SdModel.getAccessToken(context);
		else return null;
	}

	/**
	 * Both a non-empty stored token and a LoginAuth that loads from preferences are needed;
	 * getLoginAuth may parse stored JSON here.
	 */
	public boolean isLogin() {
		return !SdModel.getAccessToken(context).isEmpty() && SdModel.getLoginAuth(context) != null;
	}

	public void logout() {
		SdModel.clear(context);
	}

	public void status(final OnEasyApiCallbackListener onEasyApiCallbackListener) {
		// Without a network, the listener's onExceptionHandle is called right away and no request
		// is made.
		if (!PhoneUtils.hasNetwork(context)) {
			if (onEasyApiCallbackListener != null) onEasyApiCallbackListener.onExceptionHandle(new Exception("No Network"));
			return;
		}
		request.setMethod("post");
		// Forwards to the caller's listener, allowing it to be null; onExceptionHandle reports
		// false when there is no listener.
		request.executeInBackground(status, new OnEasyApiCallbackListener() {
			@Override
			public void onDone(EasyResponseObject obj) {
				if (onEasyApiCallbackListener != null) onEasyApiCallbackListener.onDone(obj);
			}			

			@Override
			public boolean onExceptionHandle(Exception e) {
				return onEasyApiCallbackListener != null && onEasyApiCallbackListener.onExceptionHandle(e);
			}
		});
	}	
	
	/**
	 * Login, try to authenticate 
	 */
	public void apiLogin(String tel, String password, final OnEasyApiCallbackListener onEasyApiCallbackListener) {
		// The built-in test credentials, compared without case, skip the server; a status-200
		// canned body with a user and two bottle entries is passed to onDone before apiLogin
		// returns.
		if ("test".equalsIgnoreCase(tel) && "test".equalsIgnoreCase(password)) {
			final EasyResponseObject obj = new EasyResponseObject();
			obj.setStatus(200);
			obj.setBody("{\n" + 
					"    \"errno\":\"200\",\n" + 
					"    \"errmsg\":\"done\",\n" + 
					"    \"user\":{\n" + 
					"        \"token\":\"qqqqqqqwqwqwqwqwqwqwwqwqwq\",\n" + 
					"        \"uid\":\"1234\",\n" + 
					"        \"tel\":\"0900123456\",\n" + 
					"        \"company\":\"水利署\",\n" + 
					"        \"contact_name\":\"test\",\n" + 
					"        \"contact_tel\":\"0911-111222\"\n" + 					
					"    },\n" +
					"    \"bottle\":[\n" +
					"        {\n" +
					"            \"fcd_sn\": \"A11\",\n" +
					"            \"fcd_c7\": \"108.11\",\n" +
					"            \"owner_uid\": \"29\",\n" +
					"            \"upper_limit\": \"2\",\n" +
					"            \"lower_limit\": \"-8\"\n" +
					"        },\n" +
					"        {\n" +
					"            \"fcd_sn\": \"A12\",\n" +
					"            \"fcd_c7\": \"109.12\",\n" +
					"            \"owner_uid\": \"29\",\n" +
					"            \"upper_limit\": \"5\",\n" +
					"            \"lower_limit\": \"-4\"\n" +					
					"        }\n" +
					"    ]\n" + 
					"}");
			if (onEasyApiCallbackListener != null) onEasyApiCallbackListener.onDone(obj);
			return;
		}

		// A real login posts tel and password as form parameters; unlike status, this path has no
		// network check.
		request.setMethod("post");
		request.addParams("tel", tel);
		request.addParams("password", password);
		request.executeInBackground(apiLoginAuth, new OnEasyApiCallbackListener() {
			@Override
			public void onDone(EasyResponseObject obj) {
				if (onEasyApiCallbackListener != null) onEasyApiCallbackListener.onDone(obj);
			}

			@Override
			public boolean onExceptionHandle(Exception e) {
				return onEasyApiCallbackListener != null && onEasyApiCallbackListener.onExceptionHandle(e);
			}
		});
	}

	/**
	 * List all the places
	 */
	public void apiPlist(final OnEasyApiCallbackListener onEasyApiCallbackListener) {
		// Delegates with no location, which plistPath maps to the bare list path.
		apiPlist(null, null, onEasyApiCallbackListener);
	}

	public void apiPlist(String lat, String lng, final OnEasyApiCallbackListener onEasyApiCallbackListener) {
		// The test account gets a canned list holding one place with three items, delivered
		// synchronously.
		if (isTestAccount()) {
			final EasyResponseObject obj = new EasyResponseObject();
			obj.setStatus(200);
			obj.setBody("{\n" + 
					"   \"errno\":\"200\",\n" + 
					"   \"errmsg\":\"done\",\n" + 
					"   \"list\":[\n" + 
					"      {\n" + 
					"         \"pid\":\"27\",\n" + 
					"         \"p_sn\":\"A011\",\n" + 
					"         \"title\":\"台灣大學 \",\n" + 
					"         \"lat\":\"25.02915970\",\n" + 
					"         \"lng\":\"121.53047580\",\n" + 
					"         \"owner_uid\":\"32\",      \n" + 
					"         \"owner\":1,\n" + 
					"         \"i\":[\n" + 
					"            {\n" + 
					"               \"id\":\"30\",\n" + 
					"               \"mfg\":\"大田\",\n" + 
					"               \"title\":\"TK-2舊型\",\n" + 
					"               \"sn\":\"74102\",\n" + 
					"               \"resolution\":\"1.0\",\n" + 
					"               \"purchdate\":\"1990-01-01\",\n" + 
					"               \"lastdetect\":\"1991-01-01\",\n" + 
					"               \"lastcheck\":\"1992-01-01\"\n" + 
					"            },\n" + 					
					"            {\n" + 
					"               \"id\":\"29\",\n" + 
					"               \"mfg\":\"大田\",                        \n" + 
					"               \"title\":\"TT11\",\n" + 
					"               \"sn\":\"2212222\",\n" + 
					"               \"resolution\":\"0.5\",\n" + 
					"               \"purchdate\":\"1990-01-01\",\n" + 
					"               \"lastdetect\":\"1990-01-01\",\n" + 
					"               \"lastcheck\":\"1990-01-01\"\n" + 
					"            },\n" + 
					"            {\n" + 
					"               \"id\":\"28\",\n" + 
					"               \"mfg\":\"大田\",                        \n" + 
					"               \"title\":\"MD-1\",\n" + 
					"               \"sn\":\"1003111\",\n" + 
					"               \"resolution\":\"1.0\",\n" + 
					"               \"purchdate\":\"1990-01-01\",\n" + 
					"               \"lastdetect\":\"1990-01-01\",\n" + 
					"               \"lastcheck\":\"1990-01-01\"\n" + 
					"            }\n" + 
					"         ]\n" + 
					"      }\n" + 					
					"   ]\n" + 
					"}");
			if (onEasyApiCallbackListener != null) onEasyApiCallbackListener.onDone(obj);
			return;
		}

		request.setMethod("post");
		String path = plistPath(lat, lng);
		// Logs true only when plistPath added a lat/lng query.
		LogUtils.v("SdApiHelper", "[apiPlist] with location -> " + !apiPlist.equals(path));
		request.executeInBackground(path, new OnEasyApiCallbackListener() {
			@Override
			public void onDone(EasyResponseObject obj) {
				if (onEasyApiCallbackListener != null) onEasyApiCallbackListener.onDone(obj);
			}

			@Override
			public boolean onExceptionHandle(Exception e) {
				return onEasyApiCallbackListener != null && onEasyApiCallbackListener.onExceptionHandle(e);
			}
		});
	}

	/**
	 * Either value null or empty gives the bare path; otherwise both are URL-encoded, e.g. lat
	 * "25.0" and lng "121.5" give "/api/plist?lat=25.0&lng=121.5", and a space becomes "+".
	 */
	static String plistPath(String lat, String lng) {
		if (lat == null || lat.isEmpty() || lng == null || lng.isEmpty()) return apiPlist;
		else {
			try {
				lat = URLEncoder.encode(lat, "UTF-8");
				lng = URLEncoder.encode(lng, "UTF-8");
				return apiPlist + "?lat=" + lat + "&lng=" + lng;
			} catch (UnsupportedEncodingException e) {
				return apiPlist;
			}
		}
	}

	public void apiPlistSave(String title, String address, String lat, String lng, final OnEasyApiCallbackListener onEasyApiCallbackListener) {
		// The test account gets HTTP status 200 with errno "401" and an error message in the body,
		// so callers must check errno inside the body and not only the status.
		if (isTestAccount()) {
			final EasyResponseObject obj = new EasyResponseObject();
			obj.setStatus(200);
			obj.setBody("{\"errno\":\"401\",\"errmsg\":\"測試帳戶無法上傳資料，請先登入正確帳號\"}");
			if (onEasyApiCallbackListener != null) onEasyApiCallbackListener.onDone(obj);
			return;
		}

		request.setMethod("post");
		request.addParams("title", title);
		request.addParams("address", address);
		request.addParams("lat", lat);
		request.addParams("lng", lng);
		request.executeInBackground(apiPlistSave, new OnEasyApiCallbackListener() {
			@Override
			public void onDone(EasyResponseObject obj) {
				if (onEasyApiCallbackListener != null) onEasyApiCallbackListener.onDone(obj);
			}

			@Override
			public boolean onExceptionHandle(Exception e) {
				return onEasyApiCallbackListener != null && onEasyApiCallbackListener.onExceptionHandle(e);
			}
		});
	}

	/**
	 * Upload data  
	 */
	public void apiDataUpload(String json, final OnEasyApiCallbackListener onEasyApiCallbackListener) {
		if (isTestAccount()) {
			final EasyResponseObject obj = new EasyResponseObject();
			obj.setStatus(200);
			obj.setBody("{\"errno\":\"401\",\"errmsg\":\"測試帳戶無法上傳資料，請先登入正確帳號\"}");
			if (onEasyApiCallbackListener != null) onEasyApiCallbackListener.onDone(obj);
			return;
		}

		request.setMethod("post");
		// The whole payload travels as one form field named "data".
		request.addParams("data", json);
		request.executeInBackground(apiDataUpload, new OnEasyApiCallbackListener() {
			@Override
			public void onDone(EasyResponseObject obj) {
				if (onEasyApiCallbackListener != null) onEasyApiCallbackListener.onDone(obj);
			}

			@Override
			public boolean onExceptionHandle(Exception e) {
				return onEasyApiCallbackListener != null && onEasyApiCallbackListener.onExceptionHandle(e);
			}
		});
	}

	public void apiInspectSave(Maintain maintain, final OnEasyApiCallbackListener onEasyApiCallbackListener) {
		// No test-account branch here; only the network check can stop the request before it is
		// built.
		if (!PhoneUtils.hasNetwork(context)) {
			if (onEasyApiCallbackListener != null) onEasyApiCallbackListener.onExceptionHandle(new Exception("No Network"));
			return;
		}

		request.setMethod("post");
		request.addParams("pid", maintain.getPid());
		// The a1 field is filled from the executor's note, with the creation date sent alongside
		// as a1_datetime.
		request.addParams("a1", maintain.executor.note);
        request.addParams("a1_datetime", maintain.getCreatedAtDate());
        List<MaintainCheck> checks = maintain.getAllChecks(true);
        for (MaintainCheck check : checks) {
        	// A check named a1 in any case is skipped, because a1 was already set from the
        	// executor note above and would otherwise be sent twice.
        	if (check.getName().equalsIgnoreCase("a1")) continue;
        	
    		// Each check is sent under its own name; for example a check "b3" of an edit-only note
    		// type sends both "b3" and "b3_note".
    		request.addParams(check.getName(), check.getUploadValue());
    		// these note types also carry a free-text note
    		if (check.noteType == CheckTextView.NOTE_TYPE_EDIT_AND_PHOTO || check.noteType == CheckTextView.NOTE_TYPE_EDIT_ONLY) {
    			request.addParams(check.getName() + "_note", check.note);
    		}
        }

		request.executeInBackground(apiInspectSave, new OnEasyApiCallbackListener() {
			@Override
			public void onDone(EasyResponseObject obj) {
				if (onEasyApiCallbackListener != null) onEasyApiCallbackListener.onDone(obj);
			}

			@Override
			public boolean onExceptionHandle(Exception e) {
				return onEasyApiCallbackListener != null && onEasyApiCallbackListener.onExceptionHandle(e);
			}
		});
	}

	public void apiInspectUpload(Maintain maintain, int position, final OnEasyApiCallbackListener onEasyApiCallbackListener) {
		// position indexes this same getAllChecks(true) list; an index outside it makes List.get
		// throw.
		List<MaintainCheck> checks = maintain.getAllChecks(true);
		MaintainCheck maintainCheck = checks.get(position);

		// if no image
		if (maintainCheck.photoData == null || TextUtils.isEmpty(maintainCheck.photoData.photoPath)) {
			if (onEasyApiCallbackListener != null) onEasyApiCallbackListener.onDone(null);
			return;
		}

		// The network check follows the photo check, so checks without photos complete even when
		// offline.
		if (!PhoneUtils.hasNetwork(context)) {
			if (onEasyApiCallbackListener != null) onEasyApiCallbackListener.onExceptionHandle(new Exception("No Network"));
			return;
		}

		// The server gets the record id from getId(), the check name as "field", and the photo's
		// absolute path as the "Filedata" file part.
		request.addParams("id", maintain.getId());
		request.addParams("field", maintainCheck.getName());
		File file = new File(maintainCheck.photoData.photoPath);
		request.addFilePaths("Filedata", file.getAbsolutePath());
		request.setMethod("post");

		request.executeInBackground(apiInspectUpload, new OnEasyApiCallbackListener() {
			@Override
			public void onDone(EasyResponseObject obj) {
				if (onEasyApiCallbackListener != null) onEasyApiCallbackListener.onDone(obj);
			}

			@Override
			public boolean onExceptionHandle(Exception e) {
				return onEasyApiCallbackListener != null && onEasyApiCallbackListener.onExceptionHandle(e);
			}
		});
	}
}
