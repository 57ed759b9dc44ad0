/*
 * Refreshes VIP status and lesson data by queuing Volley requests: one member-info request when
 * logged in, and one lesson-list request for each entry of UserDataManager.idx_subject. Responses
 * fill the shared fields vip and mlesNew, and ready_flag holds how many requests are still
 * outstanding. The response and error callbacks call onReady. When the count runs out, onReady
 * merges vip into the login data, patches each subject's cached video list, commits ConfigWrapper
 * and broadcasts com.renlalio.exam.vip_complete. Lesson fields are also written to the VIDEO table
 * as each response arrives.
 */
package com.renlalio.exam.update;

import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renlalio.exam.JuziApp;
import com.renlalio.exam.common.data.SqliteDbManager;
import com.renlalio.exam.env.AppEnv;
import com.renlalio.exam.usercenter.UserDataManager;
import com.renlalio.exam.utils.ConfigWrapper;
import com.renlalio.exam.volley.CustomJsonObjectRequest;
import com.renlalio.exam.volley.RequestManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckVipTask implements Runnable {
	/**
	 * Collected VIP keys such as k1_expire or k4_right; they reach the login data only in onReady.
	 */
	private ContentValues vip = new ContentValues();
	/**
	 * Maps a lesson id to its changed columns, used to patch the in-memory lesson lists once all
	 * requests finish.
	 */
	private Map<Integer, ContentValues> mlesNew = new HashMap<Integer, ContentValues>();
	private int ready_flag=0;
	
	/**
	 * Parses tm as yyyy-MM-dd, which gives local midnight, and returns true when that moment is
	 * now or earlier, so today's date already counts as expired. An unparsable or empty string is
	 * logged and returns false, so an empty vipEndTime is still stored.
	 */
	private boolean expire_out(String tm){
		boolean expire = false;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date expireTime = format.parse(tm);
			if (expireTime.compareTo(new Date()) <= 0) {
				expire = true;
			}
		} catch (Exception e) {
			Log.e("expire_out", e.getMessage());
		}
		return expire;
	}
	
	@Override
	public void run() {
		// The full request count is set before any request is queued, so an early callback cannot
		// bring it to zero while requests remain; three subjects plus a login make 4.
		ready_flag = UserDataManager.idx_subject.length;
		
		boolean blogged = UserDataManager.isLogin();
		if (blogged) {
			ready_flag++;
			RequestManager.addRequest(new CustomJsonObjectRequest(AppEnv.URL_MYINFO, null, 
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// Without a data object no vip keys are set, but the request still
							// counts as done.
							JSONObject result = UserDataManager.getJsObject(response, "data", null);
							if (result != null) {
								JSONObject k1 = UserDataManager.getJsObject(result, "userVip1", null);
								if (k1 != null) {
									String expire = UserDataManager.getJsObject(k1, "vipEndTime", "");
									// Only an unexpired end date is stored; right, isRefund and
									// salesActivityId are stored either way.
									if (!expire_out(expire)) {
										vip.put("k1_expire", expire);
									}
									vip.put("k1_right", UserDataManager.getJsObject(k1, "right", 0));
									vip.put("k1_isRefund", UserDataManager.getJsObject(k1, "isRefund", 0));
									vip.put("k1_miniVip", UserDataManager.getJsObject(k1, "salesActivityId", 0));
								}
								JSONObject k4 = UserDataManager.getJsObject(result, "userVip4", null);
								if (k4 != null) {
									String expire = UserDataManager.getJsObject(k4, "vipEndTime", "");
									if (!expire_out(expire)) {
										vip.put("k4_expire", expire);
									}
									vip.put("k4_right", UserDataManager.getJsObject(k4, "right", 0));
									vip.put("k4_isRefund", UserDataManager.getJsObject(k4, "isRefund", 0));
									vip.put("k4_miniVip", UserDataManager.getJsObject(k4, "salesActivityId", 0));
									
									
								}
							}
							onReady(1);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.d(getClass().getName(), getClass().getName() + "_VIP" + error.getMessage());
							onReady(1);
						}
					}), getClass().getName() + "_VIP");
		}
		
		for (int subject : UserDataManager.idx_subject) {
			// Logged-in users get URL_LESSON and others get URL_OPENLESSON; each request asks for
			// page 0 with size 1000.
			String url = blogged ? AppEnv.URL_LESSON : AppEnv.URL_OPENLESSON;
			RequestManager.addRequest(new CustomJsonObjectRequest(url + "?subjectType="+subject+"&page=0&size=1000", null, 
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								JSONObject result = response.getJSONObject("data");
								if (result != null && result.has("records")) {
									JSONArray lessons = result.getJSONArray("records");
									for (int i = 0; i < lessons.length(); ++i) {
										JSONObject lesson = (JSONObject) lessons.get(i);
										int lesson_id = UserDataManager.getJsObject(lesson, "id", 0);
										// A record without a nonzero id cannot be matched to a
										// VIDEO row, so it is skipped.
										if (lesson_id == 0) {
											continue;
										}
										// Only non-default fields go into values, so a zero, empty
										// or absent field leaves the existing column as it is; a
										// truePrice of 0.0 does not overwrite fee.
										ContentValues values = new ContentValues();
										int order = UserDataManager.getJsObject(lesson, "isBuy", 0);
										if (order != 0) {
											values.put("ordered", 1);
										}
										
										double fee = UserDataManager.getJsObject(lesson, "truePrice", 0.00d);
										if (0.00d != fee) {
											values.put("fee", fee);
										}
										
										String title = UserDataManager.getJsObject(lesson, "lessonName", "");
										if (!title.isEmpty()) {
											values.put("title", title);
										}
										
										String teacher = UserDataManager.getJsObject(lesson, "lecturer", "");
										if (!teacher.isEmpty()) {
											values.put("lecturer", teacher);
										}
										
										if (lesson.has("tags")) {
											JSONArray tags = lesson.getJSONArray("tags");
											if (tags != null && tags.length() > 0) {
												// Tags are stored as the JSON text of the array.
												values.put("tag", tags.toString());
											}
										}
										int video_type = UserDataManager.getJsObject(lesson, "type", 0);
										if (video_type != 0) {
											values.put("type", video_type);
										}
										
										int subject = UserDataManager.getJsObject(lesson, "subjectType", 0);
										if (subject != 0) {
											values.put("subject", subject);
										}
										// A record with no usable field gets no update and no
										// mlesNew entry; if the same id appears in a later
										// response, its values replace the earlier entry.
										if (values.size() > 0) {
											SqliteDbManager.getInstance().update("VIDEO", values, "id="+lesson_id , null);
											mlesNew.put(lesson_id, values);
										}
									}
								}
							} catch (Exception e) {
								// Records handled before a failure keep their updates, and the
								// request is still counted as done.
								Log.e(getClass().getName(), e.getMessage());
							}
							onReady(1);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(getClass().getName(), getClass().getName() + "_LESSON" + error.getMessage());
							onReady(1);
						}
					}), getClass().getName() + "_LESSON");
		}
		
	}
	
	/**
	 * flag is ignored and each call subtracts one; only a call that brings the count to zero or
	 * below goes on to the merge.
	 */
	private void onReady(int flag) {
		ready_flag--;
		if (ready_flag > 0) {
			return;
		}
		// vip values overwrite any matching keys already in the login data.
		UserDataManager.getLogin().putAll(vip);
		if (mlesNew.size() > 0) {
			for (int subject : UserDataManager.idx_subject) {
				UserDataManager dm = UserDataManager.getInstance(subject);
				List<ContentValues> lessons = dm.getVideo(subject);
				for (ContentValues lessonData : lessons) {
					// Cached lessons are matched by their id column, and lessons not in mlesNew
					// are left unchanged.
					ContentValues lc = mlesNew.get(lessonData.getAsInteger("id"));
					if (lc != null) {
						lessonData.putAll(lc);
					}
				}
			}
		}
		ConfigWrapper.commit();
		// Receivers of vip_complete are notified only after the merges and the commit above.
		JuziApp.getInstance().sendBroadcast(new Intent("com.renlalio.exam.vip_complete"));
	}

}
