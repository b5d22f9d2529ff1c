/*
 * Keeps process-wide authorization state for a set of feature tiers and asks native methods
 * whether each tier may be used. init stores the application context and keys in static fields
 * that later calls read, so it should run first; saveData, loadSavedAppSecret and loadLastLiveId
 * use appContext without a null check. Each enableX method passes one index constant to
 * checkEnable and calls reinit on any result other than AUTH_OK. The live-stream and export paths
 * build a signature string and call native code, while getJniRtmp and getExportJson parse JSON
 * replies into the saved live id or the export flag and message.
 */
package com.alvaza.base.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.alvaza.base.net.SHA1;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public final class AlvaZaAuth {

	/**
	 * Index values passed unchanged to the native enableItem through checkEnable, one per enableX
	 * method.
	 */
	private static final int LIVE_BASE = 0;
	private static final int LIVE_YUN = 1;
	private static final int YUN_YUN = 2;
	private static final int EDITOR_BASE = 3;
	private static final int EDITOR_ADV = 4;
	private static final int SCREEN_BASE = 5;
	private static final int SCREEN_ADV = 6;
	private static final int EDITOR_LITE = 7;

	/** Authorization is normal */
	public static final int AUTH_OK = 0;
	/** Unauthorized */
	public static final int AUTH_NONACTIVATED = -1;
	/** Authorization has expired */
	public static final int AUTH_EXPIRED = 1;
	/** UnAuthorized Tips */
	public static final String AUTH_NONACTIVATED_STR = "This feature is not yet available!";
	/** Authorization expired Tips */
	public static final String AUTH_EXPIRED_STR = "This feature has expired, please contact us!";

	public static native void checkAppkey(Context context, String appKey,
			String appSecret, String nonce, String signature, String extra);

	public static native int enableItem(int index);

	public static native boolean inited();

	public static native void checkExport(Context context, String appkey);

	/**
	 * Holds the application context rather than the caller's context, since init stores
	 * getApplicationContext().
	 */
	@SuppressLint("StaticFieldLeak")
	public static Context appContext;
	public static String appKey;
	public static String appSecret;
	public static boolean initialized;
	public static String extra;
	public static String exportMsg;
	/**
	 * Starts true, so export is allowed until getExportJson reads code 2002; checkExport and
	 * getExportJson both reset it to true first.
	 */
	public static boolean exportEnabled = true;

	/**
	 * Init it with your App Keys and App Tokens
	 */
	public static void init(Context context, String appKey, String appSecret) {
		init(context, appKey, appSecret, null);
	}

	/** Initializes again with the last given keys */
	public static void reinit() {
		// Reuses whatever the static fields hold; before any init, appContext is null and init
		// only clears initialized.
		init(appContext, appKey, appSecret, extra);
	}

	public static void init(Context context, String appKey, String appSecret,
			String extra) {
		// A null context leaves the stored keys untouched and marks the class uninitialized, so
		// checkEnable then returns AUTH_EXPIRED.
		if (null == context) {
			initialized = false;
			return;
		}

		appContext = context.getApplicationContext();
		String secretKey = "";
		if (! TextUtils.isEmpty(appKey)) {
			secretKey = appKey;
		}

		// An empty or null key still calls the native check with all nulls before giving up.
		if (TextUtils.isEmpty(secretKey)) {

			checkAppkey(null, null, null, null, null, null);
			initialized = false;
			return;
		}
		// Keys are stored before the secret is checked, so a key with an empty secret still counts
		// as initialized.
		initialized = true;
		AlvaZaAuth.appKey = secretKey;
		AlvaZaAuth.appSecret = appSecret;
		AlvaZaAuth.extra = extra;
		if (TextUtils.isEmpty(appSecret)) {
			return;
		}
		// Reads the secret persisted by saveData; this depends on appContext having been set
		// above.
		String savedSecret = loadSavedAppSecret();
		if (TextUtils.isEmpty(savedSecret)) {
			AlvaZaAuth.appSecret = appSecret;
		}
		// Secrets longer than 32 characters are cut before signing; a 40-character secret signs
		// with characters 0 through 31.
		if (appSecret.length() > 32) {
			appSecret = appSecret.substring(0, 32);
		}
		String crysel = buildSignature(secretKey, appSecret);
	}

	/**
	 * Every enableX method returns the state computed before reinit, so the caller sees the
	 * failure even if reinit would now succeed.
	 */
	public static int enableLiveBase() {
		int state = checkEnable(LIVE_BASE);
		if (state != AUTH_OK) {
			reinit();
		}
		return state;
	}

	public static int enableLiveYun() {
		int state = checkEnable(LIVE_YUN);
		if (state != AUTH_OK) {
			reinit();
		}
		return state;

	}

	public static int enableYunYun() {
		int state = checkEnable(YUN_YUN);
		if (state != AUTH_OK) {
			reinit();
		}
		return state;
	}

	public static int enableEditorBase() {
		int state = checkEnable(EDITOR_BASE);
		if (state != AUTH_OK) {
			reinit();
		}
		return state;
	}

	public static int enableEditorAdv() {
		int state = checkEnable(EDITOR_ADV);
		if (state != AUTH_OK) {
			reinit();
		}
		return state;
	}

	public static int enableScreenBase() {
		int state = checkEnable(SCREEN_BASE);
		if (state != AUTH_OK) {
			reinit();
		}
		return state;
	}

	public static int enableScreenAdv() {
		int state = checkEnable(SCREEN_ADV);
		if (state != AUTH_OK) {
			reinit();
		}
		return state;
	}

	public static int enableEditorLite() {
		int state = checkEnable(EDITOR_LITE);
		if (state != AUTH_OK) {
			reinit();
		}
		return state;
	}

	/**
	 * Reports AUTH_EXPIRED, not AUTH_NONACTIVATED, when init has not succeeded; otherwise the
	 * native result is returned unchanged.
	 */
	public static int checkEnable(int type) {
		if (!initialized) {
			return AUTH_EXPIRED;
		}
		return enableItem(type);
	}

	/**
	 * Updates the in-memory secret and persists it under appSecret in the private data
	 * preferences; apply writes in the background.
	 */
	public static void saveData(String appSecret) {
		AlvaZaAuth.appSecret = appSecret;
		SharedPreferences shared = appContext.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("appSecret", appSecret);
		editor.apply();
	}

	public static String loadSavedAppSecret() {
		SharedPreferences shared = appContext.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		return shared.getString("appSecret", "");
	}

	/**
	 * Produces Appkey:key_Nonce:nonce_Timestamp:seconds_Signature:digest, where the SHA-1 digest
	 * covers secret, nonce and timestamp joined in that order; the timestamp is whole Unix
	 * seconds, so identical inputs within one second give the same string.
	 */
	public static String buildSignature(String key, String secret) {
		String nonce = "1234566";
		String stamp = Long.toString(System.currentTimeMillis() / 1000);

		return "Appkey:" + key + "_Nonce:" + nonce + "_" + "Timestamp:" + stamp
				+ "_" + "Signature:" + SHA1.toSHA1(secret + nonce +

				stamp);
	}

	public static String loadLastLiveId() {
		SharedPreferences shared = appContext.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		return shared.getString("lastLiveId", "");
	}

	/**
	 * Unlike loadLastLiveId, this does nothing when appContext is still null.
	 */
	public static void saveLastLiveId(String liveId) {
		if (appContext == null) {
			return;
		}
		SharedPreferences shared = appContext.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("lastLiveId", liveId);
		editor.apply();
	}

	/**
	 * An empty id is treated by getUidRtmp and getJniRtmp as no previous stream.
	 */
	public static void clear() {
		saveLastLiveId("");
	}

	public static native void getLiveRtmp(String lastUid);

	public static void getUidRtmp(final String lastUid) {
		/* 偿试上次结束直播 */
		String lastLiveid = loadLastLiveId();
		// A saved id is first reported as ended, and the native request waits 500 ms after that
		// report is started; new Handler() uses the calling thread's Looper, so the caller's
		// thread must have one.
		if (!TextUtils.isEmpty(lastLiveid)) {
			LiveUtils.setLiveEnd(lastLiveid);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getLiveRtmp(lastUid);
				}
			}, 500);
		} else {
			getLiveRtmp(lastUid);
		}
		/* 请求rtmp */
	}

	public static void getJniRtmp(String result) {
		if (TextUtils.isEmpty(result)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			// getInt throws when code is absent; the catch below then leaves the saved id
			// unchanged.
			int code = json.getInt("code");
			
			if (code == 200) {
				JSONObject data = json.getJSONObject("data");
				// getJSONObject throws if data is missing; a missing liveid saves an empty string,
				// the same as clear().
				saveLastLiveId(data.optString("liveid", ""));
			} else {
				/* 请求失败，结束上次直播并重置 */
				String lastLiveid = loadLastLiveId();
				// On any non-200 code the previous stream is ended and forgotten, so the next
				// getUidRtmp does not end it again.
				if (!TextUtils.isEmpty(lastLiveid)) {
					LiveUtils.setLiveEnd(lastLiveid);
					saveLastLiveId("");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Whether Export is limited
	 * 
	 * @return true normal export;false limited
	 */
	public static boolean exportEnable() {
		return exportEnabled;
	}

	/**
	 * Prohibition Tips
	 * 
	 * @return tips
	 */
	public static String exportFailedMsg() {
		return exportMsg;
	}

	/**
	 * Flag and message are reset first, so when any precondition below fails, export stays allowed
	 * with no message; a key containing a dash also skips the check.
	 */
	public static void checkExport() {
		exportEnabled = true;
		exportMsg = null;

		String secretKey;
		if (appContext == null || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(appKey)
				|| appKey.contains("-")) {
			return;
		}
		// Signs with at most the first 32 characters of the secret, as init does.
		if (appSecret.length() > 32) {
			secretKey = appSecret.substring(0, 32);
		} else {
			secretKey = appSecret;
		}

		String csl = buildSignature(appKey, secretKey);

		// The whole signature string goes in as the native method's appkey argument.
		checkExport(appContext, csl);
	}

	/**
	 * Export check network response before parsing
	 * 
	 * @param json
	 *            - json string
	 */
	public static void getExportJson(String json) {
		exportEnabled = true;
		if (TextUtils.isEmpty(json)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A missing code counts as 200; only 2002 blocks export, using the reply's message or
			// a fallback as the tip, and every other code leaves export enabled.
			int code = jsonObject.optInt("code", 200);
			if (code == 2002) {
				exportEnabled = false;
				exportMsg = jsonObject.optString("message", "==2002");

			} else if (code != 200) {
				jsonObject.optString("message", "未知错误");

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
