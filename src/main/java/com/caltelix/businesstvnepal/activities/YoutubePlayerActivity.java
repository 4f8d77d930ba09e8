/*
 * Plays a YouTube video chosen from a list passed in the launching intent, and shows that list
 * below the player. onCreate starts the player's asynchronous initialization. It reads the video
 * list, a parallel list of ids and a starting position, and it remembers the starting id. When
 * initialization succeeds, the player is stored and the remembered id is loaded. A tap on the list
 * either replaces that id or, once the player exists, loads the tapped video directly. The video
 * list sits in a static field, so it is shared by every instance.
 */
package com.caltelix.businesstvnepal.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.caltelix.businesstvnepal.R;
import com.caltelix.businesstvnepal.adapter.YoutubePlayerAdapter;
import com.caltelix.businesstvnepal.utils.LinkConfig;
import com.caltelix.businesstvnepal.utils.VideosListObj;

import java.util.ArrayList;

public class YoutubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    YouTubePlayerView youTubePlayerView;
    String videoId;
    int mPosition;
    ArrayList<String> videoIdArray;
    ArrayList<String> viewsCount;
    public static ArrayList<VideosListObj> videoList;
    YouTubePlayer youTubePlayer;
    ListView mListView;
    ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        // Initialization runs asynchronously and reports back through the two
        // OnInitializedListener methods below.
        youTubePlayerView.initialize(LinkConfig.API_KEY_ANDROID, this);
        mListView = (ListView) findViewById(R.id.youtube_player_list_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_youtube_player);
        // The spinner stays visible until a fresh initialization succeeds and hides it.
        progressBar.setVisibility(View.VISIBLE);

        videoList = getIntent().getParcelableArrayListExtra("VIDEOS_LIST");

        viewsCount = getIntent().getStringArrayListExtra("VIEWS_COUNT");
        videoIdArray = getIntent().getStringArrayListExtra("VIDEO_ID_ARRAY");
        // The position defaults to 0 when none is passed. videoIdArray must be non-null and longer
        // than that position, or the get below throws.
        mPosition = getIntent().getIntExtra("POSITION", 0);
        videoId = videoIdArray.get(mPosition);

        mListView.setAdapter(new YoutubePlayerAdapter(this, videoList));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long arg3) {
                // Row positions index videoIdArray, so it must line up with videoList. Before the
                // player is initialized, the tapped video becomes the one it loads first.
                if (youTubePlayer == null) {
                    videoId = videoIdArray.get(position);
                } else {
                    youTubePlayer.loadVideo(videoIdArray.get(position));
                }
            }
        });

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {

        // A restored player keeps its own state, so nothing is loaded in that case.
        this.youTubePlayer = youTubePlayer;
        if (!wasRestored) {
            progressBar.setVisibility(View.GONE);
            youTubePlayer.loadVideo(videoId);

            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            youTubePlayer.setShowFullscreenButton(true);
            youTubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION | YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        if (youTubeInitializationResult.isUserRecoverableError()) {
            // Errors the user can resolve get the library's own dialog with request code 1. Any
            // other error shows a toast.
            youTubeInitializationResult.getErrorDialog(this, 1).show();
        } else {
            Toast.makeText(this, "errorMessage", Toast.LENGTH_LONG).show();
        }
    }

}
