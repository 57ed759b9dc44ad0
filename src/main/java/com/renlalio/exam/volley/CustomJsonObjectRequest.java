/*
 * Sends JSON requests through Volley and adds the saved login token to each request's headers. The
 * token is read when the headers are asked for, not when the request is built.
 */
package com.renlalio.exam.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renlalio.exam.usercenter.UserDataManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON request to the app's server that carries the login token (UserDataManager.getLogin(),
 * key "token") in a "token" header while the user is logged in.
 */
public class CustomJsonObjectRequest extends JsonObjectRequest {

    /**
     * Leaves the HTTP method to JsonObjectRequest, which picks POST when jsonRequest is not null
     * and GET otherwise.
     */
    public CustomJsonObjectRequest(String url, JSONObject jsonRequest,
                                   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    public CustomJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The headers are copied into a new map, because the base map may not accept put.
        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
        String token = UserDataManager.getContentValue(UserDataManager.getLogin(), "token", "");
        // An empty token adds no header at all, rather than a blank one.
        if (!token.isEmpty()) {
            headers.put("token", token);
        }
        return headers;
    }
}
