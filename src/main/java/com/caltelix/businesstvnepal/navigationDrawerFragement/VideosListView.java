/*
 * Lists one video category with two requests chained through a response callback: getVideos
 * fetches the YouTube search JSON at the "url" argument and fills videosList and videoIdArray in
 * step, then getVideoViews fetches statistics for those ids and fills viewsCount. The three lists
 * are fields shared with the adapter and the tap handler, and they are cleared and refilled, never
 * reassigned. A tap sends all three lists and the tapped position to YoutubePlayerActivity.
 */
package com.caltelix.businesstvnepal.navigationDrawerFragement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caltelix.businesstvnepal.MainApplication;
import com.caltelix.businesstvnepal.activities.YoutubePlayerActivity;
import com.caltelix.businesstvnepal.adapter.VideosListViewAdapter;
import com.caltelix.businesstvnepal.utils.LinkConfig;
import com.caltelix.businesstvnepal.utils.VideosListObj;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One video category: loads the YouTube search at the "url" argument, then the videos' view
 * counts, and lists them. A tap opens the player with the same extras as the Live screen sends.
 */
public class VideosListView extends Fragment {

    /**
     * videosList and videoIdArray grow together: an item reaches both only when all its fields
     * parse, so index i in one matches index i in the other.
     */
    private ArrayList<VideosListObj> videosList = new ArrayList<>();
    private ArrayList<String> videoIdArray = new ArrayList<>();
    /**
     * Formatted view counts, filled by the second request in the order of the statistics
     * response's items.
     */
    private ArrayList<String> viewsCount = new ArrayList<>();
    private VideosListViewAdapter adapter;

    /**
     * The search URL travels in the arguments, so a re-created fragment can load its list again
     * from it.
     */
    public static VideosListView getInstance(String youtubeSearchUrl) {
        VideosListView fragment = new VideosListView();
        Bundle args = new Bundle();
        args.putString("url", youtubeSearchUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new VideosListViewAdapter(getActivity(), videosList, viewsCount);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(getActivity(), YoutubePlayerActivity.class);
                // The lists go into the Intent as they stand at the tap; viewsCount may still be
                // empty if the statistics request has not answered yet.
                intent.putParcelableArrayListExtra("VIDEOS_LIST", videosList);
                intent.putStringArrayListExtra("VIEWS_COUNT", viewsCount);
                // putExtra with an ArrayList stores it as a Serializable, unlike the two typed
                // list extras above, so the receiving side reads it with getSerializableExtra.
                intent.putExtra("VIDEO_ID_ARRAY", videoIdArray);
                intent.putExtra("POSITION", position);
                startActivity(intent);
            }
        });
        getVideos(getArguments().getString("url"));
        return listView;
    }

    private void getVideos(String url) {
        MainApplication.getRequestQueue(getActivity()).add(new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        videosList.clear();
                        videoIdArray.clear();
                        // optJSONArray gives null when "items" is absent, which the loop condition
                        // covers, so a body without items leaves the list empty instead of
                        // throwing.
                        JSONArray items = response.optJSONArray("items");
                        for (int i = 0; items != null && i < items.length(); i++) {
                            try {
                                JSONObject item = items.getJSONObject(i);
                                JSONObject snippet = item.getJSONObject("snippet");
                                VideosListObj video = new VideosListObj();
                                // An item lacking the "high" thumbnail, the title, publishedAt or
                                // id.videoId throws here or below and is skipped whole.
                                video.setVideoIcon(snippet.getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                                video.setVideoTitle(snippet.getString("title"));
                                // The first ten characters are the year-month-day part of the ISO
                                // 8601 timestamp; a shorter value throws and the item is skipped.
                                video.setVideoDate(snippet.getString("publishedAt").substring(0, 10));
                                videoIdArray.add(item.getJSONObject("id").getString("videoId"));
                                videosList.add(video);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // The statistics request can only go out after this loop, because its URL
                        // is made from the collected ids.
                        getVideoViews(LinkConfig.getYoutubeVideoUrl(videoIdArray));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }));
    }

    private void getVideoViews(String videoUrl) {
        MainApplication.getRequestQueue(getActivity()).add(new JsonObjectRequest(Request.Method.GET, videoUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Clearing first keeps a repeated response from appending a second set of
                        // counts.
                        viewsCount.clear();
                        JSONArray items = response.optJSONArray("items");
                        // The pattern groups digits by thousands with the default locale's
                        // separator and shows no fraction, so "1234567" becomes "1,234,567" where
                        // the separator is a comma.
                        DecimalFormat decimalFormat = new DecimalFormat("#,###,###,###");
                        for (int i = 0; items != null && i < items.length(); i++) {
                            try {
                                String viewCount = items.getJSONObject(i).getJSONObject("statistics").getString("viewCount");
                                // The API gives the count as a string, hence the parse; a
                                // non-numeric value throws and that entry is left out.
                                viewsCount.add(decimalFormat.format(Double.parseDouble(viewCount)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }));
    }
}
