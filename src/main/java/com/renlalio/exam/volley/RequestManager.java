package com.renlalio.exam.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renlalio.exam.JuziApp;

/**
 * Holds the app's one Volley RequestQueue, created on first use.
 */
public class RequestManager {
    private static RequestQueue sRequestQueue;

    /**
     * Synchronized so threads racing on first use share one queue. The app context keeps the queue
     * from holding an activity.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(JuziApp.getAppContext());
        }
        return sRequestQueue;
    }

    /**
     * Queues the request under the given tag.
     */
    public static void addRequest(Request<?> request, Object tag) {
        // The tag lets the queue's cancelAll(tag) cancel a group of requests.
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    /**
     * Plain GET whose body goes to listener as a string (listener may be null); errors are
     * dropped. The url is the tag.
     */
    public static void get(String url, Response.Listener<String> listener) {
        // Volley skips error delivery when the ErrorListener is null. All GETs to the same url
        // share one tag.
        addRequest(new StringRequest(url, listener, null), url);
    }
}
