/*
 * Assembles YouTube Data API URLs by plain string concatenation from two static fields that
 * MainActivity sets in onCreate. If they are read before being set, the null values appear as the
 * text "null" inside the URL.
 */
package com.caltelix.businesstvnepal.utils;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Builds the YouTube Data API v3 URLs. The base address and the key are settings, which
 * MainActivity copies in when it starts.
 */
public class LinkConfig {

    public static String API_KEY_ANDROID;
    public static String youtubeApiUrl;

    /**
     * The channel's videos, newest first.
     */
    public static String getYoutubeSearchUrlForLatest(String channelId, String count) {
        return getYoutubeSearchUrl(channelId, "date", count);
    }

    /**
     * The channel's videos, most viewed first.
     */
    public static String getYoutubeSearchUrlForPopular(String channelId, String count) {
        return getYoutubeSearchUrl(channelId, "viewCount", count);
    }

    /**
     * Values are put in without URL encoding, so channelId, order and count must already be
     * URL-safe; count becomes maxResults.
     */
    private static String getYoutubeSearchUrl(String channelId, String order, String count) {
        return youtubeApiUrl + "search?key=" + API_KEY_ANDROID + "&channelId=" + channelId
                + "&part=snippet,id&order=" + order + "&maxResults=" + count + "&type=video";
    }

    /**
     * The statistics (view counts) of the given videos, in the order given.
     */
    public static String getYoutubeVideoUrl(ArrayList<String> videoIds) {
        // Ids are joined with commas, so ids a and b give "id=a,b"; an empty list gives "id=" with
        // nothing after it.
        return youtubeApiUrl + "videos?key=" + API_KEY_ANDROID + "&id=" + TextUtils.join(",", videoIds)
                + "&part=statistics";
    }
}
