package com.raldazo.NetworkOperation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends one request through MyVolley's queue. The Bundle's entries are the form fields of a POST
 * or PUT body, and the saved access_token, when there is one, goes as a Bearer header. The reply
 * comes back to the listener with the request code.
 */
public class JSONRequestResponse {

    private Context context;

    public JSONRequestResponse(Context context) {
        this.context = context;
    }

    /**
     * Every caller passes false as isCache; a reply is never served from Volley's cache.
     */
    public void getResponse(int method, String url, final int requestCode, final IJSONParseListener listener,
                            final Bundle params, boolean isCache) {
        final SharedPreferences logindetails = context.getSharedPreferences("logindetails", Context.MODE_PRIVATE);

        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject object;
                try {
                    object = new JSONObject(response);
                } catch (Exception e) {
                    listener.ErrorResponse(new ParseError(e), requestCode);
                    return;
                }
                listener.SuccessResponse(object, requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Error for request " + requestCode + " ----- " + error);
                listener.ErrorResponse(error, requestCode);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                for (String key : params.keySet()) {
                    map.put(key, params.getString(key));
                }
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String token = logindetails.getString("access_token", "");
                if (!token.equalsIgnoreCase("")) {
                    headers.put("Authorization", "Bearer " + token);
                }
                return headers;
            }
        };
        request.setShouldCache(isCache);
        MyVolley.getRequestQueue().add(request);
    }
}
