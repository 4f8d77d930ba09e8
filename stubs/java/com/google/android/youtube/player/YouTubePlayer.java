// Plain stand-in for the YouTube Android Player API, which no registry here serves.
package com.google.android.youtube.player;

/** A player handed out by {@link YouTubePlayerView#initialize}. */
public interface YouTubePlayer {

    /** The player controls screen orientation in fullscreen. */
    int FULLSCREEN_FLAG_CONTROL_ORIENTATION = 1;
    /** The player always goes fullscreen in landscape. */
    int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;

    /** Loads and plays the video with the given id. */
    void loadVideo(String videoId);

    /** Sets the style of the player controls. */
    void setPlayerStyle(PlayerStyle style);

    /** Shows or hides the fullscreen button. */
    void setShowFullscreenButton(boolean show);

    /** Sets the FULLSCREEN_FLAG_* flags. */
    void setFullscreenControlFlags(int flags);

    /** Styles of player controls. */
    enum PlayerStyle { DEFAULT, MINIMAL, CHROMELESS }

    /** Something that can provide players. */
    interface Provider {
    }

    /** Receives the result of initializing a player. */
    interface OnInitializedListener {
        /** Called with a ready player. */
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        /** Called when no player could be made. */
        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
