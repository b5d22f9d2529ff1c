/*
 * Static helpers that report live-stream status and fetch stream, user and upload data from a
 * remote API through HttpClient, plus a builder for a device description string. initApp passes
 * the key and token to HttpClient.init and fills deviceInfo, so it should run before the network
 * helpers. The status setters skip empty ids and all send the same request with a different
 * numeric status. Most calls hand the reply to a caller-supplied handler; the getuploadpath String
 * overload and postFile instead return HttpClient's String result.
 */
package com.alvaza.base.auth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alvaza.base.http.AsyncHttpResponseHandler;
import com.alvaza.base.http.NameValuePair;
import com.alvaza.base.net.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveUtils {

	/**
	 * Keeps this default until initDeviceinfo runs; getDeviceInfo returns it as is.
	 */
	public static String deviceInfo = "未知";

	public static void setLiveStatus(String liveid, int state) {
		// Status updates pass no handler, so the reply is not read here.
		AsyncHttpResponseHandler handler = null;
		HttpClient.asyncPostJson("http://live-api.example/api/live/setliveid",
				handler, new NameValuePair("liveid", liveid),
				new NameValuePair("status", Integer.toString(state)));
	}

	/**
	 * 设置 视频状态，直播结束
	 */
	public static void setLiveEnd(String liveid) {
		if (!TextUtils.isEmpty(liveid)) {
			// Sends status 4; setReconnection and setLivePausing send 2 and 3 through the same
			// request.
			int state = 4;

			setLiveStatus(liveid, state);
		}
	}

	/**
	 * 设置直播状态—直播中断
	 */
	public static void setReconnection(String liveid) {
		if (!TextUtils.isEmpty(liveid)) {
			int state = 2;
			setLiveStatus(liveid, state);
		}
	}

	/**
	 * 设置直播状态-暂停
	 */
	public static void setLivePausing(String liveid) {
		if (!TextUtils.isEmpty(liveid)) {
			int state = 3;
			setLiveStatus(liveid, state);
		}
	}

	public static String getDeviceInfo() {
		return deviceInfo;
	}

	public static void getUserinfo(AsyncHttpResponseHandler handler, String uid) {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("uid", uid);
		HttpClient.asyncPost("http://live-api.example/api/live/getuserinfo",
				handler, parameters);

	}

	public static void getinfo(AsyncHttpResponseHandler handler, String liveid) {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("liveid", liveid);
		HttpClient.asyncPost("http://live-api.example/api/live/getinfo",
				handler, parameters);
	}

	public static void getliveuser(AsyncHttpResponseHandler handler) {
		HttpClient.asyncPost("http://live-api.example/api/live/getliveuser",
				handler);
	}

	public static void getuploadpath(AsyncHttpResponseHandler handler,
			String liveid) {
		HttpClient.asyncPostJson(
				"http://live-api.example/api/live/getuploadpath", handler,
				new NameValuePair("liveid", liveid));
	}

	/**
	 * Same request as the handler overload, but the caller receives HttpClient's String result
	 * instead of a callback.
	 */
	public static String getuploadpath(String liveid) {
		return HttpClient.PostJson(
				"http://live-api.example/api/live/getuploadpath",

				new NameValuePair("liveid", liveid));
	}

	public static void initApp(Context context, String appkey, String token) {
		HttpClient.init(appkey, token);
		initDeviceinfo(context);
	}

	public static void initDeviceinfo(Context context) {
		Build build = new Build();
		StringBuilder deviceInfo = new StringBuilder(100);

		deviceInfo.append("Model=" + Build.MODEL);

		String versionName = "";
		int versionCode = 0;
		// Without a context, or if the package lookup throws, the string holds only the model,
		// e.g. Model=X; on success it reads Model=X&VN=name&VC=code&OS=release&PRODUCT=product.
		if (null != context) {
			PackageManager manager = context.getPackageManager();
			try {
				PackageInfo info = manager.getPackageInfo(
						context.getPackageName(), 0);
				versionName = info.versionName;
				versionCode = info.versionCode;
				deviceInfo.append("&" + "VN=" + versionName);
				deviceInfo.append("&" + "VC=" + versionCode);
				deviceInfo.append("&" + "OS=" + Build.VERSION.RELEASE);
				deviceInfo.append("&" + "PRODUCT=" + Build.PRODUCT);

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		// Overwrites the static field, so later getDeviceInfo calls see this string.
		LiveUtils.deviceInfo = deviceInfo.toString();
	}

	public static String postFile(String url, String file, String liveid) {

		ArrayList<NameValuePair> filelist = new ArrayList<NameValuePair>();
		filelist.add(new NameValuePair("upfile", file));
		// The file goes out as a single part named upfile with liveid as an extra field, and the
		// first argument is passed as null.
		return HttpClient.postFile(null, url, filelist, new NameValuePair(
				"liveid", liveid));

	}

}
