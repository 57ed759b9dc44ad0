/*
 * Runs one update check and reports the result to a handler as UpdateHandler codes. It reads the
 * local app version, builds the check URL with statistics appended, and reads the whole response
 * body into one string. It then parses that string as JSON. It sends CHECK_ERROR for a version,
 * network or parse failure, CHECK_NO_NEED_UPDATE when no newer usable version is offered, and
 * CHECK_NEED_UPDATE with a filled UpdateInfo otherwise. compareVersion decides whether the remote
 * version is newer.
 */
package com.renlalio.exam.update;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.renlalio.exam.env.AppEnv;
import com.renlalio.exam.setting.ConfigManager;
import com.renlalio.exam.statistics.Statistics;
import com.renlalio.exam.utils.SimpleLog;
import com.renlalio.exam.utils.SysUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionTask implements Runnable {
	private static String TAG = "CheckVersionTask";
	private Handler mHandler;
	
	private static String KEY_FORCE_UPDATE = "force_update";
	private static String KEY_DATA = "data";
	private static String KEY_VER = "ver";
	private static String KEY_NEED_UPDATE = "need_update";
	private static String KEY_DESCRIPTION = "des";
	private static String KEY_FILE = "url";
	private static String KEY_MD5 = "md5";
	private static String KEY_CV = "cv";
	
	/**
	 * Set at the start of run and compared with the remote ver field.
	 */
	private String mLocalVersion;
	/**
	 * When true, the stored check count for the offered version can suppress the offer, and the
	 * flag is copied into UpdateInfo.
	 */
	private boolean mIsAutoCheck;
	
	public CheckVersionTask(Handler handler , boolean isAutoCheck) {
		mHandler = handler;
		mIsAutoCheck = isAutoCheck;
	}
	
	@Override
	public void run() {
		// A failure here ends the task with CHECK_ERROR before any network call is made.
		try {
			mLocalVersion = SysUtils.getAppVer();
		} catch (Exception e) {
			SimpleLog.e(e);
			mHandler.sendEmptyMessage(UpdateHandler.CHECK_ERROR);
			return;
		}
		
		// Basic statistics are appended first, then advanced statistics are added to that URL.
		String check_version_url = Statistics.appendBasicStat(AppEnv.CHECK_VERSION_URL);
		check_version_url = Statistics.appendAdvancedStat(check_version_url);
		SimpleLog.d(TAG, "check_version_url:" + check_version_url);
		
		URL url;
		URLConnection conn;
		BufferedReader input = null;
		String result = "";
		try
		{
			url = new URL(check_version_url);
			conn = url.openConnection();
			conn.setRequestProperty("accept", "*/*");
	        conn.setRequestProperty("Connection", "Keep-Alive");
	        conn.setRequestProperty("Charset", "UTF-8");
	        // Only the connect step gets a limit, 10*1000 = 10000 ms; reads use the connection's
	        // default.
	        conn.setConnectTimeout(10*1000);
			conn.connect();
			input = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			// readLine drops line breaks, so the lines are joined with no separator, which JSON
			// parsing does not need.
			while ((line = input.readLine()) != null) {
				result += line;
			}
			SimpleLog.e("", "返回的 result === " + result);

		}
		catch(MalformedURLException e)
		{
			// Network errors are only logged, and result stays empty or partial; an empty result
			// becomes CHECK_ERROR below, and a partial one usually fails JSON parsing.
			SimpleLog.e(e);
		}
		catch(IOException e)
		{
			SimpleLog.e(e);
		} finally {
			// input is still null if the connection failed before the reader was built, so there
			// is nothing to close.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					SimpleLog.e(e);
				}
			}
		}
		
		SimpleLog.d(TAG, result);
		if(TextUtils.isEmpty(result))
		{
			mHandler.sendEmptyMessage(UpdateHandler.CHECK_ERROR);
		}
		else
		{
			SimpleLog.d(TAG, "not empty");
			UpdateInfo updateInfo = new UpdateInfo();
			try
			{
				// Anything outside the first { and the last } is cut off, so xx{"status":200}yy
				// becomes {"status":200}. With no brace, indexOf gives -1 and substring throws,
				// which is caught below as CHECK_ERROR.
				result = result.substring(result.indexOf("{"),result.lastIndexOf("}")+1);
				JSONObject data = new JSONObject(result);
				boolean forceUpdate = false;
				// Only a top-level status of 200 leads on to the update checks; any other value,
				// such as 404, sends CHECK_NO_NEED_UPDATE. A missing status throws JSONException.
				boolean needupdate = (200 == data.getInt("status"));
				if( needupdate )
				{
					SimpleLog.d(TAG, "needupdate=true");
					if (!data.has(KEY_DATA)) {
						mHandler.sendEmptyMessage(UpdateHandler.CHECK_NO_NEED_UPDATE);
						SimpleLog.d(TAG, "data is null..");
						return;
					}
					data = data.getJSONObject(KEY_DATA);
					// des is not checked here; it is read later with getString, so a missing des
					// throws and gives CHECK_ERROR.
					if (!data.has(KEY_VER) || !data.has(KEY_MD5) || !data.has(KEY_FILE)) {
						mHandler.sendEmptyMessage(UpdateHandler.CHECK_NO_NEED_UPDATE);
						SimpleLog.d(TAG, "some key is null..");
						return;
					}
					String version = data.getString(KEY_VER);
					if ((version == null) || (mLocalVersion == null)) {
						mHandler.sendEmptyMessage(UpdateHandler.CHECK_NO_NEED_UPDATE);
						SimpleLog.d(TAG, "version is null..");
						return;
					}
					// The versions are compared part by part as numbers, so "1.10" is above "1.9";
					// equal or lower remote versions send code 2.
					if ((version != null) && (mLocalVersion != null) && (compareVersion(version, mLocalVersion) <= 0)) {
						mHandler.sendEmptyMessage(UpdateHandler.CHECK_NO_NEED_UPDATE);
						SimpleLog.d(TAG, "local version higher..");
						return;
					}
					
					String file = data.getString(KEY_FILE);
					// An empty url string is treated the same as no update.
					if(TextUtils.isEmpty(file))
					{
						mHandler.sendEmptyMessage(UpdateHandler.CHECK_NO_NEED_UPDATE);
						SimpleLog.d(TAG, "url is null..");
						return;
					}
					
					SimpleLog.d(TAG, "need check autocheck");
					if (mIsAutoCheck && !forceUpdate) {
						ConfigManager cfgMgr = ConfigManager.getInstance();
						// 检查新版本进行N次后就不再检查
						int count = cfgMgr.getVersionCheckCount(version);
						// A count of 0 or 1 lets the offer through, and 2 or more suppresses it;
						// the count is only read here, not changed.
						if (count >= 2) {
							mHandler.sendEmptyMessage(UpdateHandler.CHECK_NO_NEED_UPDATE);
							return;
						}
					}
					String md5 = data.getString(KEY_MD5);
					String description = data.getString(KEY_DESCRIPTION);
					updateInfo.version = version;
					updateInfo.description = description;
					updateInfo.url = file;
					updateInfo.md5 = md5;
					updateInfo.isAutoCheck = mIsAutoCheck;
					SimpleLog.d(TAG, "need update");
					// obtainMessage ties the message to mHandler, so the UpdateInfo in msg.obj is
					// handled on that handler's thread.
					Message msg = mHandler.obtainMessage();
					if (forceUpdate) {
						msg.what = UpdateHandler.CHECK_NEED_FORCE_UPDATE;
					} else {
						msg.what = UpdateHandler.CHECK_NEED_UPDATE;
					}
					msg.obj = updateInfo;
					mHandler.sendMessage(msg);
				}
				else
				{
					mHandler.sendEmptyMessage(UpdateHandler.CHECK_NO_NEED_UPDATE);
				}
			}
			catch(JSONException e)
			{
				SimpleLog.e(e);
				mHandler.sendEmptyMessage(UpdateHandler.CHECK_ERROR);
			} catch (Exception e) {
				SimpleLog.e(e);
				mHandler.sendEmptyMessage(UpdateHandler.CHECK_ERROR);
			}
		}
		
	}
	
	// Dot-separated parts are compared in turn, as numbers when both are digits, else as text; a
	// missing part counts as "0".
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\."), pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0", y = i < pb.length ? pb[i] : "0";
			// For "1.10" against "1.9", part 0 is equal and part 1 compares 10 with 9, so the
			// result is positive. For "1.0" against "1", the padded "0" matches, so the result is
			// 0. BigInteger allows digit runs of any length. A mixed part such as "10a" falls back
			// to String.compareTo, so it sorts below "9".
			int c = x.matches("\\d+") && y.matches("\\d+") ? new BigInteger(x).compareTo(new BigInteger(y)) : x.compareTo(y);
			if (c != 0) {
				return c;
			}
		}
		// Every part matched, so the two versions count as equal.
		return 0;
	}
	
}
