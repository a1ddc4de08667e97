/*
 * Keeps two process-wide Volley queues and hands one out by type. One queue has no cache and runs
 * on its own network stack. The other comes from Volley.newRequestQueue and has its default disk
 * cache. Both are created together on the first initRequestQueue or getRequestQueue call, because
 * the check requires both to be null.
 */
package com.renvarex.hxsdk.http;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.Volley;

public abstract class MyRequestQueue {

    public static final int NOCACHE = 0;
    public static final int CACHE = 1;

    private static RequestQueue requestQueue_cache = null, requestQueue_noCache = null;

    public static void initRequestQueue(Context context) {
        if (requestQueue_cache == null && requestQueue_noCache == null) {
            HttpStack stack;
            // HurlStack is used from API 9 up; older levels fall back to the Apache-based
            // HttpClientStack.
            if (Build.VERSION.SDK_INT >= 9) {
                stack = new HurlStack();
            } else {
                stack = new HttpClientStack
                        (AndroidHttpClient.newInstance("volley/0"));
            }

            Network network = new BasicNetwork(stack);

            // NoCache keeps no responses. This queue must be started by hand, while
            // Volley.newRequestQueue starts its own.
            requestQueue_noCache = new RequestQueue(new NoCache(), network);

            requestQueue_noCache.start();

            requestQueue_cache = Volley.newRequestQueue(context);
        }
    }

    /**
     * Any type other than NOCACHE, such as 5, falls through to the caching queue.
     */
    public static RequestQueue getRequestQueue(int type, Context context) {
        if (requestQueue_cache == null && requestQueue_noCache == null) {
            initRequestQueue(context);
        }
        RequestQueue requestQueue;
        switch (type) {
            case NOCACHE:
                requestQueue = requestQueue_noCache;
                break;
            case CACHE:
                requestQueue = requestQueue_cache;
                break;
            default:
                requestQueue = requestQueue_cache;
                break;
        }
        return requestQueue;
    }
}
