/*
 * Callback contract for a JSON object result or a Volley error, each with a request code.
 */
package com.raldazo.NetworkOperation;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface IParseListener {
    void SuccessResponse(JSONObject object, int requestCode);
    void ErrorResponse(VolleyError error, int requestCode);

}
