// Plain stand-in for the YouTube Android Player API, which no registry here serves.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A view that hosts a player; here it shows the id of the video being played as text. */
public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

    private String videoId;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Asynchronously hands the listener a player, or INVALID_DEVELOPER_KEY for an empty key. */
    public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (developerKey == null || developerKey.isEmpty()) {
                    listener.onInitializationFailure(YouTubePlayerView.this,
                            YouTubeInitializationResult.INVALID_DEVELOPER_KEY);
                } else {
                    // wasRestored is always false here, though the real view reports true for a
                    // restored player.
                    listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
                }
            }
        });
    }

    /** Returns the id last loaded, or null before any load. For tests. */
    public String getVideoId() {
        return videoId;
    }

    /** Player that records what it was asked to do and shows the loaded id. */
    private class Player implements YouTubePlayer {
        /**
         * These settings are only stored; unlike the real player, they never change what is shown.
         */
        private PlayerStyle style;
        private boolean showFullscreenButton;
        private int fullscreenControlFlags;

        @Override
        public void loadVideo(String id) {
            videoId = id;
            setText("Playing video " + id);
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            this.style = style;
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
            showFullscreenButton = show;
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
            fullscreenControlFlags = flags;
        }
    }
}
