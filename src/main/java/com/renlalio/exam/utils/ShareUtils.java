package com.renlalio.exam.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlalio.exam.JuziApp;
import com.renlalio.exam.R;
import com.renlalio.exam.thread.ThreadManager;
import com.renlalio.exam.volley.RequestManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareUtils {
     public static final String SHARE_SHOT_IMG = "share_shot.png";

    /**
     * Used both as the log tag and as the tag the statistics request is added to RequestManager
     * with.
     */
    private static final String TAG = "ShareUtils";
    private static final String SERVER_URL = "http://api.share-stats.example/tecc.php?share=1";
    /**
     * Form-field name under which the shared web URL is posted to SERVER_URL.
     */
    private static String SHARE_URL = "share_url";

    public static void handleShare(Context context, String title, String webUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // For title "Quiz" and url "u" the text becomes "Quiz : u" followed by the fixed suffix.
        intent.putExtra(Intent.EXTRA_TEXT, title+" : "+webUrl + " @驾校考试通");
        context.startActivity(Intent.createChooser(intent, "分享到:"));

        // The chooser call returns at once, so the statistic is queued whether or not the user
        // actually picks a target.
        Map<String, String> map = new HashMap<>();
        map.put(SHARE_URL, webUrl);
        sendStatisticOfShare(map);
    }

    /**
     * The request is built on the network handler thread and goes to the app's one Volley queue.
     */
    private static void sendStatisticOfShare(final Map<String, String> map) {
        ThreadManager.postTaskToNetworkHandler(new Runnable() {
            @Override
            public void run() {
                StringRequest stringRequest = new StringRequest(Request.Method.POST, SERVER_URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                SimpleLog.d(TAG, "send sta of share successed");
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SimpleLog.d(TAG, "send sta of share failed");
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Returns the caller's map as the POST form body, so it holds the single
                        // share_url entry.
                        return map;
                    }
                };

                // The response or error is only logged, so a failed report never reaches the user.
                RequestManager.addRequest(stringRequest, TAG);
            }
        });

    }
    public static void shareToWechat(Context context,Uri uri){
        Intent intent=createIntent(uri);
        try{context.startActivity(intent);}
        catch(Exception e){
            toastShareFailed();
            SimpleLog.e(e);
        }
    }
    public static void ShareToWechatMoments(Context context,Uri uri){
        Intent intent=createIntent(uri);
        try{context.startActivity(intent);}
        catch(Exception e){
            toastShareFailed();
            SimpleLog.e(e);
        }
    }
    public static void ShareToSinaWeibo(Context context,Uri uri){
        Intent intent=createIntent(uri);
        PackageManager packageManager=context.getPackageManager();
        List<ResolveInfo> list=null;
        try{
            // Only a failure of this query shows the toast and returns; the resulting list does
            // not change which intent is started.
            list=packageManager.queryIntentActivities(intent,PackageManager.GET_INTENT_FILTERS);

        }catch (Exception e){
            e.printStackTrace();
            toastShareFailed();
            return;
        }
        if ((list != null) && (list.size() > 0)) {
            for (int i = 0; i < list.size(); i++) {
            }
        }
        // no target activity is picked, so the system resolves the intent
        ComponentName componentName = null;
        intent.setComponent(componentName);
        // This call is outside any try block, so an exception from startActivity reaches the
        // caller.
        context.startActivity(intent);
    }
    public static void ShareToQQ(Context context,Uri uri){
        Intent intent=createIntent(uri);
        PackageManager packageManager=context.getPackageManager();
        List<ResolveInfo> list=null;
        try{
            list=packageManager.queryIntentActivities(intent,PackageManager.GET_INTENT_FILTERS);

        }catch (Exception e){
            e.printStackTrace();
            toastShareFailed();
            return;
        }
        if ((list != null) && (list.size() > 0)) {
            for (int i = 0; i < list.size(); i++) {
            }
        }
        // no target activity is picked, so the system resolves the intent
        ComponentName componentName = null;
        intent.setComponent(componentName);
        // As with the method above, an exception here is not caught and reaches the caller.
        context.startActivity(intent);
    }
    private static Intent createIntent(Uri uri){
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM,uri);
        return intent;
    }
    private static void toastShareFailed(){
        // Reads the message through the application context, so it works without the caller's
        // Context.
        CustomToastUtil.getInstance().showToast(JuziApp.getAppContext().getString(R.string.share_failed));
    }
}
