/*
 * Shows a live TV channel in a SurfaceView above two horizontal strips, one of recent news items
 * and one of recent videos with view counts, and switches the page between a sized portrait layout
 * and a full-screen landscape one. On creation it copies endpoint settings from static
 * MainActivity fields and, when a network is up, starts two Volley chains: the news list request,
 * and a latest-videos request whose ids feed a second request for view counts. The live stream
 * starts only on a play-button press, which runs a timestamp fetch, MD5 signing, a stream lookup
 * and asynchronous MediaPlayer preparation in that order, each step launched from the previous
 * step's response callback. Network failures in that chain and player errors show the error
 * layout, whose retry button restarts the chain. Lifecycle callbacks reset or release the player
 * so a new data source can be set on the next press.
 */
package com.caltelix.businesstvnepal.navigationDrawerFragement;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.caltelix.businesstvnepal.MainApplication;
import com.caltelix.businesstvnepal.R;
import com.caltelix.businesstvnepal.activities.MainActivity;
import com.caltelix.businesstvnepal.activities.NewsReading;
import com.caltelix.businesstvnepal.activities.YoutubePlayerActivity;
import com.caltelix.businesstvnepal.adapter.TwoWayListViewAdapter;
import com.caltelix.businesstvnepal.adapter.TwoWayListViewVideoAdapter;
import com.caltelix.businesstvnepal.utils.CacheRequest;
import com.caltelix.businesstvnepal.utils.LatestObject;
import com.caltelix.businesstvnepal.utils.LinkConfig;
import com.caltelix.businesstvnepal.utils.SessionManager;
import com.caltelix.businesstvnepal.utils.VideoControllerView;
import com.caltelix.businesstvnepal.utils.VideosListObj;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

/**
 * Acting as its own surface callback, prepared and error listener and
 * VideoControllerView.MediaPlayerControl lets the controller's buttons call straight into this
 * instance's player, and routes surface and player events to the same fields.
 */
public class LiveFragment extends Fragment implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, VideoControllerView.MediaPlayerControl {

    final String TAG = this.getClass().getSimpleName();

    /**
     * errorLayout is the container; errorMsg is shown when the timestamp or stream lookup fails,
     * serverUnreachableError when the player or its data source fails, and retry restarts the
     * secure-URL chain.
     */
    private RelativeLayout errorLayout;
    private TextView errorMsg, serverUnreachableError;
    /**
     * Banner container from the hosting activity's layout, not this fragment's; hidden in
     * landscape and shown again in portrait.
     */
    LinearLayout adLinLay;
    /**
     * Last search URL built by getLatestVideo.
     */
    private String link;

    /**
     * Copied from MainActivity in onCreateView: timeStampUrl returns the timestamp to sign and
     * channelUrl is the base that the hash and timestamp are appended to.
     */
    private String channelUrl;
    private String timeStampUrl;
    /**
     * Read from string resources; hashed together with the server timestamp in makeUrlSecure.
     */
    private String secretKey;
    /**
     * Stream address returned by getSecuredUrl and handed to playVideo.
     */
    private String mainStreamUrl;
    /**
     * liveTvProgressBar spins during live-stream setup; tvProgressBar covers both strips and is
     * hidden by whichever strip's adapter is set first.
     */
    private ProgressBar liveTvProgressBar, tvProgressBar;
    /**
     * Each instance has its own player. The controller is static, so one is shared by every
     * instance, and each onCreateView replaces it with a new object.
     */
    public MediaPlayer player;
    private View layout;
    private FrameLayout videoContainer;
    public static VideoControllerView controller;
    private SurfaceView videoSurface;
    private ImageButton playButton;
    /**
     * Index of the last tapped video, sent to the player activity as POSITION.
     */
    int mPosition;
    private ImageView retry;
    public String appVersion;
    /**
     * urlJsonArry is the news list URL, rootUrl is forwarded to NewsReading, and videoUrl is the
     * statistics URL built from the latest video ids.
     */
    private String jsonResponse, urlJsonArry, rootUrl, videoUrl;
    /**
     * Formatted view counts in the order the statistics response lists them.
     */
    public ArrayList<String> viewsCount;
    public ArrayList<VideosListObj> videosList;
    /**
     * Set only by setFullscreenLayout and setPortraitLayout; toggleFullScreen reads it through
     * isFullScreen to request the opposite orientation.
     */
    private boolean mFullScreen;
    public boolean adflag;
    private ScrollView scrollView;
    TwoWayView twoWayViewVideos, twoWayViewNews;

    /**
     * Static copies of MainActivity values, overwritten on each onCreateView; countLatest is
     * passed to the search URL builder.
     */
    public static String vodChannel, countLatest, countPopular;
    /**
     * Parallel to videosList: entry i of both lists comes from the same search item.
     */
    public ArrayList<String> videoIdArray;


    /**
     * News items in response order; a tap's position indexes this list directly.
     */
    ArrayList<LatestObject> objectsLatest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        layout = inflater.inflate(R.layout.live_screen, container, false);

        // The ad bar, toolbar logo and title are looked up in the hosting activity, so the
        // fragment must live in an activity that has those ids; the layout methods also cast that
        // activity to MainActivity.
        adLinLay = (LinearLayout) getActivity().findViewById(R.id.gad_bottom);
        final ImageView imgIcon = (ImageView) getActivity().findViewById(R.id.toolbar_logo);
        imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.main_logo));
        imgIcon.setVisibility(View.VISIBLE);
        TextView tittle = (TextView) getActivity().findViewById(R.id.toolbar_title);
        tittle.setText("");

        // Worked example from a zero count: creations raise it to 1, then 2, then 3, which passes
        // the test, resets it to 0 and requests an interstitial, so every third creation asks for
        // an ad.
        MainApplication.ADS_COUNT++;
        if (MainApplication.ADS_COUNT > 2) {
            MainApplication.ADS_COUNT = 0;
            final InterstitialAd mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());

            // loadAd returns before the ad arrives, so this branch only covers an ad that is
            // already loaded; otherwise onAdLoaded below shows it once it arrives.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mInterstitialAd.show();
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int failedInt) {

                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdOpened() {
                }
            });
        }

        // Stays visible until one of the strip adapters is set.
        tvProgressBar = (ProgressBar) layout.findViewById(R.id.two_way_progress);
        tvProgressBar.setVisibility(View.VISIBLE);

        liveTvProgressBar = (ProgressBar) layout.findViewById(R.id.progress_bar_live_tv);
        liveTvProgressBar.setVisibility(View.INVISIBLE);
        videoContainer = (FrameLayout) layout.findViewById(R.id.video_surface_container);
        videoSurface = (SurfaceView) layout.findViewById(R.id.video_surface);
        playButton = (ImageButton) layout.findViewById(R.id.play_button);
        // The button hides itself, which also enables the surface's tap-to-toggle controller in
        // makeUrlSecure, then starts the signing chain.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("on click", "onClick: ");
                playButton.setVisibility(View.GONE);
                liveTvProgressBar.setVisibility(View.VISIBLE);
                makeUrlSecure();
            }
        });
        scrollView = (ScrollView) layout.findViewById(R.id.scroll_view);

        twoWayViewVideos = (TwoWayView) layout.findViewById(R.id.twowayvideo);

        twoWayViewNews = (TwoWayView) layout.findViewById(R.id.twoway);
        // A tap tints the tile blue right away, records the title as visited through
        // SessionManager, and opens NewsReading with the item link and rootUrl.
        twoWayViewNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                view.findViewById(R.id.img).setBackgroundColor(Color.BLUE);
                new SessionManager(getContext()).setItemVisited(objectsLatest.get(position).getTitle());
                Intent intent = new Intent(getContext(), NewsReading.class);
                intent.putExtra("link", objectsLatest.get(position).getLink());
                intent.putExtra("rootUrl", rootUrl);
                startActivity(intent);
            }
        });
        errorLayout = (RelativeLayout) layout.findViewById(R.id.network_error_layout);
        serverUnreachableError = (TextView) layout.findViewById(R.id.server_unreachable_error_msg);
        errorMsg = (TextView) layout.findViewById(R.id.network_error_msg);
        retry = (ImageView) layout.findViewById(R.id.network_retry);
        // These static MainActivity fields must be filled before this fragment is created; every
        // request below reads the copies taken here.
        urlJsonArry = MainActivity.recent_news;
        rootUrl = MainActivity.rootUrl;
        countLatest = MainActivity.countLatest;
        countPopular = MainActivity.countPopular;
        vodChannel = MainActivity.vodChannel;
        timeStampUrl = MainActivity.timeStampUrl;
        channelUrl = MainActivity.channelUrl;
        adflag = MainActivity.adflag;
        // Must come after adLinLay and videoContainer are found, since both layout methods change
        // them; it makes the first layout match the orientation the fragment is created in.
        getCurrentOrientation();
        secretKey = getResources().getString(R.string.secret_key);

        // Registering before the player exists still works: surfaceCreated arrives on the main
        // thread after onCreateView returns, by which time player is assigned.
        videoSurface.getHolder().addCallback(this);
        player = new MediaPlayer();
        controller = new VideoControllerView(getActivity());
        // Retry waits one second on a main-thread Handler and restarts at makeUrlSecure, so it
        // fetches a new timestamp rather than reusing an old signed URL.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorMsg.setVisibility(View.GONE);
                serverUnreachableError.setVisibility(View.GONE);
                retry.setVisibility(View.GONE);
                liveTvProgressBar.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        makeUrlSecure();
                    }
                }, 1000);

            }
        });

        // Only the two strips depend on this check; the live stream waits for the play button
        // either way.
        if (isOnline()) {
            getLatestVideo();
            makeJsonArrayRequest();
        } else {
            retry();
        }


        return layout;
    }

    /**
     * getActiveNetworkInfo gives null when there is no active network, which yields false; a
     * network that is still connecting counts as online.
     */
    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * The dialog cannot be dismissed with back because it is not cancelable, so the user must pick
     * Exit or Retry.
     */
    private void retry() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle("Connection error !");
        alert.setMessage("No internet access");
        alert.setCancelable(false);

        // Exit closes the whole hosting activity, not just this fragment.
        alert.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });


        // Retry checks again; if still offline it dismisses this dialog and builds a fresh one, so
        // the prompt repeats until a network appears or the user exits.
        alert.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isOnline()) {
                    getLatestVideo();
                    makeJsonArrayRequest();
                } else {
                    dialog.dismiss();
                    retry();
                }

            }
        });

        alert.show();

    }

    /**
     * Only landscape takes the full-screen layout; portrait and any other value get the portrait
     * layout.
     */
    private void getCurrentOrientation() {

        if (getResources().getConfiguration().orientation    // Checks the orientation of screen
                == Configuration.ORIENTATION_LANDSCAPE) {
            setFullscreenLayout();
            Log.d("Orientation", "changed1");
        } else {
            setPortraitLayout();
            Log.d("Orientation", "changed12");
        }
    }

    private void makeJsonArrayRequest() {
        RequestQueue requestQueue = MainApplication.getRequestQueue(getActivity());

        CacheRequest request = new CacheRequest(Request.Method.GET, urlJsonArry,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        // A fresh list per response, so a repeated request replaces the strip
                        // instead of appending to it.
                        objectsLatest = new ArrayList<>();


                        try {
                            jsonResponse = "";

                            // Reads exactly the first twenty entries; with fewer than twenty,
                            // getJSONObject throws, the catch logs it, and neither the adapter nor
                            // the progress bar is updated.
                            for (int i = 0; i < 20; i++) {
                                // Decodes the body with the charset named in the response headers
                                // before parsing it as a JSON array.
                                String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                                JSONObject curr = new JSONArray(parsed).getJSONObject(i);
                                String date = curr.getString("date");
                                String title = curr.getString("title");
                                String img = curr.getString("img");
                                String link = curr.getString("link");
                                LatestObject latest = new LatestObject();
                                latest.setDate(date);
                                latest.setTitle(title);
                                latest.setImage(img);
                                latest.setLink(link);
                                objectsLatest.add(latest);
                            }
                            TwoWayListViewAdapter twa = new TwoWayListViewAdapter(getActivity(), R.layout.custom_list_layout, objectsLatest);
                            twoWayViewNews.setAdapter(twa);
                            tvProgressBar.setVisibility(View.GONE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Only timeouts produce a toast; other errors are just logged.
                if (error instanceof TimeoutError) {
                    Log.d("Toast", "Time Out Error");
                    Toast.makeText(getActivity(), "Timeout Error, Retrying", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A five-second timeout with zero retries, so one slow attempt goes straight to the error
        // listener.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

    /**
     * get video id list orderd by date
     */
    private void getLatestVideo() {
        link = LinkConfig.getYoutubeSearchUrlForLatest(vodChannel, countLatest);
        MainApplication.getRequestQueue(getActivity())
                .add(new JsonObjectRequest(Request.Method.GET, link, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("items");
                            // Both lists are recreated per response, so a repeated call replaces
                            // them rather than appending.
                            videoIdArray = new ArrayList<>();
                            videosList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // The per-item try skips only the item missing a field, such as
                                // one without id.videoId; both lists are appended only after every
                                // field is read, which keeps their indexes aligned.
                                try {
                                    JSONObject jsonOB = jsonArray.getJSONObject(i);
                                    JSONObject idObj = jsonOB.getJSONObject("id");
                                    String videoId = idObj.getString("videoId");

                                    JSONObject snippetObj = jsonOB.getJSONObject("snippet");
                                    String date = snippetObj.getString("publishedAt");
                                    // Keeps the first ten characters, the yyyy-MM-dd part of an
                                    // ISO-8601 timestamp; a shorter string throws and skips the
                                    // item.
                                    date = date.substring(0, 10);
                                    String title = snippetObj.getString("title");

                                    JSONObject thumbnailsObj = snippetObj.getJSONObject("thumbnails");

                                    JSONObject highObj = thumbnailsObj.getJSONObject("high");
                                    String url = highObj.getString("url");

                                    VideosListObj videosListObj = new VideosListObj();
                                    videosListObj.setVideoIcon(url);
                                    videosListObj.setVideoTitle(title);
                                    videosListObj.setVideoDate(date);
                                    videoIdArray.add(videoId);
                                    videosList.add(videosListObj);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            // The statistics request needs the collected ids, which is why it is
                            // started here from the search callback and not from onCreateView.
                            videoUrl = LinkConfig.getYoutubeVideoUrl(videoIdArray);
                            //get views on each video orderd by date
                            getVideoViews();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }));
    }

    /**
     * get the video views count and add to arraylist
     */
    private void getVideoViews() {
        MainApplication.getRequestQueue(getActivity()).add(new JsonObjectRequest(Request.Method.GET,
                videoUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Recreated per response, like the lists in getLatestVideo.
                viewsCount = new ArrayList<String>();
                try {
                    JSONArray jsonArray = response.getJSONArray("items");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonOB = jsonArray.getJSONObject(i);
                        JSONObject statisticsObj = jsonOB.getJSONObject("statistics");
                        String viewCount = statisticsObj.getString("viewCount");
                        // Worked example: "1234567" parses to 1234567.0 and formats as
                        // "1,234,567"; the pattern has no fraction digits, so any fraction is
                        // dropped by rounding.
                        DecimalFormat decimalFormat = new DecimalFormat("#,###,###,###");
                        viewCount = decimalFormat.format(Double.parseDouble(viewCount));
                        viewsCount.add(viewCount);

                    }

                    // The strip appears only after both the search and the statistics requests
                    // succeed; the counts travel only in the click intent.
                    TwoWayListViewVideoAdapter twv = new TwoWayListViewVideoAdapter(getActivity(), videosList);
                    twoWayViewVideos.setAdapter(twv);
                    tvProgressBar.setVisibility(View.GONE);
                    Log.d("Tag", "setUp");
                    // Set here so a tap can only happen once all three lists exist.
                    twoWayViewVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            mPosition = position;
                            Intent intent = new Intent(getActivity(), YoutubePlayerActivity.class);
                            // The three lists line up by index only if the statistics response
                            // keeps the id order and drops none.
                            intent.putParcelableArrayListExtra("VIDEOS_LIST", videosList);
                            intent.putStringArrayListExtra("VIEWS_COUNT", viewsCount);
                            intent.putExtra("VIDEO_ID_ARRAY", videoIdArray);
                            intent.putExtra("POSITION", mPosition);
                            startActivity(intent);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }));
    }

    /**
     * Chain step one: fetch the server timestamp, sign it, and pass the signed URL to
     * getSecuredUrl.
     */
    private void makeUrlSecure() {
        MainApplication.getRequestQueue(getActivity())
                .add(new JsonObjectRequest(Request.Method.GET, timeStampUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String timeStamp = response.getString("timestamp");
                            // For example, a key "k" and timestamp "100" hash the string "k100",
                            // giving 32 lowercase hex characters.
                            String hash = md5(secretKey + timeStamp);
                            // The same timestamp that went into the hash is sent as the utc
                            // parameter.
                            String securedUrl = channelUrl + "?hash=" + hash + "&utc=" + timeStamp;
                            Log.d(TAG, "onResponse: securedUrl: " + securedUrl);
                            getSecuredUrl(securedUrl);
                        } catch (Exception e) {
                            // A response without a "timestamp" key lands here and shows the same
                            // error views as a failed request.
                            e.printStackTrace();
                            liveTvProgressBar.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            errorMsg.setVisibility(View.VISIBLE);
                            retry.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        liveTvProgressBar.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorMsg.setVisibility(View.VISIBLE);
                        retry.setVisibility(View.VISIBLE);
                    }
                }));

        // Installed on each play press and replacing the previous listener; taps show the
        // controller only once the play button is gone, and otherwise hide it.
        videoSurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (controller.isShowing()) {
                    controller.hide();
                } else if (playButton.getVisibility() == View.GONE) {
                    controller.show();
                }
                // Returning false leaves the touch event unconsumed.
                return false;
            }
        });
    }

    @Override
    public void toggleFullScreen() {
        // Only requests an orientation; the layout and mFullScreen change when
        // onConfigurationChanged or onCreateView runs a layout method.
        if (isFullScreen()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void setEPG() {
        // Compares with the literal text "null", not a Java null; any other value does nothing
        // here.
        if (MainActivity.channelEpg.equals("null")) {
            Toast.makeText(getActivity(), "EPG not Available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only landscape and portrait are handled; any other orientation value leaves the current
        // layout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // Checks the orientation of screen
            setFullscreenLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitLayout();
        }
    }

    private void setFullscreenLayout() {
        ((MainActivity) getActivity()).getSupportActionBar().hide();
        // FLAG_FULLSCREEN hides the status bar while the video fills the screen.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        adLinLay.setVisibility(View.GONE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The cast requires videoContainer's parent to be a LinearLayout.
        LinearLayout.LayoutParams videoSurfaceLayoutParams = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
        // Sizes the container to the full display in pixels, as measured after the orientation
        // change.
        videoSurfaceLayoutParams.height = displayMetrics.heightPixels;
        videoSurfaceLayoutParams.width = displayMetrics.widthPixels;
        videoSurfaceLayoutParams.rightMargin = 0;
        videoSurfaceLayoutParams.bottomMargin = 0;
        videoSurfaceLayoutParams.setMargins(0, 0, 0, 0);
        videoContainer.setLayoutParams(videoSurfaceLayoutParams);
        mFullScreen = true;
    }


    private void setPortraitLayout() {
        ((MainActivity) getActivity()).getSupportActionBar().show();
        // setFlags changes only the bits in the mask FLAG_FULLSCREEN; the value lacks that bit, so
        // the call clears full screen and leaves FLAG_FORCE_NOT_FULLSCREEN unset.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        adLinLay.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        // Worked example: 1080 by 1920 pixels at 480 dpi both ways gives 2.25 by 4 inches and a
        // diagonal of about 4.59, which falls in the last branch.
        float widthPixels = displayMetrics.widthPixels;
        float heightPixels = displayMetrics.heightPixels;
        double DIAGONAL;

        float pwidthDpi = displayMetrics.xdpi;
        float pheightDpi = displayMetrics.ydpi;
        float pwidthInches = widthPixels / pwidthDpi;
        float pheightInches = heightPixels / pheightDpi;
        // screen diagonal in inches
        DIAGONAL = Math.sqrt((pwidthInches * pwidthInches) + (pheightInches * pheightInches));

        LinearLayout.LayoutParams videoSurfaceLayoutParams = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();

        // Diagonals of ten inches or more get 440 dp, seven up to ten get 540 dp, and smaller
        // screens 240 dp; density converts dp to pixels, so 240 dp at density 3 is 720 pixels.
        if (DIAGONAL >= 10.0) {
            videoSurfaceLayoutParams.width = displayMetrics.widthPixels;
            videoSurfaceLayoutParams.height = (int) (displayMetrics.density * 440);
            videoSurfaceLayoutParams.setMargins(0, 0, 0, 0);
        } else if (DIAGONAL >= 7.0) {
            videoSurfaceLayoutParams.width = displayMetrics.widthPixels;
            videoSurfaceLayoutParams.height = (int) (displayMetrics.density * 540);
            videoSurfaceLayoutParams.setMargins(0, 0, 0, 0);
        } else {
            videoSurfaceLayoutParams.width = displayMetrics.widthPixels;
            videoSurfaceLayoutParams.height = (int) (displayMetrics.density * 240);
            videoSurfaceLayoutParams.setMargins(0, 0, 0, 0);
        }
        videoContainer.setLayoutParams(videoSurfaceLayoutParams);
        mFullScreen = false;
    }

    /**
     * Chain step two: request the signed URL and read the stream address from it.
     */
    private void getSecuredUrl(String securedUrl) {
        MainApplication.getRequestQueue(getActivity())
                .add(new JsonObjectRequest(Request.Method.GET, securedUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Expects {"data":{"stream":...}}; a missing key lands in the catch,
                            // which shows the error views.
                            JSONObject dataObj = response.getJSONObject("data");
                            mainStreamUrl = dataObj.getString("stream");
                            Log.d(TAG, "onResponse: mainStreamUrl: " + mainStreamUrl);
                            playVideo(mainStreamUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                            liveTvProgressBar.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            errorMsg.setVisibility(View.VISIBLE);
                            retry.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        liveTvProgressBar.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorMsg.setVisibility(View.VISIBLE);
                        retry.setVisibility(View.VISIBLE);
                    }
                }));
    }

    /**
     * Hex-encodes the MD5 digest of the string's bytes in the platform default charset; the 16
     * digest bytes give 32 lowercase characters.
     */
    private static final String md5(final String constToHash) {
        String hashed = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(constToHash.getBytes());
            byte bytes[] = digest.digest();
            StringBuilder stringBuffer = new StringBuilder();
            for (byte aByte : bytes) {
                // Masking with 0xFF makes a negative byte such as -1 read as 255, giving "ff"
                // rather than a sign-extended "ffffffff"; the loop pads a value like 10, "a", to
                // "0a".
                String hex = Integer.toHexString(0xFF & aByte);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                stringBuffer.append(hex);
            }
            hashed = stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hashed;
    }

    /**
     * Final step: prepareAsync returns at once, and playback begins in onPrepared.
     */
    public void playVideo(String mainStreamUrl) {
        try {
            player.setOnPreparedListener(this);
            player.setScreenOnWhilePlaying(true);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // setDataSource only works on an idle player; the resets in onResume, onPause and
            // onError return it to idle, and an IllegalStateException here falls to the last
            // catch.
            player.setDataSource(getActivity(), Uri.parse(mainStreamUrl));
            player.setOnErrorListener(this);
            try {
                // The inner catch keeps a failing prepareAsync from reaching the outer handlers,
                // so it shows no error view.
                player.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            Log.e("FileNotFoundException", "VAYO");
            e.printStackTrace();
            serverUnreachableError.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            Log.e("IOEXCEPTION", "VAYO");
            e.printStackTrace();
            serverUnreachableError.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("solti ", "playVideo: " + e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Binds the player's video output to the surface once the surface exists.
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void seekTo(int i) {
        player.seekTo(i);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Reporting 0 leaves the controller's buffered section empty.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return mFullScreen;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // reset returns the player to idle, so the next play press can set a new data source.
        try {
            player.reset();
            controller.hide();
            liveTvProgressBar.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            retry.setVisibility(View.VISIBLE);
            serverUnreachableError.setVisibility(View.VISIBLE);
            Log.d("onError", "Media Player Error");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false tells MediaPlayer the error was not handled here.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The controller is bound to this instance and anchored to the container only once the
        // stream is ready.
        controller.setMediaPlayer(this);
        controller.setAnchorView((FrameLayout) layout.findViewById(R.id.video_surface_container));
        player.start();
        liveTvProgressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Each resume, including the first one, returns to the play-button state; the stream
            // restarts only through the button.
            player.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        playButton.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        errorMsg.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        liveTvProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Leaving the fragment stops the stream and drops its data source.
            player.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static controller is hidden before the player is released.
        controller.hide();
        try {
            // stop is called only while playing, then release frees the player for good; the next
            // onCreateView creates a new one.
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
