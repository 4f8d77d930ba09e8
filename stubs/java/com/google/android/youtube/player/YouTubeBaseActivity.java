// Plain stand-in for the YouTube Android Player API, which no registry here serves.
package com.google.android.youtube.player;

import android.app.Activity;

/** Base activity for screens that host a {@link YouTubePlayerView}. */
public class YouTubeBaseActivity extends Activity {
}
