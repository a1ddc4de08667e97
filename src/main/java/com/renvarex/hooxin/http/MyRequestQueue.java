package com.renvarex.hooxin.http;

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

/**
 * Keeps two process-wide Volley queues: one with no cache on a BasicNetwork, and one from
 * Volley.newRequestQueue that caches. initRequestQueue must run first; before that,
 * getRequestQueue returns null for either type.
 */
public abstract class MyRequestQueue {


    private static RequestQueue requestQueue_noCache = null;

    private static RequestQueue requestQueue_cache = null;


    /** 没有缓存的RequestQueue*/
    public static final int NOCACHE = 0;

    /** 有缓存的RequestQueue*/
    public static final int CACHE = 1;

    public static void initRequestQueue(Context context){

        // Both fields are assigned together, so later calls skip the body entirely.
        if(null == requestQueue_cache && null == requestQueue_noCache){
            HttpStack stack = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                stack = new HurlStack();
            } else {
                stack = new HttpClientStack(AndroidHttpClient.newInstance("volley/0"));
            }

            Network network = new BasicNetwork(stack);

            requestQueue_noCache = new RequestQueue(new NoCache(), network);
            // Started by hand because the RequestQueue constructor does not start it;
            // Volley.newRequestQueue below starts its own queue.
            requestQueue_noCache.start();

            requestQueue_cache = Volley.newRequestQueue(context);
        }

    }


    /** 根据类型获取RequestQueue
     *
     * @return*/
    public static RequestQueue getRequestQueue(int type){

        RequestQueue requestQueue;

        switch (type){

            case NOCACHE:
                requestQueue = requestQueue_noCache;
                break;
            case CACHE:
                requestQueue = requestQueue_cache;
                break;

            // Any value other than NOCACHE or CACHE falls back to the caching queue; for example,
            // type 5 returns requestQueue_cache.
            default: //有cache
                requestQueue = requestQueue_cache;
                break;
        }

        return requestQueue;
    }



}
