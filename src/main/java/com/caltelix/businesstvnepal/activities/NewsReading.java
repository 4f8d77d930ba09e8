/*
 * Shows one news article. onCreate reads the article's endpoint from the launching intent, then
 * sets up the share button, a bottom banner ad and the toolbar, and then requests the article. The
 * response comes back through the shared Volley queue from MainApplication. Its first JSON element
 * fills the title, date and content views, and Picasso loads its image. The share button later
 * sends the title and url set during this flow. url and rootUrl are static, so each new instance
 * overwrites the values that any other reader of them sees.
 */
package com.caltelix.businesstvnepal.activities;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.caltelix.businesstvnepal.MainApplication;
import com.caltelix.businesstvnepal.R;
import com.caltelix.businesstvnepal.utils.CacheRequest;
import com.caltelix.businesstvnepal.utils.LatestObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsReading extends AppCompatActivity {
    private static final String TAG = "NewsReading";
    private Toolbar toolbar;
    /**
     * Filled in only when the response is parsed. Until then it is null, which is what the share
     * subject would carry.
     */
    public String title;
    public String cont;
    public String link;
    public static String url;
    public static String rootUrl;
    public AdView adView;
    /**
     * Container at the bottom of the layout that getAds adds the banner view to.
     */
    LinearLayout adLinLay;
    private String jsonResponse;
    ImageView img;
    public String appVersion;

    ArrayList<LatestObject> newsObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_reading);
        // The launching intent passes the endpoint under the "link" key. The same string is both
        // fetched and shared.
        url = getIntent().getStringExtra("link");
        // Copied from MainActivity's static field when this activity is created.
        rootUrl = MainActivity.rootUrl;

        ImageButton shareIt = (ImageButton) findViewById(R.id.shareit);
        shareIt.setImageResource(R.drawable.share);
        shareIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareIt();
            }
        });

        adLinLay = (LinearLayout) findViewById(R.id.gad_bottom);
        // The ad unit id is read from a static field on MainActivity. This call must follow the
        // lookup of adLinLay, because getAds adds its view to that container.
        getAds(MainActivity.addCodeBannerAddKey);

        ImageView imgIcon = (ImageView) findViewById(R.id.toolbar_logo);
        imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.main_logo));
        imgIcon.setVisibility(View.VISIBLE);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // An empty title leaves only the logo image visible in the toolbar.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow does what the back key does for this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Runs after setContentView because the response handler looks up its views by id in this
        // layout.
        makeJsonArrayRequest();

    }

    /**
     * Returns whether an active network is connected or connecting
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Builds a smart-banner AdView for the given unit id, attaches it to adLinLay and loads a
     * default ad request. The view is kept in adView so onDestroy can release it.
     */
    private void getAds(String addKey) {
        Log.d(TAG, "getAds: " + "key" + addKey);
        adView = new AdView(this);
        adView.setAdUnitId(addKey);
        adView.setAdSize(AdSize.SMART_BANNER);

        adLinLay.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    /**
     * Method to make json array request where response starts with an array
     */
    private void makeJsonArrayRequest() {

        RequestQueue requestQueue = MainApplication.getRequestQueue(this);
        CacheRequest cacheRequest = new CacheRequest(Request.Method.GET, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {

                            jsonResponse = "";
                            // Decodes the raw body bytes using the charset named in the response
                            // headers.
                            String json = new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers));
                            // The body must be a JSON array and only its first element is read. An
                            // empty array or a missing key throws, the exception is caught, and
                            // a toast says the article is not available.
                            JSONArray jArray = new JSONArray(json);
                            JSONObject newsData = jArray.getJSONObject(0);
                            String date = newsData.getString("date");
                            title = newsData.getString("title");
                            cont = newsData.getString("content");
                            String img_link = newsData.getString("img");

                            TextView titleTextview = (TextView) findViewById(R.id.title);
                            TextView dateTextView = (TextView) findViewById(R.id.date);
                            TextView contenttextview = (TextView) findViewById(R.id.content);
                            img = (ImageView) findViewById(R.id.img);
                            titleTextview.setText(title);
                            dateTextView.setText(date);
                            contenttextview.setText(cont);

                            // Picasso shows the placeholder drawable until the image at img_link
                            // has loaded into img.
                            Picasso.with(getApplicationContext())
                                    .load(img_link)
                                    .placeholder(R.drawable.image_name)
                                    .into(img);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any JSON or view error lands here, so the layout stays unfilled and
                            // only the toast appears.
                            Toast.makeText(NewsReading.this, "News not Available", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Only timeouts get a toast. Every other error is just logged by the stack trace
                // above.
                if (error instanceof TimeoutError) {
                    Toast.makeText(NewsReading.this, "Timeout Error, Retrying", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A 5000 ms timeout with 0 retries means the request is sent once. A server that takes
        // longer than five seconds ends in the TimeoutError branch above.
        cacheRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(cacheRequest);
    }

    @Override
    protected void onDestroy() {
        // getAds sets adView during onCreate, and destroying it here releases the banner along
        // with the activity.
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Sends the endpoint url as the text and the title as the subject through the system chooser.
     * If tapped before the response arrives, the subject is still null.
     */
    private void shareIt() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

}
