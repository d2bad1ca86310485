package com.raldazo.NetworkOperation;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley queue. Every screen calls init before it sends a request.
 */
public class MyVolley {

    private static RequestQueue mRequestQueue;

    /**
     * Makes the queue the first time only, on the application context so no screen is held.
     */
    public static void init(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
