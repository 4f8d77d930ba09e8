/*
 * Shows one news category as a list: onCreateView builds a plain ListView on newsList, then queues
 * a GET of a JSON array at the "link" argument on the shared request queue. The response callback
 * refills newsList in place and notifies the adapter, so the adapter and the tap handler always
 * work on the same list object. A tap stores the article's title as visited through SessionManager
 * and starts NewsReading with the article's link.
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
import com.android.volley.toolbox.JsonArrayRequest;
import com.caltelix.businesstvnepal.MainApplication;
import com.caltelix.businesstvnepal.R;
import com.caltelix.businesstvnepal.activities.NewsReading;
import com.caltelix.businesstvnepal.adapter.NewsViewAdapter;
import com.caltelix.businesstvnepal.utils.LatestObject;
import com.caltelix.businesstvnepal.utils.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One news category: loads the list at the "link" argument and shows it. A tap records the
 * article as visited and opens it.
 */
public class NewsTabFragment extends Fragment {

    /**
     * The adapter is built on this list object, and it is only cleared and refilled, never
     * reassigned, so the adapter keeps seeing the current rows.
     */
    private ArrayList<LatestObject> newsList = new ArrayList<>();
    private NewsViewAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new NewsViewAdapter(getActivity(), R.layout.news_view_layout, newsList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes newsList directly; the ListView has no header rows, so
                // positions and list indexes match.
                LatestObject news = newsList.get(position);
                new SessionManager(getActivity()).setItemVisited(news.getTitle());
                // Redraws the rows right after the visited flag is saved.
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(getActivity(), NewsReading.class);
                intent.putExtra("link", news.getLink());
                startActivity(intent);
            }
        });
        // getArguments() is dereferenced without a check, so the fragment has to be created with
        // an arguments bundle holding "link".
        makeJsonArrayRequest(getArguments().getString("link"));
        return listView;
    }

    private void makeJsonArrayRequest(String link) {
        MainApplication.getRequestQueue(getActivity()).add(new JsonArrayRequest(Request.Method.GET, link,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Clearing first makes a second response, for example after the view is
                        // rebuilt, replace the rows instead of appending duplicates.
                        newsList.clear();
                        for (int i = 0; i < response.length(); i++) {
                            // Each item is parsed on its own: one missing date, title, img or link
                            // is logged and skipped while the rest still show; with three items
                            // where the second lacks "img", two rows appear.
                            try {
                                JSONObject curr = response.getJSONObject(i);
                                LatestObject news = new LatestObject();
                                news.setDate(curr.getString("date"));
                                news.setTitle(curr.getString("title"));
                                news.setImage(curr.getString("img"));
                                news.setLink(curr.getString("link"));
                                newsList.add(news);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }));
    }
}
