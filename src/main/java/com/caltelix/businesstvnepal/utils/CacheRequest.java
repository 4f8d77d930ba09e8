/*
 * A Volley request that hands the raw NetworkResponse to its listener and always stores a cache
 * entry with fixed lifetimes. Volley calls parseNetworkResponse on a worker thread, where both
 * expiry times are set from the current clock, and then delivers the response on the main thread
 * through deliverResponse.
 */
package com.caltelix.businesstvnepal.utils;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Delivers the raw response and keeps it in Volley's cache whatever the server's headers say:
 * for three minutes it is served from the cache alone, then from the cache while it is fetched
 * again, and after a day it expires.
 */
public class CacheRequest extends Request<NetworkResponse> {

    /**
     * 3 * 60 * 1000 = 180,000 ms after the response arrives, used as softTtl.
     */
    private static final long CACHE_HIT_BUT_REFRESHED = 3 * 60 * 1000;
    /**
     * 86,400,000 ms, used as ttl; the product still fits in an int, so no long arithmetic is
     * needed.
     */
    private static final long CACHE_EXPIRED = 24 * 60 * 60 * 1000;

    private final Response.Listener<NetworkResponse> listener;

    public CacheRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                        Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        // parseCacheHeaders returns null when the headers forbid caching, such as no-store or
        // no-cache; a bare entry with the body and headers is built then, so the response is
        // cached anyway.
        if (cacheEntry == null) {
            cacheEntry = new Cache.Entry();
            cacheEntry.data = response.data;
            cacheEntry.responseHeaders = response.headers;
        }
        // Both times are overwritten even on an entry parsed from headers, so the server's max-age
        // or Expires never decides the lifetime.
        long now = System.currentTimeMillis();
        cacheEntry.softTtl = now + CACHE_HIT_BUT_REFRESHED;
        cacheEntry.ttl = now + CACHE_EXPIRED;
        return Response.success(response, cacheEntry);
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }
}
