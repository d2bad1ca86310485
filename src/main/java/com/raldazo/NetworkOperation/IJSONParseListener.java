/*
 * Callback contract for network results: a JSON object, JSON array or raw string on success, or a
 * Volley error, each with a request code.
 */
package com.raldazo.NetworkOperation;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IJSONParseListener {
    void SuccessResponse(JSONObject object, int requestCode);
    void SuccessResponseArray(JSONArray object, int requestCode);
    void SuccessResponseRaw(String object, int requestCode);
    void ErrorResponse(VolleyError error, int requestCode);

}
