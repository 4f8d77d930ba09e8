/*
 * A bottom controller bar for a player behind the MediaPlayerControl callbacks. setAnchorView must
 * come before show, because show does nothing without an anchor, and setMediaPlayer before the
 * controls act, because every handler and refresh return early on a null player. show adds the
 * view to the anchor and starts a main-thread Runnable that calls refresh each second while the
 * view sits in that anchor; hide or detaching from the window stops it. Seek bar values are
 * thousandths of the duration.
 */
package com.caltelix.businesstvnepal.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltelix.businesstvnepal.R;

import java.util.Locale;

/**
 * A media controller strip shown at the bottom of an anchor FrameLayout over the live video.
 * It drives a {@link MediaPlayerControl} and, while showing, refreshes its seek bar and times
 * once a second. It never hides itself.
 */
public class VideoControllerView extends FrameLayout {

    /** Callbacks the controller uses to drive and query the player. */
    public interface MediaPlayerControl {
        void start();
        void pause();
        int getDuration();
        int getCurrentPosition();
        void seekTo(int pos);
        boolean isPlaying();
        int getBufferPercentage();
        boolean canPause();
        boolean canSeekBackward();
        boolean canSeekForward();
        boolean isFullScreen();
        void toggleFullScreen();
        void setEPG();
    }

    /**
     * Progress p maps to duration * p / 1000, so 500 on a 60,000 ms stream seeks to 30,000 ms.
     */
    private static final int SEEK_MAX = 1000;
    private static final long UPDATE_INTERVAL_MS = 1000;

    /**
     * Bound to the main looper because refresh touches views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayerControl mPlayer;
    private FrameLayout mAnchor;
    private Button mPauseButton, mFullscreenButton, mEpgButton;
    private SeekBar mProgress;
    private TextView mCurrentTime, mEndTime;
    /**
     * True while the user holds the seek bar, so refresh leaves the bar and times alone and does
     * not pull the thumb back mid-drag.
     */
    private boolean mDragging;

    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            // The loop ends by itself once the view leaves the anchor, even without a hide call.
            if (isShowing()) {
                refresh();
                mHandler.postDelayed(this, UPDATE_INTERVAL_MS);
            }
        }
    };

    public VideoControllerView(Context context) {
        super(context);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        // Does nothing until setAnchorView has inflated the controls, since refresh needs
        // mPauseButton.
        refresh();
    }

    /** Remembers the anchor the controller is shown in, inflating the controls on first use. */
    public void setAnchorView(FrameLayout anchor) {
        // A controller already shown in a different anchor is taken out of it first; one in the
        // same anchor stays where it is.
        if (getParent() != null && getParent() != anchor) {
            hide();
        }
        mAnchor = anchor;
        // mPauseButton serves as the inflated flag, so the layout is inflated only once even if
        // the anchor changes later.
        if (mPauseButton == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.media_controller, this, true);
            initControls();
        }
    }

    private void initControls() {
        mPauseButton = (Button) findViewById(R.id.controller_pause);
        mFullscreenButton = (Button) findViewById(R.id.controller_fullscreen);
        mEpgButton = (Button) findViewById(R.id.controller_epg);
        mProgress = (SeekBar) findViewById(R.id.controller_progress);
        mCurrentTime = (TextView) findViewById(R.id.time_current);
        mEndTime = (TextView) findViewById(R.id.time_end);
        mProgress.setMax(SEEK_MAX);

        // One listener serves all three buttons and tells them apart by identity; any view that is
        // neither the full-screen nor the EPG button acts as play/pause.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) {
                    return;
                }
                if (v == mFullscreenButton) {
                    mPlayer.toggleFullScreen();
                } else if (v == mEpgButton) {
                    mPlayer.setEPG();
                } else if (mPlayer.isPlaying() && mPlayer.canPause()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                refresh();
            }
        };
        mPauseButton.setOnClickListener(clickListener);
        mFullscreenButton.setOnClickListener(clickListener);
        mEpgButton.setOnClickListener(clickListener);
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also fires when refresh calls setProgress; the fromUser check keeps those
                // calls from seeking, and a duration of zero or less leaves nothing to seek to.
                int duration = mPlayer == null ? 0 : mPlayer.getDuration();
                if (!fromUser || duration <= 0) {
                    return;
                }
                // Multiplying in long is needed because 3,600,000 ms times 1000 is 3.6 billion,
                // past int's range; progress is at most 1000, so the result is at most the
                // duration and fits in int again.
                long newPosition = (long) duration * progress / SEEK_MAX;
                mPlayer.seekTo((int) newPosition);
                mCurrentTime.setText(formatTime((int) newPosition));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                // Releasing the bar clears the flag and refreshes at once, so the times jump to
                // the player's real position.
                refresh();
            }
        });
    }

    /** Adds the controller to the bottom of the anchor and starts the once-a-second refresh. */
    public void show() {
        if (mAnchor == null) {
            return;
        }
        // Adding only when detached makes repeated show calls harmless, and removing the pending
        // update first keeps two calls from running two update loops.
        if (getParent() == null) {
            mAnchor.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM));
        }
        refresh();
        mHandler.removeCallbacks(mProgressUpdater);
        mHandler.postDelayed(mProgressUpdater, UPDATE_INTERVAL_MS);
    }

    /** Removes the controller from the anchor and stops refreshing. Safe before any setup. */
    public void hide() {
        mHandler.removeCallbacks(mProgressUpdater);
        // Takes the view out of whatever parent holds it, anchor or not.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isShowing() {
        // Being attached to some other parent does not count as showing.
        return mAnchor != null && getParent() == mAnchor;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the update loop when the window goes away, such as when the activity is destroyed
        // while the bar is shown.
        mHandler.removeCallbacks(mProgressUpdater);
    }

    /** Updates the labels, seek bar and times from the player; ignores a player in a bad state. */
    private void refresh() {
        // Nothing can be read before a player is set or before the layout is inflated.
        if (mPlayer == null || mPauseButton == null) {
            return;
        }
        try {
            mPauseButton.setText(mPlayer.isPlaying() ? "Pause" : "Play");
            mFullscreenButton.setText(mPlayer.isFullScreen() ? "Exit full screen" : "Full screen");
            // The bar stays usable if seeking either way is allowed.
            mProgress.setEnabled(mPlayer.canSeekBackward() || mPlayer.canSeekForward());
            if (mDragging) {
                return;
            }
            int position = mPlayer.getCurrentPosition();
            int duration = mPlayer.getDuration();
            // Position 90,000 of 360,000 ms gives 250 of 1000; a zero or negative duration shows 0
            // instead of dividing by zero.
            mProgress.setProgress(duration > 0 ? (int) ((long) position * SEEK_MAX / duration) : 0);
            // A buffer percentage of 0 to 100 times 10 lands on the same 0 to 1000 range.
            mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
            mCurrentTime.setText(formatTime(position));
            mEndTime.setText(formatTime(duration));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /** Formats milliseconds as "m:ss", or "h:mm:ss" from one hour up. */
    private static String formatTime(int timeMs) {
        // Negative times show as 0:00. 3,725,000 ms is 3725 s, that is 1 hour, 2 minutes and 5
        // seconds, printed 1:02:05; 65,000 ms prints 1:05. Locale.US keeps ASCII digits on any
        // device locale.
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
